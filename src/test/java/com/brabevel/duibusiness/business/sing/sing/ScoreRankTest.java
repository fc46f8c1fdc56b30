package com.brabevel.duibusiness.business.sing.sing;

import static org.junit.Assert.assertEquals;

import com.brabevel.net.business.ugc.impls.RankingBenchmarkFilesResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The score card ranks a take's score against the song's benchmark (the scores of
 * the works published for it, best first); no benchmark ranks it first.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreRankTest {

    private static RankingBenchmarkFilesResponse benchmark(String content) {
        return new Gson().fromJson("{\"s\":\"0000000\",\"c\":" + content + "}", RankingBenchmarkFilesResponse.class);
    }

    @Test
    public void ranksAScoreAmongThePublishedScores() {
        AfterScore card = new AfterScore();
        RankingBenchmarkFilesResponse four = benchmark("{\"total\":4,\"list\":[{\"from\":0,\"to\":4,\"score\":[95,90,80,60]}]}");
        assertEquals(0, card.score2rank(99, four));   // beats every score
        assertEquals(2, card.score2rank(85, four));   // two published scores are better
        assertEquals(4, card.score2rank(50, four));   // beats none: last
        assertEquals(0, card.score2rank(50, benchmark("{\"total\":0,\"list\":[]}")));
        assertEquals(0, card.score2rank(50, null));
    }
}
