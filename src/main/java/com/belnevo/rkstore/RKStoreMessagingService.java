/*
 * Firebase Cloud Messaging service that keeps the app subscribed to the TOPIC broadcast and turns
 * each incoming message into one system notification. onMessageReceived takes the title, body and
 * link from the message and hands them to tampilkanNotifikasi. That method sets up the
 * notification channel on Android O and later, builds a tap intent for MainActivity and posts the
 * notification. Every step swallows its exceptions, so a bad message or failed display is dropped
 * silently.
 */
package com.belnevo.rkstore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class RKStoreMessagingService extends FirebaseMessagingService {

    /**
     * The topic is subscribed again on every new token, so messages sent to it reach this device.
     */
    public static final String TOPIC = "pengumuman";

    /** Channel ID yang dipakai sekarang (v3). Channel lama dibersihkan
     * dgn deleteNotificationChannel. */
    private static final String CHANNEL_ID = "rkstore_pengumuman_v3";
    /**
     * These IDs are deleted before each notification on Android O and later, so only CHANNEL_ID
     * stays in the app's settings.
     */
    private static final String[] CHANNEL_ID_LAMA = { "rkstore_pengumuman_v2", "rkstore_pengumuman" };
    /**
     * A fixed ID means each new notification replaces the one still shown instead of stacking.
     */
    private static final int NOTIF_ID = 9001;

    /** Pola getar lembut: satu getaran singkat (~120 ms). */
    private static final long[] POLA_GETAR_LEMBUT = new long[]{0, 120};

    @Override
    public void onNewToken(String token) {
        // A failed subscription is ignored and is not retried here, so the device stays off the
        // topic until the next token.
        try { FirebaseMessaging.getInstance().subscribeToTopic(TOPIC); }
        catch (Exception ignored) {}
    }

    @Override
    public void onMessageReceived(RemoteMessage pesan) {
        String judul = null;
        String isi = null;
        String linkData = null;
        try {
            // Notification-payload fields win, and data fields fill only what is still null; the
            // link comes only from the data map.
            if (pesan.getNotification() != null) {
                judul = pesan.getNotification().getTitle();
                isi = pesan.getNotification().getBody();
            }
            if (pesan.getData() != null) {
                if (judul == null) judul = pesan.getData().get("title");
                if (isi == null) isi = pesan.getData().get("body");
                linkData = pesan.getData().get("link");
            }
        } catch (Exception ignored) {}
        // A missing title falls back to "RK STORE", but a null or empty body drops the message
        // with no notification.
        if (judul == null || judul.isEmpty()) judul = "RK STORE";
        if (isi != null && !isi.isEmpty()) {
            tampilkanNotifikasi(judul, isi, linkData);
        }
    }

    private void tampilkanNotifikasi(String judul, String isi, String link) {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;

            // Once a channel exists the system keeps its sound and vibration, so changing them
            // needs a new ID, and the old one goes into CHANNEL_ID_LAMA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // bersihkan channel pesan lama yg mungkin masih nyangkut
                for (String idLama : CHANNEL_ID_LAMA) {
                    try { nm.deleteNotificationChannel(idLama); } catch (Exception ignored) {}
                }
                NotificationChannel ch = new NotificationChannel(
                        CHANNEL_ID,
                        "Pengumuman RK STORE",
                        NotificationManager.IMPORTANCE_DEFAULT);
                ch.enableVibration(true);
                ch.setVibrationPattern(POLA_GETAR_LEMBUT);
                // If the sound cannot be set, the channel is still created, just without the
                // custom sound.
                try {
                    Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.suara_notifikasi);
                    AudioAttributes attrs = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                    ch.setSound(soundUri, attrs);
                } catch (Exception ignored) {}
                nm.createNotificationChannel(ch);
            }

            Intent intent = new Intent(this, MainActivity.class);
            if (link != null && !link.trim().isEmpty()) {
                String linkTrim = link.trim();
                if (linkTrim.startsWith("http://") || linkTrim.startsWith("https://")) {
                    intent.putExtra("link", linkTrim);
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT there is one shared PendingIntent, and
            // its extras are replaced by the latest link.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder b;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b = new Notification.Builder(this, CHANNEL_ID);
            } else {
                b = new Notification.Builder(this);
            }
            b.setContentTitle(judul)
             .setContentText(isi)
             .setSmallIcon(R.mipmap.ic_launcher)
             .setContentIntent(pi)
             .setAutoCancel(true);
            // Before Android O there are no channels, so priority, vibration and sound are set on
            // the notification itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                b.setPriority(Notification.PRIORITY_DEFAULT);
                b.setVibrate(POLA_GETAR_LEMBUT);
                try {
                    b.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.suara_notifikasi));
                } catch (Exception ignored) {}
            }
            // Big-text style lets a long body expand instead of being cut to one line.
            Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(isi);
            b.setStyle(style);

            nm.notify(NOTIF_ID, b.build());
        } catch (Exception ignored) {}
    }
}
