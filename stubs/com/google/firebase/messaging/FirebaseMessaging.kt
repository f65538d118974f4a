// Stand-in for Firebase Messaging, a Google service that needs Google Play services and Google's
// servers: it keeps the auto-init flag and sends nothing.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {

    /**
     * Starts false; the library's default is true unless the manifest disables it.
     */
    var isAutoInitEnabled = false

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
