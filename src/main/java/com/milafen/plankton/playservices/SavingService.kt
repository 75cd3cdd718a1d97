/*
 * Saves a game string as a Play Games snapshot from a started service and reports the outcome to
 * Unity through UnityMessenger.AuthEvents.onSaveResult. onStartCommand packs the intent extras
 * into a SaveGameEntity and calls openSnapshot. handleOpenResult then either writes the data or
 * resolves a conflict and loops back through RetryContinuation. writeSnapshot commits the bytes
 * and description, and the completion and failure paths end with stopSelf, either directly or
 * through stopService, which reports false first.
 */
package com.milafen.plankton.playservices

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.SnapshotsClient.DataOrConflict
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

class SavingService : Service() {

	/**
	 * Returning null means the service can only be started, not bound, so all input arrives
	 * through the start intent's extras.
	 */
	override fun onBind(intent: Intent): IBinder? {
		return null
	}

	override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
		val data = intent.extras?.getString("data") as String
		val fileName = intent.extras?.getString("fileName") as String
		val description = intent.extras?.getString("description") as String
		try {
			openSnapshot(
				SaveGameEntity(
					fileName = fileName,
					data = data,
					description = description
				)
			)
		} catch (e: Exception) {
			Logger.debug(TAG, "Error while performing save operation $e")
			UnityMessenger.AuthEvents.onSaveResult(false)
			stopSelf()
		}
		return START_STICKY_COMPATIBILITY
	}

	override fun onDestroy() {
		super.onDestroy()
		Logger.debug(TAG, "Service destroyed!")
	}

	/**
	 * This is the upper bound on the attempt counter that RetryContinuation carries; conflict
	 * handling stops once the continuation for this attempt runs.
	 */
	private val maxRetries = 10

	/**
	 * The client comes from the current activity, which must be non-null or the !! throws into the
	 * catch in onStartCommand. The true flag lets open create the snapshot when the file name does
	 * not exist yet.
	 */
	private fun openSnapshot(saveGameEntity: SaveGameEntity) {
		val currentActivity = PlanktonUtils.getCurrentActivity()!!
		val snapshotsClient: SnapshotsClient = PlayGames.getSnapshotsClient(currentActivity)

		snapshotsClient
			.open(saveGameEntity.fileName, true)
			.addOnFailureListener { e: Exception ->
				Logger.debug(
					TAG,
					"Snapshot client failed to open: $e"
				)
				stopService()
			}.addOnCompleteListener { task: Task<DataOrConflict<Snapshot>> ->
				// A failed open was reported by the failure listener above.
				if (!task.isSuccessful) return@addOnCompleteListener
				try {
					val result = task.getResult(ApiException::class.java)
					handleOpenResult(result, snapshotsClient, saveGameEntity, 0)
				} catch (e: ApiException) {
					e.printStackTrace()
					stopService()
				}
			}
	}

	/**
	 * Runs after each resolveConflict task. A successful resolution is passed back into
	 * handleOpenResult with the next attempt number, because the resolved result can itself be
	 * another conflict.
	 */
	private class RetryContinuation(
		private val attempt: Int,
		private val service: SavingService,
		private val client: SnapshotsClient,
		private val entity: SaveGameEntity
	) : Continuation<DataOrConflict<Snapshot>, Task<DataOrConflict<Snapshot>>> {
		@Throws(Exception::class)
		override fun then(task: Task<DataOrConflict<Snapshot>>): Task<DataOrConflict<Snapshot>> {
			// A failed resolveConflict ends the save with a false result.
			if (!task.isSuccessful) {
				service.stopService()
				return task
			}
			// With maxRetries at 10, the continuations for attempts 0 through 9 re-enter
			// handleOpenResult. The continuation for attempt 10 drops the result and reports
			// false, so at most 11 resolveConflict calls are made.
			if (attempt < service.maxRetries) {
				service.handleOpenResult(task.result, client, entity, attempt + 1)
				return task
			}

			Logger.debug(
				TAG,
				"Save conflict after $attempt tries."
			)
			service.stopService()
			return task
		}
	}

	private fun handleOpenResult(
		result: DataOrConflict<Snapshot>,
		client: SnapshotsClient,
		entity: SaveGameEntity,
		attempt: Int
	) {
		// The null check on conflict guards the !! dereferences below; any other result goes to
		// the write branch.
		if (result.isConflict && result.conflict != null) {
			Logger.debug(
				TAG,
				"Conflict in opening snapshot!"
			)
			var resolvedSnapshot = result.conflict!!.snapshot
			val conflictSnapshot = result.conflict!!.conflictingSnapshot
			// Keeps whichever version was modified later. For example, timestamps of 2000 for the
			// conflicting snapshot and 1000 for the current one pick the conflicting snapshot,
			// while equal timestamps keep the current one.
			if (conflictSnapshot.metadata.lastModifiedTimestamp > resolvedSnapshot.metadata.lastModifiedTimestamp) {
				resolvedSnapshot = result.conflict!!.conflictingSnapshot
			}
			client
				.resolveConflict(result.conflict!!.conflictId, resolvedSnapshot)
				.continueWithTask(RetryContinuation(attempt, this, client, entity))
		} else {
			Logger.debug(TAG, "Processing snapshot data...")
			result.data?.let { writeSnapshot(it, entity) }
		}
	}

	private fun writeSnapshot(
		snapshot: Snapshot,
		entity: SaveGameEntity
	) {
		val dataBytes = entity.data.toByteArray(Charsets.UTF_8)
		// The complete listener reports true or false from the commit task and then stops the
		// service in both cases.
		commitSnapshot(snapshot, dataBytes, entity.description)
			.addOnCompleteListener { task ->
				if (task.isSuccessful) {
					Logger.debug(TAG, "Game saved successfully.")
					UnityMessenger.AuthEvents.onSaveResult(true)
				} else {
					Logger.debug(
						TAG,
						"Failed to save game: ${task.exception}"
					)
					UnityMessenger.AuthEvents.onSaveResult(false)
				}
				stopSelf()
			}
	}

	private fun commitSnapshot(
		snapshot: Snapshot,
		data: ByteArray,
		description: String
	): Task<SnapshotMetadata> {
		// Set the data payload for the snapshot
		snapshot.snapshotContents.writeBytes(data)
		val metadataChange = SnapshotMetadataChange.Builder()
			.setDescription(description)
			.build()
		val currentActivity = PlanktonUtils.getCurrentActivity()!!
		val snapshotsClient: SnapshotsClient = PlayGames.getSnapshotsClient(currentActivity)
		return snapshotsClient.commitAndClose(snapshot, metadataChange)
	}

	/**
	 * Shared exit for the failure paths: it tells Unity the save failed, then stops the service.
	 */
	private fun stopService() {
		UnityMessenger.AuthEvents.onSaveResult(false)
		stopSelf()
	}

	companion object {
		private const val TAG = "PlanktonSavingService"
	}
}
