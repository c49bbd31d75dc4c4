package com.belvelio.control.video.speech;

/**
 * Implementations decode the bytes themselves, because no format is set here.
 */
public interface IMessgaListener {
    /**
     * Called with the raw bytes of a received message.
     */
    public void onListener(byte[] data);
}
