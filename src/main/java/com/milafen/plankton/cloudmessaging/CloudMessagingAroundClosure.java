/*
 * Lets AspectJ around advice proceed into FcmTokenProvider.requestToken with the provider and join
 * point captured in its state. run returns null because nothing is produced.
 */
package com.milafen.plankton.cloudmessaging;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloudMessagingAroundClosure extends AroundClosure {
    public CloudMessagingAroundClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        FcmTokenProvider.requestToken((FcmTokenProvider) state[0], (JoinPoint) state[1]);
        return null;
    }
}
