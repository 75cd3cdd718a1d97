// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: hands out this device's registration token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    /** Test hook: the token getToken() answers with; null makes the request fail. */
    public static String token = "stand-in-fcm-registration-token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return token != null ? Tasks.forResult(token) : Tasks.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
    }
}
