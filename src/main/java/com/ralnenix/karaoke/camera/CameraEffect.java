package com.ralnenix.karaoke.camera;

import com.ralnenix.karaoke.core.RecordController;

/**
 * The beauty panel's view of the video recorder (playLogic.getCameraEffect()). Each setting goes to
 * the recorder method that carries it to the skin engine: filter index as offset, filter strength
 * as bitrate, soften as frame rate, skin colour as mix params, face shaping as preview size and the
 * sticker folder as cover path (see Camera360Camera and CameraController).
 */
public class CameraEffect {
    private final RecordController camera;

    public CameraEffect(RecordController camera) {
        this.camera = camera;
    }

    public void setFilter(int index, int strength) {
        camera.setOffset(index, strength);
    }

    public void setFilterStrength(int strength) {
        camera.setBitrate(strength);
    }

    public void setSkinSoften(int level) {
        camera.setFrameRate(level);
    }

    public void setSkinColor(float pink, float whiten, float redden) {
        camera.setMixParams(pink, whiten, redden);
    }

    public void setFaceShaping(int bigEye, int thinFace) {
        camera.setPreviewSize(bigEye, thinFace);
    }

    public void setFaceShape(int bigEye, int thinFace) {
        setFaceShaping(bigEye, thinFace);
    }

    public void setSticker(String folder) {
        camera.setCoverPath(folder);
    }

    public void applySticker(String folder) {
        setSticker(folder);
    }

    public void clearSticker() {
        camera.setCoverPath(null);
    }
}
