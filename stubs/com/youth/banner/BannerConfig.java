// Stand-in for Banner 1.4 (com.youth.banner) BannerConfig: the indicator gravity constant the app uses.
package com.youth.banner;

/**
 * This stub holds only CENTER. Banner 1.4's BannerConfig also defines LEFT, RIGHT and the banner
 * styles.
 */
public class BannerConfig {
    public static final int CENTER = 6;
}
