/*
 * Around-closure that re-invokes FirebaseAnalyticsProvider.logEventImpl with the instance, event
 * name, untyped parameter Map and JoinPoint captured in state slots 0 to 3. Its own args array is
 * ignored, and it returns null.
 */
package com.milafen.plankton.analytics.providers;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FirebaseLogEventClosure extends AroundClosure {
   public FirebaseLogEventClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      FirebaseAnalyticsProvider analytics = (FirebaseAnalyticsProvider)state[0];
      String eventName = (String)state[1];
      Map params = (Map)state[2];
      FirebaseAnalyticsProvider.logEventImpl(analytics, eventName, params, (JoinPoint)state[3]);
      return null;
   }
}
