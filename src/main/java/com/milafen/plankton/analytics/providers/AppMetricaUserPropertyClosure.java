/*
 * Around-closure that calls AppMetricaAnalytics.doSetUserProperty with the instance, key, value
 * and JoinPoint taken from state slots 0 to 3. It ignores run's own arguments and returns null.
 */
package com.milafen.plankton.analytics.providers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppMetricaUserPropertyClosure extends AroundClosure {
   public AppMetricaUserPropertyClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      AppMetricaAnalytics analytics = (AppMetricaAnalytics)state[0];
      String key = (String)state[1];
      String value = (String)state[2];
      AppMetricaAnalytics.doSetUserProperty(analytics, key, value, (JoinPoint)state[3]);
      return null;
   }
}
