// Stand-in for Google Mobile Ads, an ad service that needs Google Play services and Google's
// servers: initialising does nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {
    }
}
