/*
 * Lets AspectJ around advice proceed into reportIronSourceImpressionImpl, where the impression
 * arrives as a raw JSONObject instead of a typed data class.
 */
package com.milafen.plankton.analytics.providers.tenjin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.json.JSONObject;

public class TenjinIronSourceImpressionClosure extends AroundClosure {
    public TenjinIronSourceImpressionClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        // Expected state: receiver, impression JSON, join point.
        Object[] state = this.state;
        TenjinAnalytics.reportIronSourceImpressionImpl((TenjinAnalytics) state[0], (JSONObject) state[1], (JoinPoint) state[2]);
        return null;
    }
}
