/*
 * Receives a scale together with its focus point, plus a separate completion call.
 */
package com.belvelio.control.file.photoseletor.polites;

public interface ZoomAnimationListener {
    void onZoom(float scale, float focusX, float focusY);
    void onComplete();
}
