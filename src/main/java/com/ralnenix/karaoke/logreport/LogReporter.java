package com.ralnenix.karaoke.logreport;

/**
 * Holds how often (ms) and after how many entries the client logs are reported, as the server's
 * SYS_CONFIG "Log" section sets them.
 */
public class LogReporter {
    private static final LogReporter instance = new LogReporter();
    private int reportInterval;
    private int reportNumber;

    public static LogReporter getInstance() {
        return instance;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public void setReportNumber(int reportNumber) {
        this.reportNumber = reportNumber;
    }
}
