/*
 * A decelerating fling. Each update turns the current velocity into a displacement for the elapsed
 * time and reports it to the listener. It then decays the velocity and ends once it is slow
 * enough.
 */
package com.belvelio.control.file.photoseletor.polites;

public class FlingAnimation implements Animation {
    private FlingAnimationListener listener;
    private float velocityX;
    private float velocityY;
    private float factor = .95f;
    private float threshold = 10.0f;

    public boolean update(GestureImageView view, long deltaTimeMillis) {
        float deltaTime = (float) deltaTimeMillis / 1000.0f;
        float vX = velocityX * deltaTime;
        float vY = velocityY * deltaTime;

        // The decay is applied per call, not per second. At factor 0.95, a velocity of 1000 falls
        // below the threshold of 10 after 90 updates.
        velocityX *= factor;
        velocityY *= factor;

        // The fling continues only while both axes exceed the threshold, so one slow axis ends it.
        // onComplete fires on that same update, after onMove.
        boolean result = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(vX, vY);

            if (!result) {
                listener.onComplete();
            }
        }

        return result;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
