/*
 * AspectJ around-closure: on proceed it casts captured state slots 0 and 1 to the target and join
 * point, calls fetchServerSideParams, and returns null.
 */
package com.milafen.plankton.playservices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GameServerSideParamsClosure extends AroundClosure {
 public GameServerSideParamsClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  PlanktonPlayServices.fetchServerSideParams((PlanktonPlayServices) state[0], (JoinPoint) state[1]);
  return null;
 }
}
