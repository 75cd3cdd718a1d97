/*
 * Routes the result of the Firebase token task to FcmTokenProvider.
 */
package com.milafen.plankton.cloudmessaging

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class TokenCompleteListener<TResult>(private val fcmTokenProvider: FcmTokenProvider) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        // Returning on failure keeps the result from being read; the nullable task exception goes
        // to onTokenFailed.
        if (!task.isSuccessful) {
            fcmTokenProvider.onTokenFailed(task.exception)
            return
        }

        // Get new FCM registration token
        fcmTokenProvider.onTokenReceived(task.result as String?)
    }
}
