/*
 * Around-closure that replays FirebaseAnalyticsProvider.trackRevenueImpl from five captured slots:
 * the instance, name, amount, currency and JoinPoint. It returns null.
 */
package com.milafen.plankton.analytics.providers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FirebaseTrackRevenueClosure extends AroundClosure {
   public FirebaseTrackRevenueClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      FirebaseAnalyticsProvider analytics = (FirebaseAnalyticsProvider)state[0];
      String name = (String)state[1];
      // Slot 2 holds the amount as a boxed object, so it is unboxed to the primitive double that
      // trackRevenueImpl takes.
      double amount = Conversions.doubleValue(state[2]);
      String currency = (String)state[3];
      FirebaseAnalyticsProvider.trackRevenueImpl(analytics, name, amount, currency, (JoinPoint)state[4]);
      return null;
   }
}
