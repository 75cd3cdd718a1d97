/*
 * Around-closure that re-invokes AppMetricaAnalytics.doLogEvent with the instance, event name, raw
 * parameter Map and JoinPoint stored in state slots 0 to 3. The args array passed to run is
 * unused, and null is returned.
 */
package com.milafen.plankton.analytics.providers;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppMetricaLogEventClosure extends AroundClosure {
   public AppMetricaLogEventClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppMetricaAnalytics analytics = (AppMetricaAnalytics)state[0];
      String eventName = (String)state[1];
      Map params = (Map)state[2];
      AppMetricaAnalytics.doLogEvent(analytics, eventName, params, (JoinPoint)state[3]);
      return null;
   }
}
