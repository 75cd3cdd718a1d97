/*
 * Lets AspectJ around advice proceed into isPrivacyOptionsRequiredAspect with the manager and join
 * point taken from the closure state.
 */
package com.milafen.plankton.consentmanager.providers.google;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GoogleConsentPrivacyOptionsRequiredClosure extends AroundClosure {
    public GoogleConsentPrivacyOptionsRequiredClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Boxes the boolean answer because run returns an Object; the advice has to unbox it.
        return Conversions.booleanObject(GoogleConsentManager.isPrivacyOptionsRequiredAspect((GoogleConsentManager) state[0], (JoinPoint) state[1]));
    }
}
