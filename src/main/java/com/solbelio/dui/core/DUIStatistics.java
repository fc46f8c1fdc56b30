/*
 * Collects timing and call counts for each model id in a static map. get creates an entry on first
 * request; each phase is a StatisticsBean whose start then end pair adds the elapsed milliseconds
 * and one call. logStatistics joins the report of every entry and passes it to DUI.log.
 */
package com.solbelio.dui.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 统计dui各个流程的时间以及调用次数
 */
public class DUIStatistics {

    /**
     * A plain HashMap, so the order of entries in the report is unspecified and there is no
     * synchronization.
     */
    private static Map<String, BusinessStatistics> map = new HashMap<>();

    /**
     * <strong>说明：</strong>
     * 根据modelId获取Business的统计对象
     */
    public static BusinessStatistics get(String modelId) {
        // HashMap allows a null key, so a null modelId gets one shared entry.
        if (!map.containsKey(modelId)) {
            BusinessStatistics bs = new BusinessStatistics(modelId);
            map.put(modelId, bs);
        }
        return map.get(modelId);
    }

    /**
     * <strong>说明：</strong>
     * 统计DUI模块的所有调用
     */
    public static void logStatistics() {
        StringBuffer sb = new StringBuffer();
        sb.append("DUIStatistics");
        Set<Entry<String, BusinessStatistics>> entrys = map.entrySet();
        for (Entry<String, BusinessStatistics> e : entrys) {
            sb.append(e.getValue().toString());
        }
        DUI.log(sb.toString());
    }

    public static class BusinessStatistics {
        String modelId;
        public StatisticsBean createBusiness = new StatisticsBean();  // 创建Business的耗时
        public StatisticsBean createView = new StatisticsBean();      // 创建View的耗时
        public StatisticsBean preShow = new StatisticsBean();         // preShow的耗时
        public StatisticsBean postShow = new StatisticsBean();        // postShow的耗时
        public StatisticsBean completeShow = new StatisticsBean();    // completeShow的耗时
        public StatisticsBean onBack = new StatisticsBean();          // onBack的耗时
        public StatisticsBean onPause = new StatisticsBean();         // onPause的耗时
        public StatisticsBean onResume = new StatisticsBean();        // onResume的耗时
        public StatisticsBean onClose = new StatisticsBean();         // onClose的耗时
        public StatisticsBean back = new StatisticsBean();            // back的耗时

        public BusinessStatistics(String modelId) {
            this.modelId = modelId;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("\n =================================================");
            sb.append("\n modelId:" + modelId);
            if (createBusiness.times != 0) {
                sb.append("\n createBusiness " + createBusiness.toString());
            }
            if (createView.times != 0) {
                sb.append("\n createView " + createView.toString());
            }
            if (preShow.times != 0) {
                sb.append("\n preShow " + preShow.toString());
            }
            if (postShow.times != 0) {
                sb.append("\n postShow " + postShow.toString());
            }
            if (completeShow.times != 0) {
                sb.append("\n completeShow " + completeShow.toString());
            }
            if (onBack.times != 0) {
                sb.append("\n onBack " + onBack.toString());
            }
            if (onPause.times != 0) {
                sb.append("\n onPause " + onPause.toString());
            }
            if (onResume.times != 0) {
                sb.append("\n onResume " + onResume.toString());
            }
            if (onClose.times != 0) {
                sb.append("\n onClose " + onClose.toString());
            }
            if (back.times != 0) {
                sb.append("\n back " + back.toString());
            }
            return sb.toString();
        }

    }

    /**
     * Holds a single start field, so overlapping timings on one bean share it and the later start
     * wins.
     */
    public static class StatisticsBean {
        int sumTime = 0;
        int times = 0;
        long start;

        public void start() {
            start = System.currentTimeMillis();
        }

        public void end() {
            long end = System.currentTimeMillis();
            // The compound += narrows the long difference to int.
            sumTime += end - start;
            times += 1;
        }

        @Override
        public String toString() {
            if (times == 0) {
                return "\u6ca1\u6709\u8c03\u7528";
            }
            // Integer division: a sumTime of 25 over 2 calls reports 12.
            return "\u5e73\u5747\u65f6\u95f4:" + sumTime / times + "ms \u6b21\u6570:" + times;
        }

    }
}
