/*
 * AspectJ around-closure: on proceed it casts captured state slots 0 and 1 to the PlanktonRateApp
 * target and join point, runs showReviewFlow, and returns null.
 */
package com.milafen.plankton.rateapp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RateAppClosure extends AroundClosure {
 public RateAppClosure(Object[] args) { super(args); }
 @Override
 public Object run(Object[] $state) {
  Object[] state = this.state;
  PlanktonRateApp.showReviewFlow((PlanktonRateApp) state[0], (JoinPoint) state[1]);
  return null;
 }
}
