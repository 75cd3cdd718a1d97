/*
 * AspectJ around-closure: on proceed it unboxes slot 1 to a primitive with Conversions.longValue
 * and passes the target, that interval and the join point to setMinFetchIntervalAdvice. It returns
 * null.
 */
package com.milafen.plankton.remoteconfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RemoteConfigIntervalClosure extends AroundClosure {
 public RemoteConfigIntervalClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  RemoteConfigManager.setMinFetchIntervalAdvice((RemoteConfigManager) state[0], Conversions.longValue(state[1]), (JoinPoint) state[2]);
  return null;
 }
}
