// Stand-in for the Facebook Audience Network SDK (not rebuilt here): test device settings, which have no effect.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceId) {
    }
}
