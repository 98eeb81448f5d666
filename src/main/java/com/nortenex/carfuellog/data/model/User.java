/*
 * A plain model of the user node mapped by Firebase, where the public fields and getter/setter
 * pairs give the stored property names and @IgnoreExtraProperties makes reads ignore database
 * properties that match no field. Tokens and version codes are kept per flavor, with one Car field
 * and one Motorcycle field each.
 */
package com.nortenex.carfuellog.data.model;

import android.net.Uri;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {
    public String username;
    public String email;
    public String photoUri;
    public String lastLogin;
    public String carAppToken;
    public String motorcycleAppToken;
    public String carAppVersion;
    public String motorcycleAppVersion;

    /**
     * Firebase needs this no-argument constructor to build the object from a snapshot.
     */
    public User() {}

    public User(String username, String email, Uri photoUrl) {
        this.username = username;
        this.email = email;
        // Stored as a string so Firebase can serialize it, and a missing photo stays null.
        this.photoUri = photoUrl == null ? null : photoUrl.toString();
    }

    public void setLastLogin(String dateDbFormatted) {
        lastLogin = dateDbFormatted;
    }

    public String getCarAppToken() {
        return carAppToken;
    }

    public void setCarAppToken(String carAppToken) {
        this.carAppToken = carAppToken;
    }

    public String getMotorcycleAppToken() {
        return motorcycleAppToken;
    }

    public String getCarAppVersion() {
        return carAppVersion;
    }

    public void setCarAppVersion(String carAppVersion) {
        this.carAppVersion = carAppVersion;
    }

    public String getMotorcycleAppVersion() {
        return motorcycleAppVersion;
    }

    public void setMotorcycleAppVersion(String motorcycleAppVersion) {
        this.motorcycleAppVersion = motorcycleAppVersion;
    }

    public void setMotorcycleAppToken(String motorcycleAppToken) {
        this.motorcycleAppToken = motorcycleAppToken;
    }
}
