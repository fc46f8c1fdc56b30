/*
 * Writes lyric text as UTF-8 to a temporary file and checks what LyricParser makes of it. Lines
 * come out sorted by start time, a line with two time tags appears twice, and each line ends where
 * the next one starts. A line's characters become words with equal shares of its time. Text with
 * no timed lines, or a missing file, gives null.
 */
package com.ralnenix.karaoke.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnenix.libs.LyricModel;
import com.ralnenix.libs.LyricModel.LyricDataBean.LyricListBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Reading the LRC lyric files the catalogue ships into timed lines and words. */
public class LyricParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<LyricListBean> parse(String text) throws Exception {
        File f = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        LyricModel model = LyricParser.parse(f.getPath());
        // A null model is passed on as null rather than read for its line list.
        return model == null ? null : model.getLyricData().getLyricList();
    }

    @Test
    public void linesAreTimedInOrderAndEndWhereTheNextStarts() throws Exception {
        // [00:01.25] becomes 1250 ms, [00:05.007] becomes 5007 ms, and [ti:Song] is not a lyric
        // line.
        List<LyricListBean> lines = parse("[ti:Song]\n[00:03.5]third\n[00:01.25][00:05.007]twice\n[01:00.00]last\n");
        assertEquals(4, lines.size());
        int[] starts = new int[4];
        for (int i = 0; i < 4; i++) starts[i] = lines.get(i).getStartTime();
        assertEquals("[1250, 3500, 5007, 60000]", Arrays.toString(starts));
        assertEquals(3500, lines.get(0).getEndTime());
        // The last line has no next start, so it ends 5000 ms after its own: 60000 + 5000.
        assertEquals(65000, lines.get(3).getEndTime());
        assertEquals("twice", String.join("", lines.get(2).getBlockList().get(0).getWordCtxList()));
    }

    @Test
    public void eachWordGetsAnEqualShareOfItsLine() throws Exception {
        // Three characters over the 3000 ms before the empty line give 1000 ms each, and the empty
        // line has no words.
        List<LyricListBean> lines = parse("[00:00.00]星の歌\n[00:03.00]\n");
        LyricListBean.BlockListBean block = lines.get(0).getBlockList().get(0);
        assertEquals(Arrays.asList("星", "の", "歌"), block.getWordCtxList());
        assertEquals(Arrays.asList(1000, 1000, 1000), block.getWordDurationList());
        assertEquals(3, block.getWordWidthList().size());
        assertEquals(0, lines.get(1).getBlockList().get(0).getWordCtxList().size());
    }

    @Test
    public void aFileWithoutTimedLinesOrMissingGivesNoLyric() throws Exception {
        // A header with untimed text gives no lines, and so no model.
        assertNull(parse("[ti:Song]\njust text\n"));
        assertNull(LyricParser.parse(new File(folder.getRoot(), "none.lrc").getPath()));
    }
}
