/*
 * Runs the system ping with the entity's count and deadline and copies every output line into its
 * result buffer. pingTime is set from the last line carrying "time=". Errors are appended to the
 * buffer instead of being thrown.
 */
package com.solbelio.dui.utils.SystemAlert;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host with the system ping tool and keeps the round-trip time ("12.3ms").
 */
public class PingNet {
    public static PingNetEntity ping(PingNetEntity entity) {
        // Both outputs are reset so a reused entity holds only this run's result.
        entity.pingTime = "";
        entity.resultBuffer.setLength(0);
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", String.valueOf(entity.pingCount),
                    "-w", String.valueOf(entity.timeOut), entity.ip.trim()).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                entity.resultBuffer.append(line).append('\n');
                int i = line.indexOf("time=");
                if (i >= 0) {
                    // For "time=12.3 ms" the text after "time=" is "12.3 ms"; cutting at the space
                    // gives "12.3", stored as "12.3ms".
                    String t = line.substring(i + 5).trim();
                    int sp = t.indexOf(' ');
                    entity.pingTime = (sp > 0 ? t.substring(0, sp) : t) + "ms";
                }
            }
            process.waitFor();
        } catch (Exception e) {
            entity.resultBuffer.append(e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return entity;
    }
}
