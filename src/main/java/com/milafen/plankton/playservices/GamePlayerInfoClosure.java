/*
 * AspectJ around-closure: on proceed it casts captured state slots 0 and 1 to the target and join
 * point, calls fetchPlayerInfo, and returns null.
 */
package com.milafen.plankton.playservices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GamePlayerInfoClosure extends AroundClosure {
 public GamePlayerInfoClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  PlanktonPlayServices.fetchPlayerInfo((PlanktonPlayServices) state[0], (JoinPoint) state[1]);
  return null;
 }
}
