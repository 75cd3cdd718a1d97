/*
 * AspectJ around-closure: on proceed it passes the target from slot 0, three strings from slots 1
 * to 3 and the join point from slot 4 to saveFile, and returns null.
 */
package com.milafen.plankton.playservices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GameSaveClosure extends AroundClosure {
 public GameSaveClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  PlanktonPlayServices.saveFile((PlanktonPlayServices) state[0], (String) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
  return null;
 }
}
