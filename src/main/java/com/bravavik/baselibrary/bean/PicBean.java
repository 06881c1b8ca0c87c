/*
 * Holds a picture as either a Uri or a URL string, and each constructor sets just one of them.
 */
package com.bravavik.baselibrary.bean;

import android.net.Uri;
import android.text.TextUtils;

public class PicBean {
    private Uri uri;
    private String url;


    public PicBean(Uri uri) {
        this.uri = uri;
    }

    public PicBean(String url) {
        this.url = url;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * A bean built from a Uri returns an empty string here, while one built from a URL returns
     * null from getUri.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
