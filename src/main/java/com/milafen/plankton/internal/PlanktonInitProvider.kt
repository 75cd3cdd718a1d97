/*
 * Sets up the library when the app process starts, before any activity exists. onCreate points the
 * static instance at this provider, registers lifecycle callbacks with the application, then
 * builds the component, injects this provider and starts the core manager, in that order. The
 * lifecycle callbacks keep currentActivity and the resumed flag up to date and pass each created
 * or resumed activity on to the registered listeners. The query, insert and other data methods
 * return null or zero.
 */
package com.milafen.plankton.internal

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.milafen.plankton.internal.callback.ActivityCallback
import com.milafen.plankton.internal.manager.PlanktonCoreManager
import com.milafen.plankton.internal.module.AppModule
import com.milafen.plankton.internal.module.DaggerPlanktonComponent
import com.milafen.plankton.internal.module.PlanktonComponent
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Created by Android at app start, before any activity: builds the component, starts the core
 * manager and keeps track of the current activity. It serves no data.
 */
class PlanktonInitProvider : ContentProvider() {

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var planktonComponent: PlanktonComponent
        private set

    /**
     * Filled by injectInitProvider in onCreate, so it must be injected before
     * coreManager.initialize() is called.
     */
    @Inject
    lateinit var coreManager: PlanktonCoreManager

    /**
     * The last created or resumed activity; null once it is destroyed.
     */
    var currentActivity: Activity? = null
        private set

    /**
     * True only between a resume and a pause of currentActivity; registerActivityListener uses it
     * to decide whether to send a new listener an immediate resume.
     */
    private var resumed = false
    /**
     * Copy-on-write, so a listener can register while the callbacks are looping over the list
     * without making that loop fail.
     */
    private val activityListeners = CopyOnWriteArrayList<ActivityCallback>()

    override fun onCreate(): Boolean {
        // Assigned first, so getInstance() already works while the component is built and the core
        // manager initializes.
        instance = this
        val application = context!!.applicationContext as Application
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // The component has to be built before injectInitProvider can fill coreManager, which the
        // next line uses.
        planktonComponent = DaggerPlanktonComponent.builder().appModule(AppModule(application)).build()
        planktonComponent.injectInitProvider(this)
        coreManager.initialize()
        return true
    }

    /**
     * The listener hears of every activity created or resumed from now on; when an activity is
     * resumed already, it hears of that one at once.
     */
    internal fun registerActivityListener(listener: ActivityCallback) {
        activityListeners.add(listener)
        val activity = currentActivity
        if (activity != null && resumed) {
            // The late call happens on the activity's UI thread, the same thread that lifecycle
            // callbacks run on.
            activity.runOnUiThread { listener.onActivityResumed(activity) }
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentActivity = activity
            activityListeners.forEach { it.onActivityCreated(activity) }
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
            resumed = true
            activityListeners.forEach { it.onActivityResumed(activity) }
        }

        override fun onActivityPaused(activity: Activity) {
            // A pause from any other activity is ignored, so an activity that was replaced cannot
            // clear the flag for the current one.
            if (activity == currentActivity) resumed = false
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Only the tracked activity clears the field; destroying an older activity after a
            // newer one was created leaves the newer one in place.
            if (activity == currentActivity) currentActivity = null
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        private lateinit var instance: PlanktonInitProvider

        /**
         * Throws if it is called before the provider's onCreate has run.
         */
        @JvmStatic
        fun getInstance(): PlanktonInitProvider = instance
    }
}
