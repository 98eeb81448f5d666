/*
 * Listens for Firebase instance ID token refreshes and, on each refresh, has the shared user
 * object update the user's token.
 */
package com.nortenex.carfuellog.FCM;

import com.nortenex.carfuellog.data.UserBO;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Reads the current token as soon as the refresh callback fires.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        UserBO.getInstance().updateUserToken();
    }
}
