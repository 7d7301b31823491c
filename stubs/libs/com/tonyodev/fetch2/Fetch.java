// Stand-in for the Fetch2 download manager (not served): real downloads through the configured
// Downloader, a queue bounded by the concurrent limit, automatic retries, groups, pause, resume,
// cancel, delete and remove. Downloads are kept in a file per namespace, so a later start of the
// app finds them again. Listeners and results are called on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.Func;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fetch {
    public static final class Impl {
        private static FetchConfiguration defaultConfiguration;
        private static final Map<String, Fetch> instances = new HashMap<>();

        public static void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            defaultConfiguration = configuration;
        }

        /** One instance per namespace, so every caller sees the same downloads. */
        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            Fetch fetch = instances.get(configuration.namespace);
            if (fetch == null) {
                fetch = new Fetch(configuration);
                instances.put(configuration.namespace, fetch);
            }
            return fetch;
        }
    }

    private final FetchConfiguration config;
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final Map<Integer, Integer> attempts = new HashMap<>();
    private final Set<Integer> running = new CopyOnWriteArraySet<>();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File store;

    private Fetch(FetchConfiguration config) {
        this.config = config;
        // Downloads persist as one JSON file per namespace under the app's files directory,
        // whereas Fetch2 keeps them in a database.
        store = new File(config.context.getFilesDir(), "fetch/" + config.namespace + ".json");
        load();
        startQueued();
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /**
     * func2 is never called in this stub, so enqueue never reports an Error; Fetch2 passes one to
     * it when an enqueue fails.
     */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        int id = (request.url + "\n" + request.file).hashCode();
        synchronized (this) {
            Download existing = downloads.get(id);
            // A new request is queued. A known one is updated accordingly, the library's default
            // enqueue action: a completed download whose file is there is reported again, one
            // whose file is gone starts afresh, and an unfinished one goes on.
            if (existing == null) {
                Download download = new Download(id, request.url, request.file, request.groupId, request.extras);
                downloads.put(id, download);
                report(download, FetchListener::onAdded);
                download.status = Status.QUEUED;
                save();
                report(download, (l, d) -> l.onQueued(d, false));
            } else if (existing.status == Status.COMPLETED && new File(existing.file).exists()) {
                report(existing, FetchListener::onCompleted);
            } else if (existing.status != Status.QUEUED && existing.status != Status.DOWNLOADING) {
                if (existing.status == Status.COMPLETED) existing.downloaded = 0;
                existing.status = Status.QUEUED;
                attempts.remove(id);
                save();
                report(existing, (l, d) -> l.onQueued(d, false));
            }
        }
        main.post(() -> func.call(request));
        startQueued();
        return this;
    }

    public Fetch getDownloads(Func<List<Download>> func) {
        return answer(func, null);
    }

    public Fetch getDownloadsInGroup(int group, Func<List<Download>> func) {
        return answer(func, group);
    }

    private Fetch answer(Func<List<Download>> func, Integer group) {
        List<Download> list = new ArrayList<>();
        synchronized (this) {
            for (Download d : downloads.values()) {
                if (group == null || d.group == group) list.add(d.copy());
            }
        }
        main.post(() -> func.call(list));
        return this;
    }

    public Fetch pause(int id) {
        return change(id, Status.PAUSED, FetchListener::onPaused);
    }

    public Fetch cancel(int id) {
        return change(id, Status.CANCELLED, FetchListener::onCancelled);
    }

    public Fetch delete(int id) {
        Download download;
        synchronized (this) {
            download = downloads.remove(id);
            if (download != null) download.status = Status.DELETED;
        }
        if (download != null) {
            new File(download.file).delete();
            end(download, Status.DELETED, FetchListener::onDeleted);
        }
        return this;
    }

    public Fetch remove(int id) {
        Download download;
        synchronized (this) {
            download = downloads.remove(id);
        }
        if (download != null) end(download, Status.REMOVED, FetchListener::onRemoved);
        return this;
    }

    /** Queues again the paused, cancelled and failed downloads of the group. */
    public Fetch resumeGroup(int group) {
        synchronized (this) {
            for (Download d : downloads.values()) {
                if (d.group == group && (d.status == Status.PAUSED || d.status == Status.CANCELLED || d.status == Status.FAILED)) {
                    d.status = Status.QUEUED;
                    attempts.remove(d.id);
                    report(d, FetchListener::onResumed);
                }
            }
            save();
        }
        startQueued();
        return this;
    }

    private Fetch change(int id, Status status, Event event) {
        synchronized (this) {
            Download d = downloads.get(id);
            if (d == null || d.status == Status.COMPLETED) return this;
            d.status = status;
            save();
            report(d, event);
        }
        return this;
    }

    private synchronized void end(Download download, Status status, Event event) {
        download.status = status;
        save();
        report(download, event);
    }

    private synchronized void startQueued() {
        if (!config.autoStart) return;
        for (Download d : downloads.values()) {
            if (running.size() >= config.concurrentLimit) return;
            if (d.status == Status.QUEUED && !running.contains(d.id)) {
                d.status = Status.DOWNLOADING;
                running.add(d.id);
                executor.execute(() -> run(d));
            }
        }
    }

    private void run(Download d) {
        long[] last = {0};
        long started = System.currentTimeMillis();
        try {
            config.downloader.download(d.url, new File(d.file), (downloaded, total) -> {
                synchronized (this) {
                    if (d.status != Status.DOWNLOADING) return false;
                    d.downloaded = downloaded;
                    d.total = total;
                    long now = System.currentTimeMillis();
                    if (now - last[0] >= config.progressReportingInterval) {
                        last[0] = now;
                        long speed = downloaded * 1000 / Math.max(1, now - started);
                        long eta = total > 0 && speed > 0 ? (total - downloaded) * 1000 / speed : -1;
                        report(d, (l, copy) -> l.onProgress(copy, eta, speed));
                    }
                    return true;
                }
            });
            synchronized (this) {
                if (d.status == Status.DOWNLOADING) end(d, Status.COMPLETED, FetchListener::onCompleted);
            }
        } catch (Exception e) {
            synchronized (this) {
                if (d.status == Status.DOWNLOADING) {
                    int tries = attempts.merge(d.id, 1, Integer::sum);
                    if (tries <= config.autoRetryMaxAttempts) {
                        d.status = Status.QUEUED;
                    } else {
                        end(d, Status.FAILED, (l, copy) -> l.onError(copy, Error.DOWNLOAD_FAILED, e));
                    }
                }
            }
        } finally {
            // A transfer that meets its delete removes what it wrote after the delete.
            synchronized (this) {
                if (d.status == Status.DELETED) new File(d.file).delete();
            }
            running.remove(d.id);
            startQueued();
        }
    }

    private interface Event {
        void send(FetchListener listener, Download download);
    }

    private void report(Download download, Event event) {
        Download copy = download.copy();
        main.post(() -> {
            for (FetchListener l : listeners) event.send(l, copy);
        });
    }

    private void load() {
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Map<String, String> extras = new HashMap<>();
                JSONObject e = o.getJSONObject("extras");
                for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extras.put(key, e.getString(key));
                }
                Download d = new Download(o.getInt("id"), o.getString("url"), o.getString("file"), o.getInt("group"), new Extras(extras));
                d.status = Status.valueOf(o.getString("status"));
                // A download that was running when the process ended goes back to the queue.
                if (d.status == Status.DOWNLOADING) d.status = Status.QUEUED;
                d.downloaded = o.getLong("downloaded");
                d.total = o.getLong("total");
                downloads.put(d.id, d);
            }
        } catch (Exception e) {
            // No store yet: nothing to load.
        }
    }

    private void save() {
        try {
            JSONArray array = new JSONArray();
            for (Download d : downloads.values()) {
                array.put(new JSONObject().put("id", d.id).put("url", d.url).put("file", d.file).put("group", d.group)
                        .put("extras", new JSONObject(d.extras.getMap())).put("status", d.status.name())
                        .put("downloaded", d.downloaded).put("total", d.total));
            }
            store.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(store)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
