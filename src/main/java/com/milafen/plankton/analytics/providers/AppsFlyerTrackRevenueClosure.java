/*
 * Around-closure that calls AppsFlyerAnalytics.sendTrackRevenue with five captured values: the
 * instance, name, amount, currency and JoinPoint in slots 0 to 4. It returns null.
 */
package com.milafen.plankton.analytics.providers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AppsFlyerTrackRevenueClosure extends AroundClosure {
   public AppsFlyerTrackRevenueClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppsFlyerAnalytics analytics = (AppsFlyerAnalytics)state[0];
      String name = (String)state[1];
      // The amount sits boxed in the state array and is unboxed to a double here.
      double amount = Conversions.doubleValue(state[2]);
      String currency = (String)state[3];
      AppsFlyerAnalytics.sendTrackRevenue(analytics, name, amount, currency, (JoinPoint)state[4]);
      return null;
   }
}
