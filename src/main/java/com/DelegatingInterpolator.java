/*
 * Forwards interpolation, velocity and completion queries to whichever interpolator was configured
 * last. That is a cubic Bezier one, active by default, or a spring one created on first use.
 * setCubic and setSpring each switch the active delegate before configuring it.
 */
package com;

public class DelegatingInterpolator extends BaseInterpolator {

    public BezierInterpolator cubicInterpolator = new BezierInterpolator();
    /**
     * Null until the first setSpring call; after that it is reused for every later spring setup.
     */
    public SpringInterpolator springInterpolator;
    public InterpolatorBase activeInterpolator = cubicInterpolator;

    @Override
    public float getInterpolation(float v) {
        return activeInterpolator.getInterpolation(v);
    }

    @Override
    public float getVelocity() {
        return activeInterpolator.getVelocity();
    }

    public void setCubic(float c1x, float c1y, float c2x, float c2y, float lastX, float lastY) {
        activeInterpolator = cubicInterpolator;
        cubicInterpolator.setControlPoints(c1x, c1y, c2x, c2y, lastX, lastY);
    }

    public boolean isFinished() {
        return activeInterpolator.isFinished();
    }

    public void setSpring(float currentValue, float targetValue, float distanceFactor, float currentVelocity, float gainConstant, float dampening, float desiredSpeed, int totalDuration) {
        if (springInterpolator == null) {
            springInterpolator = new SpringInterpolator();
        }
        activeInterpolator = springInterpolator;
        springInterpolator.configure(currentValue, targetValue, distanceFactor, currentVelocity, gainConstant, dampening, desiredSpeed, totalDuration);
    }

}
