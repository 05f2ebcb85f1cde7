/*
 * Stand-in for youtubedl-android's YoutubeDL (its Python runs on Android only). It runs the yt-dlp
 * program that the app copied out of its assets with this machine's python3 (and ffmpeg for mp3):
 * getInfo reads --dump-json, execute passes the request's options and reports the
 * "[download] NN.N% ... ETA mm:ss" lines, and a failing run throws with yt-dlp's ERROR lines.
 */
package com.yausername.youtubedl_android;

import android.content.Context;

import com.yausername.youtubedl_android.mapper.VideoInfo;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class YoutubeDL {
    private static final YoutubeDL INSTANCE = new YoutubeDL();
    private static final Pattern PROGRESS =
            Pattern.compile("\\[download\\]\\s+(\\d+(?:\\.\\d+)?)%(?:.*ETA (\\d+):(\\d+))?");

    private final Map<String, Process> processes = new ConcurrentHashMap<>();
    private volatile File ytdlp;

    public static YoutubeDL getInstance() {
        return INSTANCE;
    }

    /**
     * Only checks that the yt-dlp file is already there, unlike the library's init, which unpacks
     * its bundled Python and yt-dlp itself.
     */
    public void init(Context context) throws Exception {
        File f = new File(context.getNoBackupFilesDir(), "youtubedl-android/yt-dlp/yt-dlp");
        if (!f.isFile()) throw new Exception("yt-dlp tidak ditemukan: " + f);
        ytdlp = f;
    }

    public VideoInfo getInfo(String url) throws Exception {
        List<String> json = new ArrayList<>();
        jalankan(List.of("--dump-json", url), null, baris -> {
            if (baris.startsWith("{")) json.add(baris);
        });
        if (json.isEmpty()) throw new Exception("yt-dlp tidak memberi info untuk " + url);
        JSONObject o = new JSONObject(json.get(0));
        return new VideoInfo(o.optString("title", null), o.optString("uploader", null), o.optInt("duration"));
    }

    /**
     * Returns nothing in this stub, whereas the library's execute returns a YoutubeDLResponse with
     * the run's output.
     */
    public void execute(YoutubeDLRequest request, String processId,
                        Function3<Float, Long, String, Unit> callback) throws Exception {
        List<String> args = new ArrayList<>();
        args.add("--newline");
        args.addAll(request.options);
        args.add(request.url);
        jalankan(args, processId, baris -> {
            Matcher m = PROGRESS.matcher(baris);
            if (callback != null && m.find()) {
                long eta = m.group(2) != null ? Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3)) : -1;
                callback.invoke(Float.parseFloat(m.group(1)), eta, baris);
            }
        });
    }

    public void destroyProcessById(String processId) {
        Process p = processes.remove(processId);
        if (p != null) p.destroy();
    }

    private interface Baris {
        void terima(String baris);
    }

    private void jalankan(List<String> args, String processId, Baris terima) throws Exception {
        if (ytdlp == null) throw new Exception("YoutubeDL belum di-init");
        List<String> cmd = new ArrayList<>(List.of("python3", ytdlp.getAbsolutePath()));
        cmd.addAll(args);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        if (processId != null) processes.put(processId, p);
        StringBuilder galat = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
            for (String baris; (baris = r.readLine()) != null; ) {
                if (baris.startsWith("ERROR")) galat.append(galat.length() > 0 ? "\n" : "").append(baris);
                terima.terima(baris);
            }
        } finally {
            if (processId != null) processes.remove(processId);
        }
        int kode = p.waitFor();
        if (kode != 0) throw new Exception(galat.length() > 0 ? galat.toString() : "yt-dlp berhenti dengan kode " + kode);
    }
}
