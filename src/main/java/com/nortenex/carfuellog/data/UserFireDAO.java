/*
 * A stateless singleton that reaches the signed-in user's profile node at PRIVATE_ROOT/<uid>/user;
 * the path is rebuilt from the current user id on every call, so it follows sign-in changes.
 */
package com.nortenex.carfuellog.data;

import com.nortenex.carfuellog.data.model.User;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class UserFireDAO {
    public static final String ROOT_KEY = "user";

    private static UserFireDAO myInstance;


    public static synchronized UserFireDAO getInstance () {
        if (myInstance == null) {
            myInstance = new UserFireDAO();
        }
        return myInstance;
    }

    private UserFireDAO() {}

    public DatabaseReference getReference() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        return firebaseDatabase.getReference(FireConfig.PRIVATE_ROOT + "/"
                + UserBO.getUserId() + "/" + ROOT_KEY);
    }

    public void create(User user) {
        getReference().setValue(user);
    }

    /**
     * Deletes the whole user node without waiting for the returned task.
     */
    public void remove() {
        getReference().removeValue();
    }
}
