/*
 * Holder for a share request. Title, image path and content URL have both accessors, content has
 * only a setter, and imageByte and shareType have only getters.
 */
package com.a.q.aq.domain;

/**
 * 分享参数. shareType ("SHARE_FB", "TYPE_TWITTER", "TYPE_LINE", "TYPE_INS") left null opens the
 * share picker.
 */
public class AQShareParams {
    private String title;
    private String content;
    private String imgLocalFullPath;
    private String contentUrl;
    /**
     * No setter exists, so nothing in this class assigns it and getImageByte returns null.
     */
    private byte[] imageByte;
    /**
     * Also without a setter, so in this class it stays null.
     */
    private String shareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgLocalFullPath() {
        return imgLocalFullPath;
    }

    public void setImgLocalFullPath(String imgLocalFullPath) {
        this.imgLocalFullPath = imgLocalFullPath;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public byte[] getImageByte() {
        return imageByte;
    }

    public String getShareType() {
        return shareType;
    }
}
