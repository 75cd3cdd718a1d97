/*
 * Lets AspectJ around advice proceed into showPrivacyOptionsFormAspect, replaying the manager, the
 * Activity and the join point captured at construction. The args given to run are unused and null
 * is returned.
 */
package com.milafen.plankton.consentmanager.providers.google;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoogleConsentShowPrivacyOptionsClosure extends AroundClosure {
    public GoogleConsentShowPrivacyOptionsClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        GoogleConsentManager.showPrivacyOptionsFormAspect((GoogleConsentManager) state[0], (Activity) state[1], (JoinPoint) state[2]);
        return null;
    }
}
