// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): the setters store; show shows nothing
// and shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    private boolean disableSSO;
    private String text;
    private String imagePath;
    private String site;

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * ShareSDK's own show opens a share menu; here the stored values are never read.
     */
    public void show(Context context) {
    }
}
