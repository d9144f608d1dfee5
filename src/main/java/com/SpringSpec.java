/*
 * A spring-based finite animation spec that keeps its damping ratio and stiffness. All timing and
 * value queries go to one SpringEvaluator, which is built from a config. The second constructor
 * derives that config from an initial vector and the two spring parameters. The first constructor
 * takes the config as given.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

public final class SpringSpec implements VectorizedFiniteSpec {

  /**
   * Stored for callers only; the evaluator works from the config and does not read this field.
   */
  public final float dampingRatio;

  public final float stiffness;
  /**
   * Created once in the constructor and receives every query this spec answers.
   */
  public final SpringEvaluator spring;

  @Override
  public boolean isAtRest() {
    return this.spring.isAtRest();
  }

  @Override
  public long getDurationNanos(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
    Intrinsics.checkNotNullParameter(initialValue, "initialValue");
    Intrinsics.checkNotNullParameter(targetValue, "targetValue");
    Intrinsics.checkNotNullParameter(initialVelocity, "initialVelocity");
    return this.spring.getDurationNanos(initialValue, targetValue, initialVelocity);
  }

  @Override
  public AnimationVector getValueAt(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
    Intrinsics.checkNotNullParameter(initialValue, "initialValue");
    Intrinsics.checkNotNullParameter(targetValue, "targetValue");
    Intrinsics.checkNotNullParameter(initialVelocity, "initialVelocity");
    return this.spring.getValueAt(playTimeNanos, initialValue, targetValue, initialVelocity);
  }

  @Override
  public AnimationVector getVelocityAt(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
    Intrinsics.checkNotNullParameter(initialValue, "initialValue");
    Intrinsics.checkNotNullParameter(targetValue, "targetValue");
    Intrinsics.checkNotNullParameter(initialVelocity, "initialVelocity");
    return this.spring.getVelocityAt(playTimeNanos, initialValue, targetValue, initialVelocity);
  }

  @Override
  public AnimationVector getEndValue(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
    Intrinsics.checkNotNullParameter(initialValue, "initialValue");
    Intrinsics.checkNotNullParameter(targetValue, "targetValue");
    Intrinsics.checkNotNullParameter(initialVelocity, "initialVelocity");
    return this.spring.getEndValue(initialValue, targetValue, initialVelocity);
  }

  /**
   * The config is taken as given, so dampingRatio and stiffness need not match the values it was
   * built from.
   */
  public SpringSpec(float dampingRatio, float stiffness, VectorizedSpringConfig config) {
    this.dampingRatio = dampingRatio;
    this.stiffness = stiffness;
    this.spring = new SpringEvaluator(config);
  }

  public SpringSpec(float dampingRatio, float stiffness, AnimationVector initialValue) {
    // Derives the config from the same damping ratio and stiffness, passing the initial vector
    // first, so the stored fields match the spring.
    this(dampingRatio, stiffness, SpringSolver.createConfig(initialValue, dampingRatio, stiffness));
  }
}
