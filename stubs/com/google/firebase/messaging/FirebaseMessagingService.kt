// Stand-in for Firebase Messaging's service, a Google service that needs Google Play services and
// Google's servers: a plain Service whose onNewToken the messaging service calls with a new token.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onNewToken(token: String?) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
