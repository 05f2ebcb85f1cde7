/*
 * Stand-in for the Firebase client's FirebaseApp (the push server and its SDK can't be had here).
 * Only the member the app calls; initialising needs nothing but a context.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
