/*
 * Wraps one photo path together with its selection flag, which the grid and preview pass around
 * and serialize.
 */
package com.belvelio.control.file.photoseletor.model;

import java.io.Serializable;

/**
 * One photo on the phone; equal by path.
 */
public class PhotoModel implements Serializable {
    private String originalPath;
    private boolean isChecked;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Only the path is compared, and isChecked is ignored. This lets a checked copy match an
     * unchecked one in contains or remove on lists and sets.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoModel && String.valueOf(originalPath).equals(((PhotoModel) o).originalPath);
    }

    /**
     * Hashes the path the same way equals compares it, so equal models always share a hash.
     */
    @Override
    public int hashCode() {
        return String.valueOf(originalPath).hashCode();
    }
}
