/*
 * Wraps one private SharedPreferences file named "Preferance". Per-video values use a prefix plus
 * the video id as key, so two ids never share an entry, and counts are kept as the server's
 * strings. Category lists go in as JSON array text through saveList and come back through list,
 * which rebuilds the GSCategory objects. Every write uses apply, so it lands in memory at once and
 * reaches disk in the background.
 */
package lorlavia.com.support;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lorlavia.com.model.GSCategory;

/**
 * Stored state, keyed by video id where it belongs to one video: like and dislike flags, the last
 * counts the server gave, the detail screen's download, and the category lists cached for a day.
 */
public class Preferance {

    /**
     * getSharedPreferences returns the same instance for the same name, so fetching it on every
     * call does not reopen the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Preferance", Context.MODE_PRIVATE);
    }

    public static boolean getLike(Context context, String id) {
        // A video that was never liked reads false, the same as one whose like was set to false.
        return prefs(context).getBoolean("like_" + id, false);
    }

    public static void setLike(Context context, String id, boolean like) {
        prefs(context).edit().putBoolean("like_" + id, like).apply();
    }

    public static boolean getdisLike(Context context, String id) {
        return prefs(context).getBoolean("dislike_" + id, false);
    }

    public static void setDisLike(Context context, String id, boolean dislike) {
        prefs(context).edit().putBoolean("dislike_" + id, dislike).apply();
    }

    public static String getLastLike(Context context, String id) {
        // "0" until a count has been stored for this video.
        return prefs(context).getString("last_like_" + id, "0");
    }

    public static void setLastLike(Context context, String id, String count) {
        prefs(context).edit().putString("last_like_" + id, count).apply();
    }

    public static String getLastDisLike(Context context, String id) {
        return prefs(context).getString("last_dislike_" + id, "0");
    }

    public static void setLastDisLike(Context context, String id, String count) {
        prefs(context).edit().putString("last_dislike_" + id, count).apply();
    }

    /** The download of the video running in ManagerDW, 0 when there is none. */
    public static int getDownloadFileValue(Context context, String id) {
        // The key is the video id, so only one download per video can be tracked.
        return prefs(context).getInt("download_" + id, 0);
    }

    public static void setDownloadFileValue(Context context, String id, int downloadId) {
        prefs(context).edit().putInt("download_" + id, downloadId).apply();
    }

    public static String getsaveCurrentDate(Context context) {
        // Empty until the first saveCurrentDate.
        return prefs(context).getString("current_date", "");
    }

    public static void saveCurrentDate(Context context, String date) {
        prefs(context).edit().putString("current_date", date).apply();
    }

    public static void saveVideoCategoryList(Context context, ArrayList<GSCategory> list) {
        saveList(context, "video_categories", list);
    }

    public static void saveTextCategoryList(Context context, ArrayList<GSCategory> list) {
        saveList(context, "text_categories", list);
    }

    public static void saveImageCategoryList(Context context, ArrayList<GSCategory> list) {
        saveList(context, "image_categories", list);
    }

    public static void saveGifCategoryList(Context context, ArrayList<GSCategory> list) {
        saveList(context, "gif_categories", list);
    }

    public static ArrayList<GSCategory> listText(Context context) {
        return list(context, "text_categories");
    }

    public static ArrayList<GSCategory> listImage(Context context) {
        return list(context, "image_categories");
    }

    public static ArrayList<GSCategory> listGIF(Context context) {
        return list(context, "gif_categories");
    }

    public static void clearVideoCategoryList(Context context) {
        prefs(context).edit().remove("video_categories").apply();
    }

    public static void clearTextCategoryList(Context context) {
        // Removing the key makes listText return null, as if nothing had been cached; the other
        // clear methods work the same way for their keys.
        prefs(context).edit().remove("text_categories").apply();
    }

    public static void clearImageCategoryList(Context context) {
        prefs(context).edit().remove("image_categories").apply();
    }

    public static void clearGifCategoryList(Context context) {
        prefs(context).edit().remove("gif_categories").apply();
    }

    private static void saveList(Context context, String key, ArrayList<GSCategory> list) {
        // Each category becomes an object of its five fields, and the key is overwritten with the
        // whole array, so saving replaces the old list rather than merging with it. The list must
        // not be null, since the for-each loop dereferences it.
        JSONArray array = new JSONArray();
        try {
            for (GSCategory c : list) {
                array.put(new JSONObject().put("category_id", c.getCategory_id()).put("category_name", c.getCategory_name())
                        .put("category_image", c.getCategory_image()).put("category_order", c.getCategory_order())
                        .put("category_status", c.getCategory_status()));
            }
        } catch (JSONException e) {
            // A JSONException ends the loop early, but the objects already added are still saved:
            // a failure at the third category stores the first two.
            e.printStackTrace();
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    /** The cached list, or null when none is cached. */
    private static ArrayList<GSCategory> list(Context context, String key) {
        String json = prefs(context).getString(key, null);
        // null, not an empty list, means nothing is cached; a cached empty array comes back as an
        // empty list.
        if (json == null) return null;
        ArrayList<GSCategory> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            // Missing fields read as empty strings through optString.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GSCategory c = new GSCategory();
                c.setCategory_id(o.optString("category_id"));
                c.setCategory_name(o.optString("category_name"));
                c.setCategory_image(o.optString("category_image"));
                c.setCategory_order(o.optString("category_order"));
                c.setCategory_status(o.optString("category_status"));
                list.add(c);
            }
        } catch (JSONException e) {
            // Text that is not a JSON array, or an entry that is not an object, discards the whole
            // list, which then reads as not cached.
            return null;
        }
        return list;
    }
}
