/*
 * A plain holder for one play record's URL, with no validation.
 */
package org.cocos2dx.lib.common.filter;

public class PlayRecord {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
