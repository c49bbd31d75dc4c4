// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.base.EnumMediaFormat (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls.
package com.galnefen.connectevent.base;

public enum EnumMediaFormat {
    VGA(640, 480), QVGA(320, 240), P720(1280, 720);

    private final int width;
    private final int height;

    EnumMediaFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRemoteWidth() { return width; }
    public int getRemoteHeight() { return height; }
}
