/*
 * Lets AspectJ around advice proceed into getInstallationIdImpl with the receiver and join point
 * captured at construction.
 */
package com.milafen.plankton.analytics.providers.tenjin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TenjinInstallationIdClosure extends AroundClosure {
    public TenjinInstallationIdClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the report closures, this one passes the wrapped method's result back to the
        // advice.
        return TenjinAnalytics.getInstallationIdImpl((TenjinAnalytics) state[0], (JoinPoint) state[1]);
    }
}
