/*
 * AspectJ around-closure that replays AppMetricaAnalytics initialization. run ignores its argument
 * array, reads the target, TrackerConfig, SimpleCallback and JoinPoint from state slots 0 to 3,
 * calls doInitialize and returns null.
 */
package com.milafen.plankton.analytics.providers;

import com.milafen.plankton.internal.callback.SimpleCallback;
import com.milafen.plankton.internal.data.TrackerConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppMetricaInitializeClosure extends AroundClosure {
   public AppMetricaInitializeClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppMetricaAnalytics analytics = (AppMetricaAnalytics)state[0];
      TrackerConfig config = (TrackerConfig)state[1];
      SimpleCallback callback = (SimpleCallback)state[2];
      AppMetricaAnalytics.doInitialize(analytics, config, callback, (JoinPoint)state[3]);
      return null;
   }
}
