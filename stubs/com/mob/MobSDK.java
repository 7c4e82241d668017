// Stand-in for the Mob SDK (com.mob.MobSDK): stores the privacy-policy answer; nothing is sent.
package com.mob;

public class MobSDK {
    private static boolean policyGranted;

    /**
     * The callback is ignored in this stub, unlike MobSDK, which reports the outcome of the
     * submission to it.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
