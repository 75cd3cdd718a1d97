/*
 * AspectJ around-closure: on proceed it unboxes the captured slot 1 with Conversions.booleanValue
 * and passes the target, that flag and the join point to fetchRemoteConfigWithFlagAdvice. It
 * returns null.
 */
package com.milafen.plankton.remoteconfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RemoteConfigFetchWithFlagClosure extends AroundClosure {
 public RemoteConfigFetchWithFlagClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  RemoteConfigManager.fetchRemoteConfigWithFlagAdvice((RemoteConfigManager) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
  return null;
 }
}
