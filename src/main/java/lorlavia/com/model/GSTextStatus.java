/*
 * Plain serializable holder with string getters and setters; every field, counts included, stays
 * text exactly as the server sent it.
 */
package lorlavia.com.model;

import java.io.Serializable;

/**
 * One text, DP image or GIF status. s_count is its serial number in the whole list; view is its
 * like count.
 */
public class GSTextStatus implements Serializable {
    private String id;
    private String textstatus;
    private String imgurl;
    /**
     * A string, so a caller that shows or raises the count has to parse it first.
     */
    private String view;
    private String s_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTextstatus() {
        return textstatus;
    }

    public void setTextstatus(String textstatus) {
        this.textstatus = textstatus;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getS_count() {
        return s_count;
    }

    public void setS_count(String s_count) {
        this.s_count = s_count;
    }
}
