/*
 * The start (README): `mvn test -Dtest=Mulai` starts RKStoreApp and the launcher MainActivity under
 * Robolectric and prints what the screen shows. -Dlink=... opens it as a notification's link would.
 * -Durl=... shares that link to DownloadVideoActivity, taps Check, then Download (-Daudio=true for
 * audio), and prints tvInfo, tvStatus, tvHasil and the file saved under target/Download/RKStore.
 */
package com.belnevo.rkstore;

import static com.belnevo.rkstore.DownloadVideoActivityTest.galeri;
import static com.belnevo.rkstore.DownloadVideoActivityTest.teks;
import static com.belnevo.rkstore.DownloadVideoActivityTest.tunggu;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Mulai {

    @Test
    public void mulai() throws Exception {
        Intent buka = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("link") != null) buka.putExtra("link", System.getProperty("link"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, buka).setup().get();
        // the push client hands the service a token once the app is up
        Robolectric.setupService(RKStoreMessagingService.class).onNewToken("token");
        System.out.println("firebaseOk: " + RKStoreApp.firebaseOk
                + "\ntopik: " + FirebaseMessaging.getInstance().getSubscribedTopics()
                + "\nlayar utama memuat: " + shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl());

        String url = System.getProperty("url");
        if (url == null) return;
        Intent bagikan = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        DownloadVideoActivity a = Robolectric.buildActivity(DownloadVideoActivity.class, bagikan).setup().get();

        // the device's Downloads collection writes each saved file to target/Download/RKStore
        File folder = new File("target/Download/RKStore");
        folder.mkdirs();
        ShadowContentResolver cr = shadowOf(a.getContentResolver());
        galeri(a, () -> {
            List<ShadowContentResolver.InsertStatement> rows = cr.getInsertStatements();
            String nama = rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            try { return new FileOutputStream(new File(folder, nama)); }
            catch (IOException e) { throw new UncheckedIOException(e); }
        });

        a.findViewById(R.id.btnCheck).performClick();
        tunggu(() -> !teks(a, R.id.tvStatus).startsWith("Mengecek"));
        System.out.println("tvInfo: " + teks(a, R.id.tvInfo) + "\ntvStatus: " + teks(a, R.id.tvStatus));

        ((RadioButton) a.findViewById(Boolean.getBoolean("audio") ? R.id.rbAudio : R.id.rbVideo)).setChecked(true);
        a.findViewById(R.id.btnDownload).performClick();
        tunggu(() -> teks(a, R.id.tvStatus).matches("Selesai!|Gagal.*"));
        System.out.println("tvStatus: " + teks(a, R.id.tvStatus)
                + "\ntvHasil: " + (a.findViewById(R.id.tvHasil).getVisibility() == View.VISIBLE ? teks(a, R.id.tvHasil) : "")
                + "\nberkas di " + folder + ": " + String.join(", ", folder.list()));
    }
}
