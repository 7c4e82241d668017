// Stand-in for the Baidu location SDK (com.baidu.location) LocationClient: delivers no fix; start and
// stop only record the state, and the listener is never called.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private BDLocationListener listener;
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Stored and never read, whereas Baidu's client locates by these options.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
