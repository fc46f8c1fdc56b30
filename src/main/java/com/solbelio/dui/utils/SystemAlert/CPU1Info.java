/*
 * Reads the first core's maximum and current clock from sysfs files. read parses a file's first
 * line as an integer and also serves GPUInfo.
 */
package com.solbelio.dui.utils.SystemAlert;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Frequencies of the first CPU core in kHz, read from sysfs; 0 when unreadable.
 */
public class CPU1Info {
    private static final String DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static int getCPUFrequencyMax() {
        return read(DIR + "cpuinfo_max_freq");
    }

    public static int getCPUFrequencyCurrent() {
        return read(DIR + "scaling_cur_freq");
    }

    static int read(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // A missing file, an empty file or non-numeric text all yield 0, so callers treat 0 as
            // unknown.
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
