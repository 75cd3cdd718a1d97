/*
 * Lets AspectJ around advice proceed into requestConsentInfoUpdateAspect by replaying six captured
 * state entries: the manager, the Activity, two strings, a boxed boolean and the join point.
 */
package com.milafen.plankton.consentmanager.providers.google;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GoogleConsentRequestClosure extends AroundClosure {
    public GoogleConsentRequestClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.booleanValue unboxes the flag at index 4 into the primitive that the aspect
        // method takes.
        GoogleConsentManager.requestConsentInfoUpdateAspect((GoogleConsentManager) state[0], (Activity) state[1], (String) state[2], (String) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
