/*
 * Lets the user fetch a video or audio track from a pasted or shared link with the bundled yt-dlp
 * engine, then puts the result in the public Download/RKStore folder. A link comes from the
 * launching intent or the clipboard and is checked by ambilUrl. Every check or download first goes
 * through initMesin, which copies the engine from assets and initialises YoutubeDL off the UI
 * thread before continuing. Downloads land in the app's own external files folder, and the newest
 * matching file there is copied out and its private copy deleted. The sedangDownload flag and
 * processId are shared between worker threads and the UI: the flag blocks a second download and
 * the id lets onDestroy stop the running process.
 */
package com.belnevo.rkstore;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLRequest;
import com.yausername.youtubedl_android.mapper.VideoInfo;

import java.io.File;

import kotlin.Unit;

/**
 * Unduh video/audio lewat aplikasi.
 * Mesin: yt-dlp (dibundel di assets, disalin ke folder privat sebelum dipakai).
 *
 * Alur:
 *  1. User tempel link atau klik "Bagikan" dari aplikasi lain ke RKStore.
 *  2. Halaman ini menganalisis link, tampilkan judul/uploader.
 *  3. Tekan Download -> yt-dlp mengunduh ke folder aplikasi (private).
 *  4. File ditemukan lalu disalin ke folder publik Download/RKStore.
 */
public class DownloadVideoActivity extends Activity {

    // ----- elemen layout -----
    private EditText   etUrl;
    /**
     * tvInfo shows the title, uploader and duration from cekVideo, tvStatus carries progress and
     * error text, and tvHasil shows the saved file name after a download.
     */
    private TextView   tvInfo, tvStatus, tvHasil;
    private ProgressBar progressBar;
    private Button     btnDownload, btnBukaFolder;
    private RadioButton rbVideo;

