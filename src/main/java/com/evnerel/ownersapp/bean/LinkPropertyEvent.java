/*
 * An empty marker with no state; only its type carries meaning.
 */
package com.evnerel.ownersapp.bean;

public class LinkPropertyEvent {
    public LinkPropertyEvent() {
    }
}
