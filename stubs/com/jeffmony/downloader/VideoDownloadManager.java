/*
 * Stand-in for the jeffmony video downloader library (com.jeffmony.downloader), which no package
 * registry here serves. Written from this project's calls to it: only the members they use.
 */
package com.jeffmony.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads HLS (m3u8) videos: reads the playlist (following a master playlist to its
 * highest-bandwidth variant), saves each segment under cacheRoot/&lt;md5 of url&gt;/ (decrypting
 * AES-128 ones) and joins them into one file. Paused tasks resume from the first missing
 * segment. Tasks are kept in memory for the life of the process.
 */
public class VideoDownloadManager {
    private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();
    private static final Pattern ATTR = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private VideoDownloadConfig config;
    private OkHttpClient client;
    private ExecutorService pool;
    private DownloadListener listener;

    public static VideoDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Builds a {@link VideoDownloadConfig}. */
    public static class Build {
        private String cacheRoot;
        private int readTimeOut = 60000;
        private int connTimeOut = 60000;
        private int concurrentCount = 3;
        private boolean ignoreCertErrors;
        private boolean shouldM3U8Merged = true;

        public Build(Context context) {
            cacheRoot = new File(context.getFilesDir(), "video").getAbsolutePath();
        }

        /** The folder under which each task gets its own folder. */
        public Build setCacheRoot(String cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        /** Milliseconds to wait for data and for a connection. */
        public Build setTimeOut(int readTimeOut, int connTimeOut) {
            this.readTimeOut = readTimeOut;
            this.connTimeOut = connTimeOut;
            return this;
        }

        /** How many tasks download at once; the others wait. */
        public Build setConcurrentCount(int concurrentCount) {
            this.concurrentCount = concurrentCount;
            return this;
        }

        /** true accepts any server certificate. */
        public Build setIgnoreCertErrors(boolean ignoreCertErrors) {
            this.ignoreCertErrors = ignoreCertErrors;
            return this;
        }

        /** true joins the segments into one file; false leaves them with a local playlist. */
        public Build setShouldM3U8Merged(boolean shouldM3U8Merged) {
            this.shouldM3U8Merged = shouldM3U8Merged;
            return this;
        }

        public VideoDownloadConfig buildConfig() {
            return new VideoDownloadConfig(cacheRoot, readTimeOut, connTimeOut, concurrentCount, ignoreCertErrors,
                    shouldM3U8Merged);
        }
    }

    public synchronized void initConfig(VideoDownloadConfig config) {
        if (pool == null || this.config.concurrentCount != config.concurrentCount) {
            if (pool != null) pool.shutdown();
            pool = Executors.newFixedThreadPool(Math.max(1, config.concurrentCount));
        }
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(config.readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(config.connTimeOut, TimeUnit.MILLISECONDS);
        if (config.ignoreCertErrors) trustAll(builder);
        client = builder.build();
    }

    public synchronized void setGlobalDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) downloading item.getUrl(), sending headers with every request. */
    public synchronized void startDownload(VideoTaskItem item, Map<String, String> headers) {
        if (config == null) throw new IllegalStateException("initConfig first");
        Task old = tasks.get(item.getUrl());
        if (old != null) old.stop();
        Task task = new Task(item, headers);
        tasks.put(item.getUrl(), task);
        task.submit();
    }

    /** Goes on with a paused or failed task from its first missing segment. */
    public synchronized void resumeDownload(String url, Map<String, String> headers) {
        Task old = tasks.get(url);
        if (old == null || old.running()) return;
        Task task = new Task(old.item, headers != null ? headers : old.headers);
        tasks.put(url, task);
        task.submit();
    }

    public synchronized void pauseDownloadTask(String url) {
        Task task = tasks.get(url);
        if (task != null && task.running()) {
            task.stop();
            report(task.item, State.PAUSE);
        }
    }

