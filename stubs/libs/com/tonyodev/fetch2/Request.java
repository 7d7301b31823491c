// Stand-in for Fetch2 (not served): a file to download, with its group and extras.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

import java.util.HashMap;

public class Request {
    final String url;
    final String file;
    int groupId;
    Extras extras = new Extras(new HashMap<>());

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }
}
