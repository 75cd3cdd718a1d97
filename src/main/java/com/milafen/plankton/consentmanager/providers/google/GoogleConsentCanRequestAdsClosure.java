/*
 * Lets AspectJ around advice proceed into canRequestAdsAspect with the manager and join point
 * captured in state.
 */
package com.milafen.plankton.consentmanager.providers.google;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GoogleConsentCanRequestAdsClosure extends AroundClosure {
    public GoogleConsentCanRequestAdsClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The primitive result is boxed because run must return an Object.
        return Conversions.booleanObject(GoogleConsentManager.canRequestAdsAspect((GoogleConsentManager) state[0], (JoinPoint) state[1]));
    }
}
