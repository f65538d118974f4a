// Stand-in for Firebase Analytics, a Google service that needs Google Play services and Google's
// servers: logEvent writes the event and its parameters to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    object Param {
        const val CONTENT_TYPE = "content_type"
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
    }

    fun logEvent(name: String, params: Bundle?) {
        // Non-String parameter values log as null, since getString gives null for them; the
        // library sends them.
        Log.i("FirebaseAnalytics", "$name " + params?.keySet()?.sorted()?.joinToString { "$it=${params.getString(it)}" })
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
