/*
 * Around-closure that resumes AppMetricaAnalytics.doTrackRevenue from captured state: the
 * instance, name, amount, currency and JoinPoint sit in slots 0 to 4. It returns null.
 */
package com.milafen.plankton.analytics.providers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AppMetricaTrackRevenueClosure extends AroundClosure {
   public AppMetricaTrackRevenueClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppMetricaAnalytics analytics = (AppMetricaAnalytics)state[0];
      String name = (String)state[1];
      // The amount is stored boxed in the Object array, so it is converted back to a primitive
      // double here.
      double amount = Conversions.doubleValue(state[2]);
      String currency = (String)state[3];
      AppMetricaAnalytics.doTrackRevenue(analytics, name, amount, currency, (JoinPoint)state[4]);
      return null;
   }
}
