/*
 * One animation step applied to a GestureImageView, given a time value.
 */
package com.belvelio.control.file.photoseletor.polites;

public interface Animation {
    boolean update(GestureImageView view, long time);
}
