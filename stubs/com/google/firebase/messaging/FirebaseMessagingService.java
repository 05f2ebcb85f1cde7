/*
 * Stand-in for Firebase Cloud Messaging's service base class (the push server can't be had here):
 * a plain Service whose two callbacks the app overrides; whoever delivers a token or a message
 * calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
