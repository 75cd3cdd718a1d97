/*
 * Around-closure that resumes AppsFlyer start-up. run reads the AppsFlyerAnalytics instance,
 * TrackerConfig, SimpleCallback and JoinPoint from state slots 0 to 3, passes them to
 * AppsFlyerAnalytics.startTracker, and returns null, ignoring its args array.
 */
package com.milafen.plankton.analytics.providers;

import com.milafen.plankton.internal.callback.SimpleCallback;
import com.milafen.plankton.internal.data.TrackerConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppsFlyerInitializeClosure extends AroundClosure {
   public AppsFlyerInitializeClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppsFlyerAnalytics analytics = (AppsFlyerAnalytics)state[0];
      TrackerConfig config = (TrackerConfig)state[1];
      SimpleCallback callback = (SimpleCallback)state[2];
      AppsFlyerAnalytics.startTracker(analytics, config, callback, (JoinPoint)state[3]);
      return null;
   }
}
