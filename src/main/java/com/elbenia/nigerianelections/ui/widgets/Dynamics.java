/*
 * Moves a value toward a target like a unit-mass spring with damping: each update adds spring and
 * damping acceleration to the velocity, then advances the position by the new velocity over the
 * elapsed time. setPercentPosition and setTargetPosition stamp the clock, so update measures its
 * step from the last set or update, and isAtRest tells callers when to stop animating.
 */
package com.elbenia.nigerianelections.ui.widgets;

/**
 * A damped spring that moves one bar of CandidatesResultsView from its current percent to its
 * target percent, frame by frame.
 */
public class Dynamics {

    private static final float TOLERANCE = 0.01f;
    /** Longer gaps between frames are cut to this, so a late frame doesn't overshoot. */
    private static final long MAX_TIMESTEP_MS = 50;

    private final float mSpringiness;
    private final float mDampingRatio;

    private float mPosition;
    private float mVelocity;
    private float mTargetPosition;
    private float mOriginalPosition;
    private long mLastTime;

    public Dynamics(float springiness, float dampingRatio, float originalPosition) {
        mSpringiness = springiness;
        mDampingRatio = dampingRatio;
        mOriginalPosition = originalPosition;
    }

    public void setPercentPosition(float position, long now) {
        mPosition = position;
        mLastTime = now;
    }

    public void setTargetPosition(float targetPosition, long now) {
        mTargetPosition = targetPosition;
        mLastTime = now;
    }

    public void setOriginalPosition(float originalPosition) {
        mOriginalPosition = originalPosition;
    }

    public float getPercentPosition() {
        return mPosition;
    }

    public void setToOriginPercent() {
        mPosition = mOriginalPosition;
        mVelocity = 0;
    }

    public boolean isAtRest() {
        return Math.abs(mVelocity) < TOLERANCE && Math.abs(mTargetPosition - mPosition) < TOLERANCE;
    }

    public void update(long now) {
        // Example: frames 16 ms apart give dt 0.016 s, and a 200 ms stall is cut to 0.05 s.
        float dt = Math.min(now - mLastTime, MAX_TIMESTEP_MS) / 1000f;
        float displacement = mPosition - mTargetPosition;
        // With unit mass, 2·sqrt(k) is critical damping, so a ratio of 1 settles without overshoot
        // and a ratio below 1 oscillates.
        float damping = 2 * mDampingRatio * (float) Math.sqrt(mSpringiness);
        float acceleration = -mSpringiness * displacement - damping * mVelocity;
        mVelocity += acceleration * dt;
        mPosition += mVelocity * dt;
        mLastTime = now;
    }
}
