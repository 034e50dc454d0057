// Stand-in for Google's ads SDK, which no registry here serves: only the members the app calls. No network, no ad content.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
