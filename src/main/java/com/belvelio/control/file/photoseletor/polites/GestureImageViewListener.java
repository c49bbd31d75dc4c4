/*
 * Callback set reporting a touch point, a position pair and a scale value.
 */
package com.belvelio.control.file.photoseletor.polites;

public interface GestureImageViewListener {
    void onTouch(float x, float y);
    void onPosition(float x, float y);
    void onScale(float scale);
}
