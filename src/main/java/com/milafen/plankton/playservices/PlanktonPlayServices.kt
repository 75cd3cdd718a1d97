/*
 * Wraps Google Play Games Services v2 sign-in, server auth code, player info and snapshot save and
 * load for the Unity side, reporting each outcome through UnityMessenger.AuthEvents. Each public
 * method packs itself and a join point into a closure and hands it to advise, which runs
 * SecurityVerifier and then lets PlanktonAspect decide whether to proceed into the matching
 * companion body. The signInClient field is shared state: initialize sets it, and signIn,
 * getServerSideParams and getPlayerInfo depend on it, so initialize must have run first. Results
 * arrive asynchronously through the listener objects at the bottom of the class.
 */
package com.milafen.plankton.playservices

import android.content.Intent
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.SecurityVerifier
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.Player
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.reflect.MethodSignature
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.reflect.Factory

@Singleton
class PlanktonPlayServices @Inject constructor() {

    companion object {
        const val TAG = "PlanktonPlayServices"
        const val SERVER_CLIENT_ID_KEY = "pl_server_client_id"

        private val factory = Factory("PlanktonPlayServices.kt", PlanktonPlayServices::class.java)
        /**
         * One static join-point part per advised method, built once per class, recording its name,
         * declaring type and parameter types and names; advise reads the method's EventAnnotation
         * back through this signature.
         */
        private val initializeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "initialize", "com.milafen.plankton.playservices.PlanktonPlayServices", "", "", "", "void"), 36)
        private val signInJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "signIn", "com.milafen.plankton.playservices.PlanktonPlayServices", "", "", "", "void"), 53)
        private val getServerSideParamsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "getServerSideParams", "com.milafen.plankton.playservices.PlanktonPlayServices", "", "", "", "void"), 63)
        private val saveJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "save", "com.milafen.plankton.playservices.PlanktonPlayServices", "java.lang.String:java.lang.String:java.lang.String", "fileName:data:description", "", "void"), 84)
        private val loadJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "load", "com.milafen.plankton.playservices.PlanktonPlayServices", "java.lang.String", "fileName", "", "void"), 99)
        private val getPlayerInfoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "getPlayerInfo", "com.milafen.plankton.playservices.PlanktonPlayServices", "", "", "", "void"), 119)

        // The woven bodies of the annotated methods below; each closure's run() calls one of them.
        @JvmStatic
        fun initWhenReady(playServices: PlanktonPlayServices, joinPoint: JoinPoint): Unit = with(playServices) {
            // signInClient is only set once this block runs, so until then the methods that depend
            // on it see null.
            PlanktonUtils.runWhenActivityAvailable {
                signInClient = PlayGames.getGamesSignInClient(this)
                // isAuthenticated only checks for an existing automatic sign-in; a completed task
                // can still carry isAuthenticated false, which is forwarded as-is, while a failed
                // task reports false.
                signInClient?.isAuthenticated()
                    ?.addOnSuccessListener(SignInSuccessListener)
                    ?.addOnFailureListener(AutoSignInFailureListener)

                Logger.debug(TAG, "Initialized Google Play Games Services v2.")
            }
        }

        @JvmStatic
        fun manualSignIn(playServices: PlanktonPlayServices, joinPoint: JoinPoint): Unit = with(playServices) {
            Logger.debug(TAG, "Manually signing in to Google Play Games...")
            // With no client yet, the safe-call chain stops here and nothing is sent to Unity.
            signInClient?.signIn()
                ?.addOnSuccessListener(ManualSignInSuccessListener)
                ?.addOnFailureListener(ManualSignInFailureListener)
        }

        @JvmStatic
        fun fetchServerSideParams(playServices: PlanktonPlayServices, joinPoint: JoinPoint): Unit = with(playServices) {
            Logger.debug(TAG, "Getting server side params...")

            val clientId = getServerClientId()

            // Both the resource and the client must exist; otherwise Unity gets false at once
            // without any network call. The false argument asks Play Games not to force a refresh
            // token.
            if (clientId != null && signInClient != null) {
                signInClient?.requestServerSideAccess(clientId, false)
                    ?.addOnSuccessListener(ServerAuthCodeSuccessListener)
                    ?.addOnFailureListener(ServerAuthCodeFailureListener)

                // Returning here keeps the false report below for missing prerequisites only; an
                // async failure is reported by ServerAuthCodeFailureListener instead.
                return
            }

            UnityMessenger.AuthEvents.onServerSideParamsResult(false)
        }

        @JvmStatic
        fun saveFile(playServices: PlanktonPlayServices, fileName: String, data: String, description: String, joinPoint: JoinPoint): Unit = with(playServices) {
            Logger.debug(TAG, "Starting to save... filename: $fileName, data: $data, description: $description")

            // The write itself is done by SavingService; this body only passes the three strings
            // to it as intent extras.
            val intent: Intent = Intent(PlanktonUtils.getApplication(), SavingService::class.java)
                .putExtra("fileName", fileName)
                .putExtra("data", data)
                .putExtra("description", description)

            // The !! throws NullPointerException when no activity is current, so save must be
            // called while an activity is present.
            PlanktonUtils.getCurrentActivity()!!.startService(intent)
        }

        @JvmStatic
        fun loadFile(playServices: PlanktonPlayServices, fileName: String, joinPoint: JoinPoint): Unit = with(playServices) {
            Logger.debug(TAG, "Starting to load file: $fileName")

            val activity = PlanktonUtils.getCurrentActivity()!!
            val snapshotClient: SnapshotsClient = PlayGames.getSnapshotsClient(activity)

            val conflictResolutionPolicy: Int = 3

            // Passing true creates the snapshot when it does not exist, so loading a new name
            // yields empty contents and reports "" rather than failing.
            val task = snapshotClient.open(fileName, true, conflictResolutionPolicy)
            attachSnapshotListeners(task)
            // Once read and reported, the opened snapshot is discarded, so it does not stay open.
            task.addOnSuccessListener { it.data?.let(snapshotClient::discardAndClose) }
        }

        @JvmStatic
        fun fetchPlayerInfo(playServices: PlanktonPlayServices, joinPoint: JoinPoint): Unit = with(playServices) {
            Logger.debug(TAG, "Getting player info...")

            // Only the presence of a client is checked, not whether sign-in succeeded; a player
            // request made while signed out is reported by PlayerInfoFailureListener.
            if (signInClient != null) {
                val activity = PlanktonUtils.getCurrentActivity()!!
                PlayGames.getPlayersClient(activity)
                    .currentPlayer
                    .addOnSuccessListener(PlayerInfoSuccessListener)
                    .addOnFailureListener(PlayerInfoFailureListener)
            } else {
                UnityMessenger.AuthEvents.onPlayerInfoResult(false)
            }
        }
    }

    /**
     * Null until initialize's deferred block runs; written there and read by the manual sign-in,
     * server-side and player-info bodies.
     */
    private var signInClient: GamesSignInClient? = null

    @SimpleMarker
    @EventAnnotation(type = AspectType.PlayServices, methodName = "OnSignInResult", message = "false")
    fun initialize() = advise(GameInitializeClosure(arrayOf(this, Factory.makeJP(initializeJoinPoint, this, this))))

    @SimpleMarker
    @EventAnnotation(type = AspectType.PlayServices, methodName = "OnSignInResult", message = "false")
    fun signIn() = advise(GameSignInClosure(arrayOf(this, Factory.makeJP(signInJoinPoint, this, this))))

    @SimpleMarker
    @EventAnnotation(type = AspectType.PlayServices)
    fun getServerSideParams() = advise(GameServerSideParamsClosure(arrayOf(this, Factory.makeJP(getServerSideParamsJoinPoint, this, this))))

    @SimpleMarker
    @EventAnnotation(type = AspectType.PlayServices, methodName = "OnSaveResult", message = "false")
    fun save(fileName: String, data: String, description: String) = advise(GameSaveClosure(arrayOf(this, fileName, data, description,
        Factory.makeJP(saveJoinPoint, this, this, arrayOf<Any?>(fileName, data, description)))))

    @SimpleMarker
    @EventAnnotation(type = AspectType.PlayServices, methodName = "OnLoadResult")
    fun load(fileName: String) = advise(GameLoadClosure(arrayOf(this, fileName, Factory.makeJP(loadJoinPoint, this, this, fileName))))

    @SimpleMarker
    @EventAnnotation(type = AspectType.PlayServices)
    fun getPlayerInfo() = advise(GamePlayerInfoClosure(arrayOf(this, Factory.makeJP(getPlayerInfoJoinPoint, this, this))))

    /**
     * Runs the security check first, then the dependency advice with the closure that holds the
     * method's body, as ajc would weave @SimpleMarker and @EventAnnotation.
     */
    private fun advise(closure: AroundClosure) {
        // linkClosureAndJoinPoint returns the join point stored last in the closure's state array
        // and attaches the closure to it, so proceeding from the aspect runs the closure, and with
        // it the companion body.
        val joinPoint = closure.linkClosureAndJoinPoint()
        // When verification fails, the body never runs and Unity receives no result; only the
        // debug line below is written.
        if (SecurityVerifier.verify(PlanktonUtils)) {
            // The annotation is read reflectively from the public method named in the join point's
            // signature and passed with the join point, so the aspect can see its type, methodName
            // and message.
            val marker = (joinPoint.signature as MethodSignature).method.getAnnotation(EventAnnotation::class.java)
            PlanktonAspect.aspectOf().bypassIfDependencyMissing(joinPoint, marker)
        } else {
            Logger.debug(PlanktonAspect.TAG, "Method is skipped because your security check wasn't verified.", true)
        }
    }

    /**
     * Registers the listeners in the order failure, read, complete; completion fires after either
     * outcome, so each load sends exactly one onLoadResult.
     */
    private fun attachSnapshotListeners(it: Task<SnapshotsClient.DataOrConflict<Snapshot>> ) {
        // Shared between the success listener, which fills it, and the completion listener, which reports it
        val loadedData = Ref.ObjectRef<String>()
        // Starting at "" means a failed open or a failed read still reports an empty string, e.g.
        // an open that throws logs the error and Unity then receives "".
        loadedData.element = ""
        it.addOnFailureListener(SnapshotOpenFailureListener)
            .addOnSuccessListener(SnapshotReadListener(loadedData))
            .addOnCompleteListener(SnapshotCompleteListener(loadedData))
    }

    private fun getServerClientId(): String? = PlanktonUtils.getStringResource(SERVER_CLIENT_ID_KEY)

    /**
     * Only initialize's isAuthenticated task uses this listener.
     */
    object SignInSuccessListener : OnSuccessListener<AuthenticationResult> {
        override fun onSuccess(result: AuthenticationResult) {
            UnityMessenger.AuthEvents.onSignInResult(result.isAuthenticated)
        }
    }

    object AutoSignInFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {
            Logger.errorWithThrowable(TAG, "Auto sign-in failed!", it)
            UnityMessenger.AuthEvents.onSignInResult(false)
        }
    }

    object ManualSignInSuccessListener : OnSuccessListener<AuthenticationResult> {
        override fun onSuccess(result: AuthenticationResult) {
            UnityMessenger.AuthEvents.onSignInResult(result.isAuthenticated)
        }
    }

    object ManualSignInFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {
            Logger.errorWithThrowable(TAG, "Manual sign-in failed!", it)
            UnityMessenger.AuthEvents.onSignInResult(false)
        }
    }

    /**
     * The server auth code is forwarded together with true; only this path sends a token.
     */
    object ServerAuthCodeSuccessListener : OnSuccessListener<String> {
        override fun onSuccess(token: String) {
            UnityMessenger.AuthEvents.onServerSideParamsResult(true, token)
        }
    }

    object ServerAuthCodeFailureListener  : OnFailureListener {
        override fun onFailure(it: Exception) {
            Logger.errorWithThrowable(TAG, "Failed to retrieve auth code for server side access!", it)
            UnityMessenger.AuthEvents.onServerSideParamsResult(false)
        }
    }

    /**
     * Only logs; the report to Unity for this case comes from SnapshotCompleteListener with the
     * initial "".
     */
    object SnapshotOpenFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {
            Logger.debug(TAG, "Error while opening Snapshot: $it")
        }
    }

    /**
     * Fills the shared reference that SnapshotCompleteListener later reports.
     */
    class SnapshotReadListener(private val snapshotData: Ref.ObjectRef<String>) : OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>> {
        override fun onSuccess(it: SnapshotsClient.DataOrConflict<Snapshot>) {
            val snapshot = it.data

            // A null snapshot is only logged; the safe calls below then yield a null blob, so the
            // shared value becomes "".
            if (snapshot == null) {
                Logger.debug(TAG, "Snapshot is null")
            }

            try {
                val blob = snapshot?.snapshotContents?.readFully()
                // The bytes are decoded with the platform default charset.
                val data = blob?.let { String(it) } ?: ""
                snapshotData.element = data
                Logger.debug(TAG, "Data loaded successfully: ${snapshotData.element}")
            } catch (e: java.lang.Exception) {
                Logger.debug(TAG, "Error while reading Snapshot: $e")
            }
        }
    }

    class SnapshotCompleteListener(private val snapshotData: Ref.ObjectRef<String>) : OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {
        override fun onComplete(it: Task<SnapshotsClient.DataOrConflict<Snapshot>>) {
            // Reports whatever the read listener stored, without checking whether the task
            // succeeded, so Unity cannot tell an empty save from a failed load.
            UnityMessenger.AuthEvents.onLoadResult(snapshotData.element)
        }
    }

    object PlayerInfoSuccessListener : OnSuccessListener<Player> {
        override fun onSuccess(player: Player) {
            // Sends the player's id and display name along with true.
            UnityMessenger.AuthEvents.onPlayerInfoResult(true, player.playerId, player.displayName)
        }
    }

    object PlayerInfoFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {
            Logger.errorWithThrowable(TAG, "Failed to retrieve player info!", it)
            // Reports false with no player fields after logging the exception.
            UnityMessenger.AuthEvents.onPlayerInfoResult(false)
        }
    }
}
