package com.welteria.filter;

/**
 * Scales the frame to the recording size: setSize gives the frame size, setRecordSize the output
 * size (the frame size until one is set).
 */
public class RecordFilter extends BaseFilter {
    private int frameWidth;
    private int frameHeight;
    private int recordWidth;
    private int recordHeight;

    @Override
    public void setSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        super.setSize(recordWidth > 0 ? recordWidth : width, recordHeight > 0 ? recordHeight : height);
    }

    public void setRecordSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
        super.setSize(width, height);
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
