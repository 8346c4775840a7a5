// Stand-in for Google Mobile Ads' InterstitialAd, an ad service that is not rebuilt here: the app
// names it as a field type only.
package com.google.android.gms.ads;

public final class InterstitialAd {
}
