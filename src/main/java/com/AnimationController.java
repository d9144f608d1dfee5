/*
 * Adds start, stop and complete operations on top of Controllable.
 */
package com;

public interface AnimationController extends Controllable {

  public void start();

  public void stop();

  public void complete();
}
