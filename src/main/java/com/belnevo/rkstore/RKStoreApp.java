/*
 * Runs at process start to install a crash handler that logs any uncaught exception and then kills
 * the process, and to attempt Firebase initialisation. Its result is recorded in firebaseOk, or as
 * a stack trace in firebaseError, instead of crashing.
 */
package com.belnevo.rkstore;

import android.app.Application;
import android.util.Log;

import com.google.firebase.FirebaseApp;

/**
 * Pengaman saat peluncuran:
 * - inisialisasi Firebase DIJAGA try/catch (kalau gagal, aplikasi tetap jalan)
 * - semua exception tak tertangkap dicatat lalu proses ditutup.
 */
public class RKStoreApp extends Application {

    /** true bila Firebase berhasil diinisialisasi */
    public static boolean firebaseOk = false;
    /** pesan error kalau gagal */
    public static String firebaseError = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Tangkap crash yang tak tertangkap -> catat ke log
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            // This replaces the previous default handler without calling it; the log entry is
            // written before the process is killed.
            Log.e("RKStore", "Uncaught exception", ex);
            // biarkan proses tetap mati dengan bersih
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        });

        try {
            // The two static fields are set here and can be read by other classes once onCreate
            // has run.
            FirebaseApp.initializeApp(this);
            firebaseOk = true;
            Log.i("RKStore", "Firebase init OK");
        } catch (Throwable t) {
            // JANGAN crash. Tandai gagal, aplikasi tetap lanjut.
            firebaseOk = false;
            firebaseError = Log.getStackTraceString(t);
            Log.e("RKStore", "Firebase init gagal", t);
        }
    }
}
