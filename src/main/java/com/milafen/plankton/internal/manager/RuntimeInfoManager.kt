/*
 * Holds the runtime snapshot of the host app, the device and the player for the rest of the SDK.
 * Construction fills appInfo from the package manager. It also restores or creates playerInfo from
 * shared preferences, raising the session number and resetting the start time on each launch.
 * initialize() waits for the helper's install id callback before it fills deviceInfo and marks the
 * manager ready, so deviceInfo must not be read before that. Player info is written back to
 * preferences whenever its setter runs or persistPlayerInfo() is called.
 */
package com.milafen.plankton.internal.manager

import android.content.Context
import android.os.Build
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.AppInfo
import com.milafen.plankton.internal.data.DeviceInfo
import com.milafen.plankton.internal.data.InternetState
import com.milafen.plankton.internal.data.PlanktonConfig
import com.milafen.plankton.internal.data.PlayerInfo
import com.milafen.plankton.internal.exception.ShareException
import com.milafen.plankton.internal.exception.StateException
import com.milafen.plankton.internal.helper.ConfigHelper
import com.milafen.plankton.internal.helper.DeviceInfoHelper
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.helper.SharedPrefHelper
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class RuntimeInfoManager @Inject constructor(
    internal val context: Context,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val sharedPrefHelper: SharedPrefHelper,
    configHelper: ConfigHelper
) {

    /**
     * initializing makes a second initialize() fail while the install id lookup is pending; both
     * flags are changed only inside synchronized(this).
     */
    private var initializing = false
    private var initialized = false

    /**
     * The setter logs only real transitions but always stores the value, so repeated equal
     * assignments stay silent.
     */
    internal var internetState: InternetState = InternetState.Unknown
        set(value) {
            if (field != value) {
                Logger.debug(TAG, "Internet state changed from $field to $value")
            }

            field = value
        }

    /**
     * The reference is taken once, when this singleton is constructed.
     */
    internal val remoteConfig: PlanktonConfig? = configHelper.config
    /**
     * Assigned in init before anything else, so it is always set once construction finishes.
     */
    internal lateinit var appInfo: AppInfo
        private set

    /**
     * Assigned only by collectDeviceInfo inside the initialize callback; reading it or copying it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var deviceInfo: DeviceInfo
        private set

    private lateinit var currentPlayerInfo: PlayerInfo

    /**
     * Every assignment, including the first one during construction, also saves the value under
     * PLAYER_INFO_KEY, so memory and preferences stay in step.
     */
    internal var playerInfo: PlayerInfo
        get() = currentPlayerInfo
        private set(value) {
            Logger.debug(TAG, "Updating Player info: $value")
            currentPlayerInfo = value
            sharedPrefHelper.putObject(PLAYER_INFO_KEY, value)
        }

    /**
     * Both steps run synchronously on the thread that constructs the singleton, doing package
     * manager and preference reads there.
     */
    init {
        loadAppInfo()
        initPlayerInfo()
    }

    internal fun checkInitialized() {
        if (!initialized) throw ShareException("must call initialize before usage")
    }

    /**
     * If already initialized, the callback runs at once on the caller's thread. Otherwise the
     * first caller claims the initializing flag, and a second call before the helper answers
     * throws StateException instead of queuing its callback. When the install id step calls back,
     * device info is collected, the flags flip, and only then does the callback run.
     */
    internal fun initialize(callback: SimpleCallback) {
        if (initialized) {
            callback.run()
            return
        }

        synchronized(this) {
            if (initializing) {
                throw StateException("already initializing")
            }

            initializing = true
        }

        deviceInfoHelper.initAppInstallId(object : SimpleCallback {
            override fun run() {
                collectDeviceInfo()
                markInitialized()
                callback.run()
            }
        })
    }

    internal fun isInitialized(): Boolean = initialized

    /**
     * Null or empty ids are ignored. Otherwise the id goes to the helper, to preferences and into
     * a copy of deviceInfo; the copy needs deviceInfo, so this throws if initialization has not
     * completed.
     */
    internal fun setAppMetricaId(appMetricaId: String?) {
        if (!appMetricaId.isNullOrEmpty()) {
            deviceInfoHelper.appMetricaId = appMetricaId
            deviceInfoHelper.writeSharedPref("appMetricaId", appMetricaId)
            deviceInfo = deviceInfo.copy(appMetricaId = appMetricaId)
        }
    }

    /**
     * Same pattern for the device id: empty input is ignored, and deviceInfo must already exist.
     */
    internal fun setDeviceId(deviceId: String?) {
        if (!deviceId.isNullOrEmpty()) {
            deviceInfoHelper.deviceId = deviceId
            deviceInfoHelper.writeSharedPref("deviceId", deviceId)
            deviceInfo = deviceInfo.copy(deviceId = deviceId)
        }
    }

    private fun loadAppInfo() {
        val packageName = context.packageName
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)

        // versionName can be null and falls back to an empty string; the SDK version fields are
        // literals.
        appInfo = AppInfo(
            packageName = packageName,
            gameVersion = packageInfo.versionName ?: "",
            gameVersionCode = packageInfo.versionCode,
            sdkVersion = "5.13.1",
            sdkVersionCode = 51301
        )

        Logger.debug(TAG, "AppInfo is: $appInfo")

        logSdkVersion()
    }

    private fun collectDeviceInfo() {
        // Runs only from the initAppInstallId callback, so it reads the helper's values after that
        // step; model, brand and OS values come from android.os.Build.
        deviceInfo = DeviceInfo(
            adId = deviceInfoHelper.adId,
            isAdIdLimited = deviceInfoHelper.isAdIdLimited,
            appInstallId = deviceInfoHelper.appInstallId,
            deviceId = deviceInfoHelper.deviceId,
            appMetricaId = deviceInfoHelper.appMetricaId,
            deviceModel = Build.MODEL,
            deviceBrand = Build.BRAND,
            osVersion = Build.VERSION.RELEASE,
            androidSdkVersion = Build.VERSION.SDK_INT
        )

        Logger.debug(TAG, "Device info is: $deviceInfo")
    }

    private fun initPlayerInfo() {
        Logger.debug(TAG, "Initializing player info...")

        // A stored or migrated record wins. Only when neither exists is a new player made with a
        // random play id and the current time, other fields keeping PlayerInfo defaults.
        playerInfo = readPlayerInfo() ?: run {
            Logger.debug(TAG, "Player info doesn't exist. Creating a new one...")
            PlayerInfo(
                playId = generateUuid(),
                startingTime = System.currentTimeMillis()
            )
        }
    }

    /**
     * Clears initializing and sets initialized together, under the same lock that initialize()
     * uses.
     */
    private fun markInitialized() {
        synchronized(this) {
            initializing = false
            initialized = true
        }
    }

    /**
     * Reads appInfo, so it can only run once loadAppInfo has assigned it.
     */
    internal fun logSdkVersion() {
        Logger.debug(TAG, "Plankton Android SDK Version: standard-${appInfo.sdkVersion}", true)
    }

    private fun generateUuid(): String = UUID.randomUUID().toString()

    /**
     * Tries the current object key first. A hit counts as a new session: sessionNumber goes up by
     * one and startingTime is reset, e.g. stored session 4 comes back as 5. Otherwise it migrates
     * the older per-field keys, and returns null only when the old session key is missing too.
     */
    private fun readPlayerInfo(): PlayerInfo? {
        Logger.debug(TAG, "Reading player info from new key")
        var playerInfo: PlayerInfo? =
            sharedPrefHelper.getObject(PLAYER_INFO_KEY, PlayerInfo::class.java)?.let {
                it.copy(
                    startingTime = System.currentTimeMillis(),
                    sessionNumber = it.sessionNumber + 1
                )
            }

        if (playerInfo == null) {

            Logger.debug(TAG, "Reading player info from old keys")

            // The old session key alone decides whether any old data is migrated.
            val sessionNumberKey = sharedPrefHelper.keyFor(SESSION_KEY)
            if (!sharedPrefHelper.sharedPreferences
                    .contains(sessionNumberKey)
            ) {
                Logger.debug(TAG, "Old keys don't exist")
                return null
            }

            // The count may have been stored as an int or as a string; getInt throws
            // ClassCastException for a string, which is then parsed, e.g. "7" gives 7 and the new
            // session becomes 8.
            val oldSessionCount = try {
                sharedPrefHelper.sharedPreferences.getInt(sessionNumberKey, 0)
            } catch (e: ClassCastException) {
                sharedPrefHelper.sharedPreferences.getString(sessionNumberKey, "0")!!.toInt()
            }

            val newSessionCount = oldSessionCount + 1

            val levelCount = sharedPrefHelper.sharedPreferences
                .getInt(sharedPrefHelper.keyFor(LEVEL_COUNT_KEY), 0)

            // A missing mode becomes an empty string, and a missing level becomes 0.
            val currentMode =
                sharedPrefHelper.getString(CURRENT_MODE_KEY, null) ?: ""

            val currentLevel =
                sharedPrefHelper.getLong(CURRENT_LEVEL_KEY, 0L)

            // Each old currency value is converted with toLong into a new mutable map; a missing
            // map leaves it empty.
            val currenciesTmp = sharedPrefHelper.getStringMap(CURRENCIES_KEY)
            val currencies = mutableMapOf<String, Long>()
            currenciesTmp?.let {
                for ((k, v) in it) {
                    currencies[k] = v.toLong()
                }
            }

            Logger.debug(
                TAG,
                "\nSN: $newSessionCount\nCM: $currentMode\nCL: $currentLevel\nC: $currencies\n",
                true
            )

            // Migrated players keep their counters but get a new random play id; the result is
            // saved only when initPlayerInfo assigns it through the setter.
            playerInfo =
                PlayerInfo(
                    playId = generateUuid(),
                    startingTime = System.currentTimeMillis(),
                    sessionNumber = newSessionCount,
                    levelCount = levelCount,
                    currentMode = currentMode,
                    currentLevel = currentLevel,
                    currencies = currencies
                )
        }

        return playerInfo
    }

    /**
     * Saves the in-memory value again without going through the setter, so nothing is logged.
     */
    internal fun persistPlayerInfo() {
        sharedPrefHelper.putObject(PLAYER_INFO_KEY, playerInfo)
    }

    companion object {
        private const val TAG = "RuntimeInfoManager"

        /**
         * Key for the whole player record; the keys below are read only for migration in
         * readPlayerInfo.
         */
        private const val PLAYER_INFO_KEY = "PlayerInfo"

        // region Old Keys
        private const val SESSION_KEY = "PlanktonSessionKey"
        private const val LEVEL_COUNT_KEY = "PlanktonLevelCountKey"
        private const val CURRENT_MODE_KEY = "PlanktonCurrentModeKey"
        private const val CURRENT_LEVEL_KEY = "PlanktonCurrentLevelKey"
        private const val CURRENCIES_KEY = "PlanktonCurrenciesKey"
        // endregion
    }
}
