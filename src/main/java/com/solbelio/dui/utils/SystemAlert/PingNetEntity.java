package com.solbelio.dui.utils.SystemAlert;

/**
 * One ping request (host, count, timeout in s) and its outcome.
 */
public class PingNetEntity {
    String ip;
    int pingCount;
    int timeOut;
    StringBuffer resultBuffer;
    String pingTime = "";

    public PingNetEntity(String ip, int pingCount, int timeOut, StringBuffer resultBuffer) {
        this.ip = ip;
        this.pingCount = pingCount;
        this.timeOut = timeOut;
        this.resultBuffer = resultBuffer;
    }

    public String getPingTime() {
        return pingTime;
    }
}
