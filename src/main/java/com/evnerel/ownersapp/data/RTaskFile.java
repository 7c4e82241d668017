/*
 * One attachment, addressed by tfUrl rather than url as in QTaskFile.
 */
package com.evnerel.ownersapp.data;

public class RTaskFile {
    private String tfUrl;

    public String getTfUrl() {
        return tfUrl;
    }
}
