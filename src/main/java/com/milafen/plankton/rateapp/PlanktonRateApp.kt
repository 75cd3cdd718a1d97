/*
 * Requests and launches the Play in-app review flow and reports the outcome to Unity as an
 * "OnRateAppResult" message carrying "true" or "false". show proceeds only when
 * SecurityVerifier.verify passes; it then hands a join point and the method's EventAnnotation to
 * PlanktonAspect.bypassIfDependencyMissing. showReviewFlow requests ReviewInfo, and
 * RateFlowCompleteListener stores it in reviewInfo and calls launchReview, which starts the flow
 * on the current activity. Failed requests or launches send "false" through reportNotRated.
 */
package com.milafen.plankton.rateapp

import android.content.Context
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.SecurityVerifier
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import javax.inject.Inject
import javax.inject.Singleton
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.reflect.MethodSignature
import org.aspectj.runtime.reflect.Factory

@Singleton
class PlanktonRateApp @Inject constructor(context: Context) {

	private val rateAppManager: ReviewManager =
		ReviewManagerFactory.create(context)
	/**
	 * Stays null until a review request succeeds; while it is null, launchReview reports false
	 * instead of launching.
	 */
	private var reviewInfo: ReviewInfo? = null

	@SimpleMarker
	@EventAnnotation(type = AspectType.RateApp, methodName = "OnRateAppResult", message = "false")
	fun show() {
		// Woven form: the security check first, then the dependency advice around showReviewFlow.
		val joinPoint = RateAppClosure(arrayOf(this, Factory.makeJP(showJoinPoint, this, this))).linkClosureAndJoinPoint()
		if (SecurityVerifier.verify(PlanktonUtils)) {
			val marker = (joinPoint.signature as MethodSignature).method.getAnnotation(EventAnnotation::class.java)
			PlanktonAspect.aspectOf().bypassIfDependencyMissing(joinPoint, marker)
		} else {
			// When verification fails, no result message is sent to Unity; only this log is
			// written.
			Logger.debug(PlanktonAspect.TAG, "Method is skipped because your security check wasn't verified.", true)
		}
	}

	private fun launchReview() {
		reviewInfo?.let {
			rateAppManager
				.launchReviewFlow(PlanktonUtils.getCurrentActivity()!!, it)
				.addOnSuccessListener(
					RateFlowSuccessListener
				)
				.addOnFailureListener {
					Logger.errorWithThrowable(TAG, "RateApp failed to show", it, false)
					// A launch failure reports "false", while a successful launch is reported as
					// "true" by RateFlowSuccessListener.
					reportNotRated()
				}
			return
		}
		Logger.warn(TAG, "ReviewInfo not loaded yet. First call show method", false)
		reportNotRated()
	}

	private fun reportNotRated() {
		UnityMessenger.sendMessage(
			"OnRateAppResult",
			"false"
		)
	}

	private class RateFlowCompleteListener(private val rateApp: PlanktonRateApp) : OnCompleteListener<ReviewInfo> {
		override fun onComplete(task: Task<ReviewInfo>) {
			if (task.isSuccessful) {
				Logger.debug(TAG, "RateApp request successful. Launching...")
				// reviewInfo must be set before launchReview runs, because launchReview reads it
				// and reports false while it is null.
				rateApp.reviewInfo = task.result
				rateApp.launchReview()
			} else {
				Logger.errorWithThrowable(TAG, "Failed to request rateApp flow", task.exception, false)
				rateApp.reportNotRated()
			}
		}
	}

	/**
	 * One shared instance is enough because the listener keeps no state.
	 */
	private object RateFlowSuccessListener : OnSuccessListener<Void?> {
		override fun onSuccess(result: Void?) {
			Logger.debug(TAG, "RateApp flow completed and showed successfully")
			UnityMessenger.sendMessage(
				"OnRateAppResult",
				"true"
			)
		}
	}

	companion object {
		private const val TAG = "PlanktonRateApp"

		private val factory = Factory("PlanktonRateApp.kt", PlanktonRateApp::class.java)
		private val showJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "show", "com.milafen.plankton.rateapp.PlanktonRateApp", "", "", "", "void"), 31)

		@JvmStatic
		fun showReviewFlow(rateApp: PlanktonRateApp, joinPoint: JoinPoint): Unit = with(rateApp) {
			Logger.debug(TAG, "show() called")
			val request = rateAppManager.requestReviewFlow()
			request.addOnCompleteListener(RateFlowCompleteListener(this))
		}
	}
}
