/*
 * Callbacks from FlingAnimation: onMove receives each step's displacement and onComplete the final
 * step.
 */
package com.belvelio.control.file.photoseletor.polites;

public interface FlingAnimationListener {
    void onMove(float x, float y);
    void onComplete();
}
