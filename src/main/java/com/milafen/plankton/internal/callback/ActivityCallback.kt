package com.milafen.plankton.internal.callback

import android.app.Activity

/**
 * Both callbacks have empty defaults, so implementers override only the events they need.
 */
internal interface ActivityCallback {
    fun onActivityCreated(activity: Activity) {}
    fun onActivityResumed(activity: Activity) {}
}