    // ----- status -----
    private volatile boolean sedangDownload = false;
    /**
     * Assigned just before each execute call and not cleared afterwards, so onDestroy always
     * targets the most recently started process.
     */
    private volatile String  processId      = null; // utk membatalkan
    /**
     * Set on the worker thread to the private file found after a download, just before that file
     * is copied out and deleted.
     */
    private File fileHasil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);

        etUrl       = findViewById(R.id.etUrl);
        tvInfo      = findViewById(R.id.tvInfo);
        tvStatus    = findViewById(R.id.tvStatus);
        tvHasil     = findViewById(R.id.tvHasil);
        progressBar = findViewById(R.id.progressBar);
        btnDownload = findViewById(R.id.btnDownload);
        btnBukaFolder = findViewById(R.id.btnBukaFolder);
        rbVideo     = findViewById(R.id.rbVideo);

        // ========= MENERIMA LINK DARI APLIKASI LAIN (Share) =========
        try {
            // An explicit "url" extra wins; EXTRA_TEXT is read only when that extra is absent and
            // the intent action is ACTION_SEND.
            String pesan = getIntent().getStringExtra("url");
            if (pesan == null && Intent.ACTION_SEND.equals(getIntent().getAction())) {
                pesan = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            }
            if (pesan != null) {
                // teks share bisa berisi kalimat + URL; ambil URL-nya saja
                String hasil = pesan.trim();
                int mulai = hasil.indexOf("http");
                if (mulai >= 0) {
                    int akhir = hasil.indexOf(' ', mulai);
                    if (akhir > mulai) hasil = hasil.substring(mulai, akhir);
                    else hasil = hasil.substring(mulai);
                }
                // When "http" was found, hasil starts with it, so this check only rejects text
                // with no "http" at all; ambilUrl applies the stricter scheme check later.
                if (hasil.startsWith("http")) etUrl.setText(hasil);
            }
        } catch (Exception e) { /* abaikan */ }

        // animasi masuk sederhana untuk header dan kartu utama
        try {
            // Both views start hidden and offset, then fade and slide into place, with the card
            // starting 120 ms after the header; the catch keeps a layout without these ids from
            // stopping onCreate.
            View header = findViewById(R.id.headerWrap);
            View utama  = findViewById(R.id.cardUtama);
            header.setAlpha(0f); header.setTranslationY(-24f);
            header.animate().alpha(1f).translationY(0f).setDuration(350).start();
            utama.setAlpha(0f); utama.setTranslationY(48f);
            utama.animate().alpha(1f).translationY(0f).setDuration(450).setStartDelay(120).start();
        } catch (Exception ignore) {}

        // klik tempel link
        findViewById(R.id.btnPaste).setOnClickListener(v -> {
            animasiKlik(v);
            try {
                // Only the first clip item is used; if that item has no text, getText gives null
                // and the field is left unchanged.
                ClipboardManager cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = cb.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence t = clip.getItemAt(0).getText();
                    if (t != null) etUrl.setText(t.toString().trim());
                }
            } catch (Exception ignore) {}
        });

        // klik cek video
        findViewById(R.id.btnCheck).setOnClickListener(v -> {
            animasiKlik(v);
            cekVideo();
        });

        // klik download
        btnDownload.setOnClickListener(v -> {
            animasiKlik(v);
            mulaiDownload();
        });

        // klik kembali
        findViewById(R.id.btnKembali).setOnClickListener(v -> {
            animasiKlik(v);
            finish();
        });

        // klik buka folder/tombol album, buka aplikasi Album
        btnBukaFolder.setOnClickListener(v -> {
            animasiKlik(v);
            bukaFolderDownload();
        });
    }

    // ---- animasi sederhana: tombol "menekan" sebelum aksi ----
    private void animasiKlik(View v) {
        try {
            // Cancelling and resetting the scale first makes rapid taps restart from full size;
            // the button shrinks to 93% over 80 ms, then returns over 140 ms, while the caller's
            // action runs immediately without waiting.
            v.animate().cancel();
            v.setScaleX(1f); v.setScaleY(1f);
            v.animate().scaleX(0.93f).scaleY(0.93f).setDuration(80).withEndAction(() -> {
                v.animate().scaleX(1f).scaleY(1f).setDuration(140).start();
            }).start();
        } catch (Exception ignore) {}
    }

    // ----------------------------------------------------------------
    // 1) Inisialisasi mesin yt-dlp — binary dicopy dari assets
    // ----------------------------------------------------------------
    /** Salin binary yt-dlp dari assets/ ke folder privat, supaya bisa dijalankan. */
    private synchronized void siapkanYtdlp() throws Exception {
        // Folder tujuan di dalam penyimpanan privat aplikasi
        File dir = new File(getNoBackupFilesDir(), "youtubedl-android/yt-dlp");
        // Runs on initMesin's worker thread before every check and download, one call at a time.
        if (!dir.exists()) dir.mkdirs();

        // Any existing copy is deleted, so the engine file is rewritten from assets on each call.
        File dest = new File(dir, "yt-dlp");
        // selalu ganti dengan salinan baru dari assets
        if (dest.exists()) dest.delete();

        // Salin dari assets -> file
        android.content.res.AssetManager am = getAssets();
        // read returns -1 at end of stream, which ends the loop; an exception propagates to
        // initMesin, which reports it.
        try (java.io.InputStream in = am.open("ytdlp");
             java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    /** Siapkan mesin lalu jalankan lanjutan di UI thread. */
    private void initMesin(Runnable lanjut, boolean untukDownload) {
        // On success, lanjut is posted to the UI thread, and each caller's lanjut starts yet
        // another worker thread for the network work. On failure, the download state is reset only
        // when the request came from mulaiDownload.
        new Thread(() -> {
            try {
                siapkanYtdlp();
                YoutubeDL.getInstance().init(DownloadVideoActivity.this);
                runOnUiThread(lanjut);
            } catch (Throwable t) {
                String msg = t.getMessage() != null ? t.getMessage() : t.toString();
                runOnUiThread(() -> {
                    tvStatus.setText("Gagal menyiapkan mesin download: " + msg);
                    if (untukDownload) {
                        btnDownload.setEnabled(true);
                        sedangDownload = false;
                    }
                });
            }
        }).start();
    }

    // validasi sederhana URL
    private String ambilUrl() {
        String u = etUrl.getText().toString().trim();
        if (u.startsWith("http://") || u.startsWith("https://")) return u;
        return null;
    }

    // ----------------------------------------------------------------
    // 2) Cek info video (judul, uploader, durasi) tanpa download
    // ----------------------------------------------------------------
    private void cekVideo() {
        final String url = ambilUrl();
        if (url == null) { Toast.makeText(this, "Tempel link video dulu", Toast.LENGTH_SHORT).show(); return; }
        tvInfo.setVisibility(View.GONE);
        tvStatus.setText("Mengecek video…");
        // getInfo is a blocking network call, so it runs on its own thread once the engine is
        // ready, and its results are posted back to the UI.
        initMesin(() -> new Thread(() -> {
            try {
                VideoInfo info = YoutubeDL.getInstance().getInfo(url);
                String judul = info.getTitle() != null ? info.getTitle() : "";
                String pembuat = info.getUploader() != null ? info.getUploader() : "";
                // The duration is in seconds, so 125 becomes "2 mnt 5 dtk"; a value of zero or
                // less drops the duration line.
                int durasi = info.getDuration(); // detik
                runOnUiThread(() -> {
                    String teks = "Judul: " + judul
                            + (pembuat.isEmpty() ? "" : "\nOleh: " + pembuat)
                            + (durasi > 0 ? "\nDurasi: " + (durasi / 60) + " mnt " + (durasi % 60) + " dtk" : "");
                    tvInfo.setText(teks);
                    tvInfo.setVisibility(View.VISIBLE);
                    tvStatus.setText("Video ditemukan. Pilih format lalu tekan Download.");
                });
            } catch (Throwable t) {
                String msg = t.getMessage() != null ? t.getMessage() : t.toString();
                runOnUiThread(() -> tvStatus.setText("Tidak bisa membaca video: " + msg));
            }
        }).start(), false);
    }

    // ----------------------------------------------------------------
    // 3) Download ke folder privat app, lalu salin ke folder Download publik
    // ----------------------------------------------------------------
    private void mulaiDownload() {
        // This guard relies on sedangDownload being set synchronously below, before any background
        // work starts.
        if (sedangDownload) { Toast.makeText(this, "Masih mengunduh…", Toast.LENGTH_SHORT).show(); return; }
        final String url = ambilUrl();
        if (url == null) { Toast.makeText(this, "Tempel link video dulu", Toast.LENGTH_SHORT).show(); return; }

        // Setting the flag here rejects repeated taps during engine setup; it is cleared only on
        // the UI thread by the success path, the failure path, or initMesin's error path.
        sedangDownload = true;
        btnDownload.setEnabled(false);
        tvHasil.setVisibility(View.GONE);
        btnBukaFolder.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        tvStatus.setText("Menyiapkan mesin download…");

        // Audio is chosen whenever the video button is unchecked; the value is read on the UI
        // thread and captured for the worker.
        final boolean audioOnly = !rbVideo.isChecked();

        initMesin(() -> new Thread(() -> {
            try {
                // folder privat di dalam sandbox app
                File folderPrivat = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "RKStore");
                if (!folderPrivat.exists()) folderPrivat.mkdirs();

                YoutubeDLRequest req = new YoutubeDLRequest(url);
                req.addOption("--no-playlist");
                req.addOption("--no-warnings");
                req.addOption("--restrict-filenames");
                // The title is truncated to 80 characters, and yt-dlp fills in the extension;
                // --restrict-filenames keeps the name to plain ASCII without spaces.
                req.addOption("-o", new File(folderPrivat, "%(title).80s.%(ext)s").getAbsolutePath());

                if (audioOnly) {
                    // With audio extracted to mp3, the result ends in .mp3, which
                    // simpanKeDownloadPublik maps to audio/mpeg.
                    req.addOption("-f", "bestaudio");
                    req.addOption("--extract-audio");
                    req.addOption("--audio-format", "mp3");
                } else {
                    // prefer mp4 kalau ada
                    req.addOption("-f", "b[ext=mp4]/bv*[ext=mp4]+ba[ext=m4a]/b");
                    req.addOption("--merge-output-format", "mp4");
                }

                // proses dengan pantauan progress (lihat callback)
                processId = "dl-" + System.currentTimeMillis();
                // execute blocks this worker thread until yt-dlp finishes; the callback does not
                // run on the UI thread, so each update is posted.
                YoutubeDL.getInstance().execute(req, processId, (progress, etaInSeconds, line) -> {
                    // A null progress shows as 0, and fractions are rounded, so 42.6 becomes 43;
                    // an ETA of zero or less is left out of the text.
                    final int p = progress != null ? Math.round(progress) : 0;
                    final long eta = etaInSeconds != null ? etaInSeconds : 0;
                    final String baris = "Mengunduh… " + p + "%"
                            + (eta > 0 ? " (sisa ~" + eta + " dtk)" : "");
                    runOnUiThread(() -> {
                        // The animated setProgress overload exists only from API 24.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar.setProgress(p, true);
                        } else {
                            progressBar.setProgress(p);
                        }
                        tvStatus.setText(baris);
                    });
                    // The callback is a Kotlin function type, so it must return Unit.
                    return Unit.INSTANCE;
                });

                // cari file hasil terbaru di folder privat
                File hasil = fileTerbaruVideo(folderPrivat, !audioOnly);
                if (hasil == null) throw new Exception("File hasil tidak ditemukan");
                fileHasil = hasil;

                // salin ke folder Download publik
                File akhir = simpanKeDownloadPublik(hasil);
                // A null here means the MediaStore insert returned null or the copy threw.
                if (akhir == null) throw new Exception("Video terunduh tapi gagal disimpan ke galeri. Coba lagi.");

                runOnUiThread(() -> {
                    sedangDownload = false;
                    btnDownload.setEnabled(true);
                    progressBar.setProgress(100);
                    tvStatus.setText("Selesai!");
                    tvHasil.setText("Tersimpan: " + akhir.getName()
                            + "\nFolder Download" + (audioOnly ? " (audio)" : ""));
                    tvHasil.setVisibility(View.VISIBLE);
                    btnBukaFolder.setVisibility(View.VISIBLE);
                    Toast.makeText(DownloadVideoActivity.this, "Download selesai", Toast.LENGTH_LONG).show();
                });
            } catch (Throwable t) {
                // Engine errors, a missing output file and copy failures all end here and leave
                // the buttons usable again.
                String msg = t.getMessage() != null ? t.getMessage() : t.toString();
                runOnUiThread(() -> {
                    sedangDownload = false;
                    btnDownload.setEnabled(true);
                    tvStatus.setText("Gagal: " + msg);
                    Toast.makeText(DownloadVideoActivity.this, "Download gagal", Toast.LENGTH_LONG).show();
                });
            }
        }).start(), true);
    }

    // file terbaru (terakhir modified) di folder
    private File fileTerbaru(File folder) {
        // Same as fileTerbaruVideo with the mp4 preference on.
        return fileTerbaruVideo(folder, true);
    }

    // file terbaru; bila utamakanMp4, cari .mp4 dulu lalu jatuh ke file apa saja
    private File fileTerbaruVideo(File folder, boolean utamakanMp4) {
        // listFiles gives null when the path is not a readable directory, which is treated like an
        // empty folder.
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) return null;
        File fav = null;
        for (File f : files) {
            // The first pass looks only at .mp4 files, ignoring case; for a.mp4 at time 100 and
            // b.webm at time 200 it returns a.mp4, while without the preference it returns b.webm.
            if (utamakanMp4 && !f.getName().toLowerCase().endsWith(".mp4")) continue;
            if (fav == null || f.lastModified() > fav.lastModified()) fav = f;
        }
        if (fav != null) return fav;
        // This pass runs only when the first found nothing; on equal times the file listed earlier
        // is kept.
        for (File f : files) {
            if (fav == null || f.lastModified() > fav.lastModified()) fav = f;
        }
        return fav;
    }

    // salin ke folder umum <Download/RKStore> dengan MediaStore (Android 10+)
    private File simpanKeDownloadPublik(File sumber) {
        try {
            String nama = sumber.getName();
            // Any name not ending in .mp3 or .m4a, such as .webm, is labelled video/mp4.
            String mime = "video/mp4";
            String ext = nama.toLowerCase();
            if (ext.endsWith(".mp3")) mime = "audio/mpeg";
            else if (ext.endsWith(".m4a")) mime = "audio/mp4";

            // From Android 10 the file is added through MediaStore under Download/RKStore; older
            // versions write straight to the public folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.content.ContentValues cv = new android.content.ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, nama);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/RKStore");

                ContentResolver cr = getContentResolver();
                // A null Uri means the row was not created, and the method returns null.
                Uri uri = cr.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
                if (uri != null) {
                    // A failed copy removes the new row, so no empty or partial entry stays.
                    try (java.io.InputStream in = new java.io.FileInputStream(sumber);
                         java.io.OutputStream out = cr.openOutputStream(uri)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    } catch (Exception e) {
                        cr.delete(uri, null, null);
                        throw e;
                    }
                    // The private copy is deleted only after the whole stream has been written and
                    // closed.
                    sumber.delete();
                    // This path is built from the name for display; the caller uses only getName.
                    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            + "/RKStore/" + nama); // representasi di galeri
                }
                return null;
            } else {
                // A plain copy into the public folder; FileOutputStream truncates any existing
                // file with the same name.
                File tujuan = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RKStore");
                if (!tujuan.exists()) tujuan.mkdirs();
                File dest = new File(tujuan, nama);
                try (java.io.InputStream in = new java.io.FileInputStream(sumber);
                     java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                sumber.delete();
                return dest;
            }
        } catch (Exception e) {
            // Every failure becomes null, which mulaiDownload turns into its own error message.
            return null;
        }
    }

    /** Buka file yang sudah tersimpan lewat intent viewer video/album. */
    private void bukaFolderDownload() {
        try {
            // Three intents are tried in order, and each fallback runs only when startActivity
            // throws, for example when no app handles the intent. The first one opens the video
            // collection even after an audio download.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.setDataAndType(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            DocumentsContract.Document.MIME_TYPE_DIR
                    );
                } else {
                    intent.setDataAndType(
                            Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()),
                            "resource/folder"
                    );
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e2) {
                try {
                    // The last resort opens the all-files-access settings screen; if that also
                    // fails, only a toast is shown.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                } catch (Exception e3) {
                    Toast.makeText(this, "Buka aplikasi Album lalu cari folder Download", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops the most recently started yt-dlp process, if any, before the activity is torn
            // down.
            if (processId != null) YoutubeDL.getInstance().destroyProcessById(processId);
        } catch (Exception ignore) {}
        super.onDestroy();
    }
}
