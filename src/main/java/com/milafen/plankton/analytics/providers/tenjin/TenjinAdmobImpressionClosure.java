/*
 * Lets AspectJ around advice proceed into reportAdmobImpressionImpl, using the arguments captured
 * at construction rather than the ones passed to run.
 */
package com.milafen.plankton.analytics.providers.tenjin;

import com.milafen.plankton.analytics.providers.tenjin.data.TenjinAdmobAdImpression;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TenjinAdmobImpressionClosure extends AroundClosure {
    public TenjinAdmobImpressionClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        // The state order is receiver, impression, join point; any other order makes the casts
        // throw ClassCastException.
        Object[] state = this.state;
        TenjinAnalytics.reportAdmobImpressionImpl((TenjinAnalytics) state[0], (TenjinAdmobAdImpression) state[1], (JoinPoint) state[2]);
        return null;
    }
}
