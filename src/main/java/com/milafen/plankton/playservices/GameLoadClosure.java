/*
 * AspectJ around-closure: on proceed it passes the target, the file-name string from slot 1 and
 * the join point to loadFile, and returns null.
 */
package com.milafen.plankton.playservices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GameLoadClosure extends AroundClosure {
 public GameLoadClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  PlanktonPlayServices.loadFile((PlanktonPlayServices) state[0], (String) state[1], (JoinPoint) state[2]);
  return null;
 }
}
