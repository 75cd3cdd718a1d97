/*
 * Lets AspectJ around advice proceed into resetConsentInformationAspect with the manager and join
 * point kept in the closure state. run ignores its args and returns null for the void call.
 */
package com.milafen.plankton.consentmanager.providers.google;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoogleConsentResetClosure extends AroundClosure {
    public GoogleConsentResetClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        GoogleConsentManager.resetConsentInformationAspect((GoogleConsentManager) state[0], (JoinPoint) state[1]);
        return null;
    }
}
