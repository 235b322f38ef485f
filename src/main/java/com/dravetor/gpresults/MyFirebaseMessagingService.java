package com.dravetor.gpresults;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

public class MyFirebaseMessagingService {

    /**
     * Sends a new push token and the device model to the app's server, off the UI thread.
     */
    public static void sendRegistrationToServer(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", token);
                    params.put("model", Utils.getDeviceName());
                    new JSONParser().makeHttpRequest(Utils.BASEURL + "register.php", "POST", params);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }, "register").start();
    }
}
