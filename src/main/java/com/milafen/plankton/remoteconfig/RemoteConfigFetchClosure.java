/*
 * AspectJ around-closure: on proceed it passes the captured target and join point to
 * fetchRemoteConfigAdvice and returns null. run declares Throwable, so anything thrown propagates
 * unwrapped.
 */
package com.milafen.plankton.remoteconfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteConfigFetchClosure extends AroundClosure {
 public RemoteConfigFetchClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) throws Throwable {
  Object[] state = this.state;
  RemoteConfigManager.fetchRemoteConfigAdvice((RemoteConfigManager) state[0], (JoinPoint) state[1]);
  return null;
 }
}
