/*
 * Around-closure that returns a value, namely the result of AppsFlyerAnalytics.resolveAppsFlyerUid
 * for the instance and JoinPoint held in state slots 0 and 1.
 */
package com.milafen.plankton.analytics.providers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppsFlyerUidClosure extends AroundClosure {
   public AppsFlyerUidClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppsFlyerAnalytics analytics = (AppsFlyerAnalytics)state[0];
      return AppsFlyerAnalytics.resolveAppsFlyerUid(analytics, (JoinPoint)state[1]);
   }
}
