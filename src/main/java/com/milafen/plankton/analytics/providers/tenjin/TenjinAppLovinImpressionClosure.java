/*
 * Lets AspectJ around advice proceed into reportAppLovinImpressionImpl. The receiver, AppLovin
 * impression and join point are captured at construction, and the args given to run are ignored.
 */
package com.milafen.plankton.analytics.providers.tenjin;

import com.milafen.plankton.analytics.providers.tenjin.data.TenjinApplovinAdImpression;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TenjinAppLovinImpressionClosure extends AroundClosure {
    public TenjinAppLovinImpressionClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        TenjinAnalytics.reportAppLovinImpressionImpl((TenjinAnalytics) state[0], (TenjinApplovinAdImpression) state[1], (JoinPoint) state[2]);
        // The wrapped report returns nothing, so the closure yields null.
        return null;
    }
}
