/*
 * One attached file of a task step, referenced only by its url.
 */
package com.evnerel.ownersapp.data;

public class QTaskFile {
    private String url;

    public String getUrl() {
        return url;
    }
}