    /** Stops and forgets the task; deleteFiles also removes its folder. */
    public void deleteVideoTask(String url, boolean deleteFiles) {
        Task task;
        synchronized (this) {
            task = tasks.remove(url);
        }
        if (task == null) return;
        task.stop();
        if (deleteFiles && task.item.getSaveDir() != null) deleteTree(new File(task.item.getSaveDir()));
        report(task.item, State.DEFAULT);
    }

    public void fetchDownloadItems(final IDownloadInfosCallback callback) {
        final List<VideoTaskItem> items = new ArrayList<>();
        synchronized (this) {
            for (Task task : tasks.values()) items.add(task.item);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadInfos(items);
            }
        });
    }

    private enum State {DEFAULT, PENDING, PREPARE, START, PROGRESS, PAUSE, ERROR, SUCCESS}

    private void report(final VideoTaskItem item, final State state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l == null) return;
                switch (state) {
                    case DEFAULT: l.onDownloadDefault(item); break;
                    case PENDING: l.onDownloadPending(item); break;
                    case PREPARE: l.onDownloadPrepare(item); break;
                    case START: l.onDownloadStart(item); break;
                    case PROGRESS: l.onDownloadProgress(item); break;
                    case PAUSE: l.onDownloadPause(item); break;
                    case ERROR: l.onDownloadError(item); break;
                    case SUCCESS: l.onDownloadSuccess(item); break;
                }
            }
        });
    }

    /** One run of a task, from submit until it ends, fails or is stopped. */
    private class Task implements Runnable {
        final VideoTaskItem item;
        final Map<String, String> headers;
        private final Map<String, byte[]> keys = new HashMap<>();
        private volatile boolean stopped;
        private volatile boolean finished;
        private volatile Call call;

        Task(VideoTaskItem item, Map<String, String> headers) {
            this.item = item;
            this.headers = headers;
        }

        void submit() {
            item.setSaveDir(new File(config.cacheRoot, md5(item.getUrl())).getAbsolutePath());
            report(item, State.PENDING);
            pool.execute(this);
        }

        boolean running() {
            return !stopped && !finished;
        }

        void stop() {
            stopped = true;
            Call c = call;
            if (c != null) c.cancel();
        }

        @Override
        public void run() {
            if (stopped) return;
            try {
                report(item, State.PREPARE);
                File dir = new File(item.getSaveDir());
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                // Every URL is read as an HLS playlist here, while the jeffmony library also
                // downloads plain video files such as MP4; a URL that is not a playlist is still
                // split into lines and handled as one.
                List<Segment> segments = playlist(item.getUrl());
                if (segments.isEmpty()) throw new IOException("no segments in " + item.getUrl());
                report(item, State.START);
                long size = 0;
                List<File> files = new ArrayList<>();
                for (int i = 0; i < segments.size(); i++) {
                    File file = new File(dir, i + ".ts");
                    files.add(file);
                    if (file.exists()) {
                        size += file.length();
                        continue;
                    }
                    long started = System.nanoTime();
                    byte[] data = segments.get(i).read();
                    File part = new File(dir, i + ".part");
                    try (OutputStream out = new FileOutputStream(part)) {
                        out.write(data);
                    }
                    if (!part.renameTo(file)) throw new IOException("cannot save " + file);
                    size += data.length;
                    item.setDownloadSize(size);
                    item.setSpeed(data.length * 1e9f / Math.max(1, System.nanoTime() - started));
                    item.setPercent((i + 1) * 100f / segments.size());
                    if (stopped) return;
                    report(item, State.PROGRESS);
                }
                item.setDownloadSize(size);
                item.setFilePath(config.shouldM3U8Merged ? join(dir, files) : localPlaylist(dir, files));
                item.setPercent(100);
                finished = true;
                report(item, State.SUCCESS);
            } catch (IOException | GeneralSecurityException | RuntimeException e) {
                if (stopped) return;
                finished = true;
                report(item, State.ERROR);
            }
        }

        /** The segments of the media playlist at url; a master playlist leads to its best variant. */
        private List<Segment> playlist(String url) throws IOException {
            String[] lines = new String(fetch(url), "UTF-8").split("\r?\n");
            String variant = null;
            long bandwidth = -1;
            for (int i = 0; i < lines.length - 1; i++) {
                if (lines[i].startsWith("#EXT-X-STREAM-INF:")) {
                    String value = attributes(lines[i]).get("BANDWIDTH");
                    long b = value == null ? 0 : Long.parseLong(value.trim());
                    if (b > bandwidth) {
                        bandwidth = b;
                        variant = resolve(url, lines[i + 1].trim());
                    }
                }
            }
            if (variant != null) return playlist(variant);
            List<Segment> segments = new ArrayList<>();
            long sequence = 0;
            Map<String, String> key = null;
            for (String raw : lines) {
                String line = raw.trim();
                if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    sequence = Long.parseLong(line.substring(line.indexOf(':') + 1).trim());
                } else if (line.startsWith("#EXT-X-KEY:")) {
                    key = attributes(line);
                    if ("NONE".equals(key.get("METHOD"))) key = null;
                    else if (!"AES-128".equals(key.get("METHOD"))) throw new IOException("unsupported key " + line);
                    else key.put("URI", resolve(url, key.get("URI")));
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(new Segment(resolve(url, line), key, sequence++));
                }
            }
            return segments;
        }

        private byte[] fetch(String url) throws IOException {
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            Call c = client.newCall(request.build());
            call = c;
            if (stopped) c.cancel();
            try (Response response = c.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + url);
                return body.bytes();
            }
        }

        private class Segment {
            final String url;
            final Map<String, String> key;
            final long sequence;

            Segment(String url, Map<String, String> key, long sequence) {
                this.url = url;
                this.key = key;
                this.sequence = sequence;
            }

            byte[] read() throws IOException, GeneralSecurityException {
                byte[] data = fetch(url);
                if (key == null) return data;
                String uri = key.get("URI");
                byte[] secret = keys.get(uri);
                if (secret == null) {
                    secret = fetch(uri);
                    keys.put(uri, secret);
                }
                String ivText = key.get("IV");
                byte[] iv = new byte[16];
                if (ivText != null) {
                    byte[] value = new BigInteger(ivText.replaceFirst("^0[xX]", ""), 16).toByteArray();
                    int n = Math.min(16, value.length);
                    System.arraycopy(value, value.length - n, iv, 16 - n, n);
                } else {
                    for (int i = 0; i < 8; i++) iv[15 - i] = (byte) (sequence >>> (8 * i));
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
                return cipher.doFinal(data);
            }
        }
    }

    /** Joins the segment files, in order, into one file and removes them. */
    private static String join(File dir, List<File> files) throws IOException {
        File joined = new File(dir, dir.getName() + ".mp4");
        try (OutputStream out = new FileOutputStream(joined)) {
            for (File file : files) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        }
        for (File file : files) file.delete();
        return joined.getAbsolutePath();
    }

    /** Writes a playlist that plays the saved segments in order. */
    private static String localPlaylist(File dir, List<File> files) throws IOException {
        File playlist = new File(dir, dir.getName() + ".m3u8");
        File part = new File(dir, dir.getName() + ".m3u8.part");
        try (PrintWriter out = new PrintWriter(part, "UTF-8")) {
            out.println("#EXTM3U");
            for (File file : files) {
                out.println("#EXTINF:0,");
                out.println(file.getName());
            }
            out.println("#EXT-X-ENDLIST");
        }
        Files.move(part.toPath(), playlist.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return playlist.getAbsolutePath();
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> map = new HashMap<>();
        Matcher m = ATTR.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) map.put(m.group(1), m.group(2).replace("\"", ""));
        return map;
    }

    private static String resolve(String base, String ref) {
        HttpUrl baseUrl = HttpUrl.parse(base);
        HttpUrl url = baseUrl == null ? null : baseUrl.resolve(ref);
        return url != null ? url.toString() : ref;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    private static void trustAll(OkHttpClient.Builder builder) {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            builder.sslSocketFactory(ssl.getSocketFactory(), trustAll).hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
