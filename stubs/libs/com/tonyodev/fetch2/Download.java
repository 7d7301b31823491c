// Stand-in for Fetch2 (not served): a download's state. Listeners get copies, so a copy kept by
// the app still shows the state it had when it was handed on.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

/**
 * A concrete class in this stub, whereas Fetch2's Download is an interface.
 */
public class Download {
    final int id;
    final String url;
    final String file;
    final int group;
    final Extras extras;
    Status status = Status.ADDED;
    long downloaded;
    long total = -1;

    Download(int id, String url, String file, int group, Extras extras) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.group = group;
        this.extras = extras;
    }

    Download copy() {
        Download copy = new Download(id, url, file, group, extras);
        copy.status = status;
        copy.downloaded = downloaded;
        copy.total = total;
        return copy;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    public Extras getExtras() {
        return extras;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (status == Status.COMPLETED) return 100;
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
