/*
 * Lets AspectJ around advice proceed into reportPurchaseImpl with the receiver, purchase and join
 * point stored in the closure state; run ignores its own args and returns null.
 */
package com.milafen.plankton.analytics.providers.tenjin;

import com.milafen.plankton.analytics.providers.tenjin.data.TenjinPurchase;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TenjinPurchaseClosure extends AroundClosure {
    public TenjinPurchaseClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        TenjinAnalytics.reportPurchaseImpl((TenjinAnalytics) state[0], (TenjinPurchase) state[1], (JoinPoint) state[2]);
        return null;
    }
}
