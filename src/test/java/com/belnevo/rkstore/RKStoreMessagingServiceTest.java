/*
 * Tests RKStoreMessagingService by handing it RemoteMessage objects built in the test and reading
 * what it posts through the shadow NotificationManager. Every test gets a freshly set-up service.
 * The posted notification is looked up by id 9001, so a message that posts nothing gives null, and
 * the tap target is read from its PendingIntent's saved intent. The cases cover topic subscription
 * on a new token, notification fields winning over data, the http(s) check and trimming of the
 * link, empty bodies, and moving to the v3 channel.
 */
package com.belnevo.rkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RKStoreMessagingServiceTest {

    private RKStoreMessagingService layanan;
    private NotificationManager nm;

    @Before
    public void siapkan() {
        layanan = Robolectric.setupService(RKStoreMessagingService.class);
        nm = (NotificationManager) layanan.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Delivers the message and returns whatever now sits under id 9001, or null when nothing was
     * posted.
     */
    private Notification terima(Map<String, String> data, RemoteMessage.Notification notif) {
        layanan.onMessageReceived(new RemoteMessage(data, notif));
        return shadowOf(nm).getNotification(9001);
    }

    private static Intent ketukan(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenSubscribesToTopic() {
        layanan.onNewToken("token-baru");
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("pengumuman"));
    }

    @Test
    public void notificationFieldsWinAndNonHttpLinkIsDropped() {
        // The notification part's title and body must win over the data map's, and the ftp link
        // must leave the tap intent without a link extra.
        Notification n = terima(Map.of("title", "data", "body", "isi data", "link", "ftp://x/y"),
                new RemoteMessage.Notification("Promo", "Diskon 50%"));
        assertEquals("Promo", shadowOf(n).getContentTitle());
        assertEquals("Diskon 50%", shadowOf(n).getContentText());
        assertFalse(ketukan(n).hasExtra("link"));
    }

    @Test
    public void dataOnlyMessageOpensMainActivityWithLink() {
        // Without a notification part the title falls back to "RK STORE", and the link must come
        // out with its spaces trimmed.
        Notification n = terima(Map.of("body", "Stok baru", "link", " https://toko.contoh/baru "), null);
        assertEquals("RK STORE", shadowOf(n).getContentTitle());
        assertEquals("Stok baru", shadowOf(n).getContentText());
        Intent i = ketukan(n);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://toko.contoh/baru", i.getStringExtra("link"));
    }

    @Test
    public void emptyBodyPostsNothing() {
        // An empty body must post nothing, so terima returns null.
        assertNull(terima(Map.of("title", "Judul", "body", ""), new RemoteMessage.Notification("Judul", null)));
    }

    @Test
    public void oldChannelsAreDeletedAndV3HasItsSound() {
        // The old channels are created first so that their deletion can be seen.
        for (String lama : new String[]{"rkstore_pengumuman_v2", "rkstore_pengumuman"}) {
            nm.createNotificationChannel(new NotificationChannel(lama, lama, NotificationManager.IMPORTANCE_HIGH));
        }
        terima(Map.of("body", "Halo"), null);
        assertTrue(shadowOf(nm).isChannelDeleted("rkstore_pengumuman_v2"));
        assertTrue(shadowOf(nm).isChannelDeleted("rkstore_pengumuman"));
        NotificationChannel ch = nm.getNotificationChannel("rkstore_pengumuman_v3");
        assertEquals("Pengumuman RK STORE", ch.getName().toString());
        // The channel's sound URI must end in the resource id of the raw notification sound.
        assertTrue(ch.getSound().toString().endsWith("/" + R.raw.suara_notifikasi));
    }
}
