/*
 * Stand-in for Firebase Cloud Messaging's service (see README): an Android Service whose callbacks
 * the app overrides; messages reach it only by a direct call, since no push server is reachable.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
