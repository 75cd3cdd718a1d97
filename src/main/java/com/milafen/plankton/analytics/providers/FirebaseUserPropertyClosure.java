/*
 * Around-closure that calls FirebaseAnalyticsProvider.setUserPropertyImpl with the instance, key,
 * value and JoinPoint stored in state slots 0 to 3. It then returns null without reading run's
 * argument array.
 */
package com.milafen.plankton.analytics.providers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FirebaseUserPropertyClosure extends AroundClosure {
   public FirebaseUserPropertyClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      FirebaseAnalyticsProvider analytics = (FirebaseAnalyticsProvider)state[0];
      String key = (String)state[1];
      String value = (String)state[2];
      FirebaseAnalyticsProvider.setUserPropertyImpl(analytics, key, value, (JoinPoint)state[3]);
      return null;
   }
}
