/*
 * Around-closure with a three-slot state: the AppsFlyerAnalytics instance, the AdRevenue record
 * and the JoinPoint. run passes these to AppsFlyerAnalytics.sendAdRevenue, then returns null. The
 * casts depend on this slot order.
 */
package com.milafen.plankton.analytics.providers;

import com.milafen.plankton.ads.data.AdRevenue;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppsFlyerAdRevenueClosure extends AroundClosure {
   public AppsFlyerAdRevenueClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppsFlyerAnalytics analytics = (AppsFlyerAnalytics)state[0];
      AdRevenue revenue = (AdRevenue)state[1];
      AppsFlyerAnalytics.sendAdRevenue(analytics, revenue, (JoinPoint)state[2]);
      return null;
   }
}
