/*
 * Receives Firebase Cloud Messaging callbacks; when the token is refreshed, it only writes the new
 * token to the debug log.
 */
package com.daldelia.cricketworldcup

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String?) {

        Log.d("TAG", "Refreshed token: $token")


    }

}
