/*
 * Single callback that receives an x, y pair for a move.
 */
package com.belvelio.control.file.photoseletor.polites;

public interface MoveAnimationListener {
    void onMove(float x, float y);
}
