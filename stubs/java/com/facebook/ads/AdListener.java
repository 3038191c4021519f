// Stand-in for the Facebook Audience Network SDK (not rebuilt here): the callbacks of an ad request.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
