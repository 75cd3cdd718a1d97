/*
 * AspectJ around-closure: on proceed it passes the target, two strings from slots 1 and 2 and the
 * join point to readRemoteConfigValue, and returns that call's result.
 */
package com.milafen.plankton.remoteconfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteConfigValueClosure extends AroundClosure {
 public RemoteConfigValueClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  return RemoteConfigManager.readRemoteConfigValue((RemoteConfigManager) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
 }
}
