/*
 * Base reply holder with mutable code and content; both stay null when a reply lacks them, so
 * compare as "000000".equals(code).
 */
package com.evnerel.ownersapp.data;

/**
 * Common reply fields: code ("000000" = success) and content (message).
 */
public class BaseData {
    private String code;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
