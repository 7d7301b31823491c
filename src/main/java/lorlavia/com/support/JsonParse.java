/*
 * Turns a status page's JSON into GSTextStatus rows: every object in the "data" array becomes one
 * row, a missing array gives an empty list, and missing keys read as empty strings except view,
 * which reads as "0".
 */
package lorlavia.com.support;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lorlavia.com.model.GSTextStatus;

/**
 * Reads the "data" items of a status page. s_count is each item's serial number in the whole
 * list: on page 2 with limit 20 the first item is number 21.
 */
public class JsonParse {

    /** The screens make one with their context; the parse needs none. */
    public JsonParse(Context context) {
    }

    public ArrayList parseStatus(JSONObject jsonObject, int page, int limit) {
        ArrayList<GSTextStatus> statuses = new ArrayList<>();
        JSONArray data = jsonObject.optJSONArray("data");
        if (data == null) return statuses;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            GSTextStatus status = new GSTextStatus();
            status.setId(item.optString("id"));
            status.setTextstatus(item.optString("textstatus"));
            status.setImgurl(item.optString("imgurl"));
            status.setView(item.optString("view", "0"));
            // i also counts skipped non-object entries, so numbering follows array positions: on
            // page 3 with limit 10, the fifth entry (i = 4) gets 2*10+4+1 = 25.
            status.setS_count(String.valueOf((page - 1) * limit + i + 1));
            statuses.add(status);
        }
        return statuses;
    }
}
