/*
 * Describes the typed payload of the ranking benchmark response: a total count plus a list of
 * entries, each holding from and to bounds and a list of integer scores.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.List;

public class RankingBenchmarkFilesResponse extends BaseHttpResponse<RankingBenchmarkFilesResponse.RankingBean> {
    public static class RankingBean {

        public int total;
        public List<ScoreListBean> list;

        public static class ScoreListBean {
            public int from;
            public int to;
            public List<Integer> score;
        }
    }
}
