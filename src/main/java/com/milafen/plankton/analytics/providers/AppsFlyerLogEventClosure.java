/*
 * Around-closure that forwards the captured AppsFlyerAnalytics instance, event name, raw parameter
 * Map and JoinPoint, held in state slots 0 to 3, to AppsFlyerAnalytics.sendLogEvent. It then
 * returns null.
 */
package com.milafen.plankton.analytics.providers;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppsFlyerLogEventClosure extends AroundClosure {
   public AppsFlyerLogEventClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppsFlyerAnalytics analytics = (AppsFlyerAnalytics)state[0];
      String eventName = (String)state[1];
      Map params = (Map)state[2];
      AppsFlyerAnalytics.sendLogEvent(analytics, eventName, params, (JoinPoint)state[3]);
      return null;
   }
}
