// Stand-in for the push messaging service's instance id (not rebuilt here): the token is made once
// and then kept.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null)
            token = UUID.randomUUID().toString();
        return new Task<>(new InstanceIdResult(token), null);
    }
}
