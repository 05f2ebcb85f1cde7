/*
 * Tests DownloadVideoActivity under Robolectric against a local HTTP server that serves two clips
 * made by ffmpeg, a 404 for any other name, and a throttled lambat.mp4. Each test sets a link,
 * clicks buttons and polls the activity's views with tunggu, which runs the main looper so that
 * results posted from background work reach the screen. galeri captures what the activity saves,
 * so the tests can check both the saved bytes and the inserted ContentValues. The server and the
 * media folder are static and shared by every test, and ffmpeg must be on the PATH or the class
 * setup fails.
 */
package com.belnevo.rkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Media made by ffmpeg at test time, served on 127.0.0.1 for the real yt-dlp engine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoActivityTest {

    private static HttpServer server;
    private static String alamat;
    private static File media;

    @BeforeClass
    public static void mulaiServer() throws Exception {
        media = Files.createTempDirectory("media").toFile();
        // A one-second 64x48 test pattern at 10 frames a second, encoded as MPEG-4, then served as
        // klip.mp4.
        ffmpeg("klip.mp4", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", "-c:v", "mpeg4");
        ffmpeg("lagu.m4a", "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac");
        // Binding port 0 lets the system pick a free port; alamat below keeps the base URL with
        // its trailing slash, so tests just append a file name.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The path without its leading slash is the file name, e.g. "/klip.mp4" gives
            // "klip.mp4" inside media.
            String nama = ex.getRequestURI().getPath().substring(1);
            File f = new File(media, nama);
            try (OutputStream out = ex.getResponseBody()) {
                // lambat.mp4 is not a file in media; its bytes are zeros made on the spot.
                if (nama.equals("lambat.mp4")) {
                    // 200 KB a kilobyte at a time, slow enough to be stopped midway
                    ex.getResponseHeaders().set("Content-Type", "video/mp4");
                    // The full 204800-byte length is declared up front so the client can report a
                    // percentage; 200 writes with 150 ms pauses take about 30 seconds, far longer
                    // than the test needs to close the activity.
                    ex.sendResponseHeaders(200, 200 * 1024);
                    for (int i = 0; i < 200; i++) { out.write(new byte[1024]); out.flush(); Thread.sleep(150); }
                } else if (f.isFile()) {
                    ex.getResponseHeaders().set("Content-Type", nama.endsWith(".m4a") ? "audio/mp4" : "video/mp4");
                    byte[] isi = Files.readAllBytes(f.toPath());
                    ex.sendResponseHeaders(200, isi.length);
                    out.write(isi);
                } else {
                    // -1 tells HttpServer there is no response body.
                    ex.sendResponseHeaders(404, -1);
                }
            } catch (IOException | InterruptedException putus) {
                // the client went away
            }
        });
        server.start();
        alamat = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Runs "ffmpeg -y -loglevel error", then the given inputs, then the output path in media; -y
     * overwrites an existing file, and any non-zero exit fails the setup.
     */
    private static void ffmpeg(String nama, String... masukan) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(List.of(masukan));
        cmd.add(new File(media, nama).getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    @AfterClass
    public static void hentikanServer() {
        // A delay of 0 stops the server without waiting for open exchanges, such as a lambat.mp4
        // download still being sent.
        server.stop(0);
    }

    private static ActivityController<DownloadVideoActivity> buka(Intent i) {
        return Robolectric.buildActivity(DownloadVideoActivity.class, i).setup();
    }

    /**
     * The device's Downloads collection: the first row inserted there is written to tujuan.
     * Robolectric's FakeMediaProvider refuses video under Download/, which a device's takes.
     */
    static void galeri(DownloadVideoActivity a, Supplier<OutputStream> tujuan) {
        // With no provider left for the media authority, ShadowContentResolver records the insert
        // itself, and the first row's URI ends in /1, which is the URI the stream below is tied
        // to.
        ShadowContentResolver.registerProviderInternal("media", null);
        shadowOf(a.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), tujuan);
    }

    /**
     * Starts with an empty intent and types the link into etUrl, so the link reaches the activity
     * through the field rather than through an extra.
     */
    private static DownloadVideoActivity bukaDengan(String url) {
        DownloadVideoActivity a = buka(new Intent()).get();
        ((EditText) a.findViewById(R.id.etUrl)).setText(url);
        return a;
    }

    static String teks(DownloadVideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks the condition every 50 ms for up to 90 seconds. Each round runs the tasks queued on
     * the main looper; otherwise results posted from background threads would never be applied
     * under Robolectric.
     */
    static void tunggu(BooleanSupplier syarat) throws InterruptedException {
        long batas = System.currentTimeMillis() + 90_000;
        while (!syarat.getAsBoolean()) {
            assertTrue("waktu habis", System.currentTimeMillis() < batas);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void selesai(DownloadVideoActivity a) throws InterruptedException {
        // Waits for either final status and then asserts success, so a failure ends with the Gagal
        // text in the assertion message instead of a 90-second timeout.
        tunggu(() -> teks(a, R.id.tvStatus).matches("Selesai!|Gagal.*"));
        assertEquals("Selesai!", teks(a, R.id.tvStatus));
    }

    @Test
    public void receivesLinkFromExtraOrShareText() {
        DownloadVideoActivity a = buka(new Intent().putExtra("url", "https://x/a")).get();
        assertEquals("https://x/a", teks(a, R.id.etUrl));
        // Only the link is taken out of the shared text; the words around it are dropped.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "lihat https://x/y ini");
        assertEquals("https://x/y", teks(buka(share).get(), R.id.etUrl));
    }

    @Test
    public void pasteTakesClipboardText() {
        DownloadVideoActivity a = buka(new Intent()).get();
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The spaces around the clipboard text must be trimmed, as the assertion below expects.
        cb.setPrimaryClip(ClipData.newPlainText("l", " https://x/tempel "));
        a.findViewById(R.id.btnPaste).performClick();
        assertEquals("https://x/tempel", teks(a, R.id.etUrl));
    }

    @Test
    public void checkShowsTitleOrError() throws Exception {
        // An empty link only shows a toast.
        bukaDengan("").findViewById(R.id.btnCheck).performClick();
        assertEquals("Tempel link video dulu", ShadowToast.getTextOfLatestToast());

        DownloadVideoActivity a = bukaDengan(alamat + "klip.mp4");
        a.findViewById(R.id.btnCheck).performClick();
        tunggu(() -> teks(a, R.id.tvStatus).startsWith("Video ditemukan"));
        assertTrue(teks(a, R.id.tvInfo).startsWith("Judul: klip"));

        DownloadVideoActivity c = bukaDengan(alamat + "tidakada.mp4");
        c.findViewById(R.id.btnCheck).performClick();
        // The 404 makes yt-dlp fail, and the status shows the ERROR line carried in the engine's
        // exception message.
        tunggu(() -> teks(c, R.id.tvStatus).startsWith("Tidak bisa membaca video: ERROR"));
    }

    @Test
    public void downloadsVideoToDownloadFolder() throws Exception {
        DownloadVideoActivity a = bukaDengan(alamat + "klip.mp4");
        ByteArrayOutputStream disimpan = new ByteArrayOutputStream();
        galeri(a, () -> disimpan);
        a.findViewById(R.id.btnDownload).performClick();
        // The second click comes before the looper runs, while the first download is still going,
        // so it must only show the toast.
        a.findViewById(R.id.btnDownload).performClick();
        assertEquals("Masih mengunduh…", ShadowToast.getTextOfLatestToast());
        selesai(a);
        assertTrue(teks(a, R.id.tvHasil).startsWith("Tersimpan: klip.mp4"));
        ContentValues cv = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("video/mp4", cv.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Download/RKStore", cv.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The saved size must equal the source file's size, so the video is stored unchanged.
        assertEquals(new File(media, "klip.mp4").length(), disimpan.size());
    }

    @Test
    public void downloadsAudioAsMp3() throws Exception {
        DownloadVideoActivity a = bukaDengan(alamat + "lagu.m4a");
        ByteArrayOutputStream disimpan = new ByteArrayOutputStream();
        galeri(a, () -> disimpan);
        ((RadioButton) a.findViewById(R.id.rbAudio)).setChecked(true);
        a.findViewById(R.id.btnDownload).performClick();
        selesai(a);
        assertTrue(teks(a, R.id.tvHasil).contains("lagu.mp3"));
        assertTrue(teks(a, R.id.tvHasil).endsWith("(audio)"));
        assertTrue(disimpan.size() > 0);
    }

    @Test
    public void failingDownloadSaysSo() throws Exception {
        DownloadVideoActivity a = bukaDengan(alamat + "tidakada.mp4");
        a.findViewById(R.id.btnDownload).performClick();
        tunggu(() -> teks(a, R.id.tvStatus).startsWith("Gagal: "));
        assertEquals("Download gagal", ShadowToast.getTextOfLatestToast());
        // After a failure the Download button must be enabled again.
        assertTrue(a.findViewById(R.id.btnDownload).isEnabled());
    }

    @Test
    public void closingDuringDownloadEndsTheEngine() throws Exception {
        ActivityController<DownloadVideoActivity> c = buka(new Intent().putExtra("url", alamat + "lambat.mp4"));
        DownloadVideoActivity a = c.get();
        a.findViewById(R.id.btnDownload).performClick();
        // Waiting for a progress line makes sure the yt-dlp process is running before the activity
        // is torn down.
        tunggu(() -> teks(a, R.id.tvStatus).matches("Mengunduh… \\d+%.*"));
        // Destroying the activity must end the engine so the download fails; if it kept running,
        // the slow download would end in Selesai! and the wait below would time out.
        c.pause().stop().destroy();
        tunggu(() -> teks(a, R.id.tvStatus).startsWith("Gagal: "));
    }

    @Test
    public void openFolderTriesIntentsThenToast() {
        DownloadVideoActivity a = buka(new Intent()).get();
        a.findViewById(R.id.btnBukaFolder).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("video/*", i.getType());

        // From here on, startActivity throws when nothing handles the intent, so every intent the
        // button tries fails and only the toast is left.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.btnBukaFolder).performClick();
        assertEquals("Buka aplikasi Album lalu cari folder Download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishes() {
        DownloadVideoActivity a = buka(new Intent()).get();
        a.findViewById(R.id.btnKembali).performClick();
        assertTrue(a.isFinishing());
    }
}
