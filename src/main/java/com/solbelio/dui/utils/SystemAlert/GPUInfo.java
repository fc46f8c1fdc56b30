package com.solbelio.dui.utils.SystemAlert;

/**
 * Current GPU clock from the kgsl/devfreq sysfs nodes; 0 when the device exposes none.
 */
public class GPUInfo {
    private static final String[] PATHS = {
            "/sys/class/kgsl/kgsl-3d0/gpuclk",
            "/sys/class/kgsl/kgsl-3d0/devfreq/cur_freq",
            "/sys/class/misc/mali0/device/clock"};

    public static class Freq {
        public long freq;
    }

    public static Freq getGpuFreq() {
        Freq f = new Freq();
        for (String path : PATHS) {
            int v = CPU1Info.read(path);
            if (v > 0) {
                f.freq = v;
                break;
            }
        }
        return f;
    }
}
