/*
 * Serializable row model for video lists. itemType picks how a row is drawn, the string fields
 * hold the server's video data, and the public download fields carry live progress. Every string
 * starts as empty text rather than null, so a row built with only an itemType, such as an ad slot
 * or the loading row, can be read without null checks.
 */
package lorlavia.com.model;

import com.tonyodev.fetch2.Download;

import java.io.Serializable;

/**
 * One row of a video list. itemType 9 is a video, 4 an ad slot and 5 the loading row; a video
 * whose status is "3" is a link that opens its tag. The download fields belong to the full-screen
 * feed and do not travel with the model.
 */
public class ModelVideoList implements Serializable {
    /**
     * transient keeps the Download object out of serialization, so a model that is serialized and
     * read back has download set to null.
     */
    public transient Download download;
    /**
     * Unlike download, downloadId, eta and downloadedBytesPerSecond are ordinary fields and are
     * serialized with the model.
     */
    public int downloadId;
    public long eta;
    public long downloadedBytesPerSecond;
    /**
     * Defaults to 9, so the no-argument constructor makes a video row.
     */
    private int itemType = 9;
    private String id = "";
    private String name = "";
    private String imgurl = "";
    private String videourl = "";
    private String tag = "";
    private String downloads = "";
    private String view = "";
    private String share = "";
    private String status = "";
    private String datetime = "";
    private String like = "";
    private String dislike = "";
    private String category_id = "";
    private String category_name = "";
    private String language_id = "";
    private String language_name = "";

    public ModelVideoList() {
    }

    /**
     * For rows without video data: new ModelVideoList(5) is a loading row whose strings all stay
     * empty.
     */
    public ModelVideoList(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDislike() {
        return dislike;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }


    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }


    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }


    public void setLanguage_id(String language_id) {
        this.language_id = language_id;
    }


    public void setLanguage_name(String language_name) {
        this.language_name = language_name;
    }
}
