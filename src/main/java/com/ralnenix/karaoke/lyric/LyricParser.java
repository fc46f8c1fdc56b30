package com.ralnenix.karaoke.lyric;

import com.ralnenix.libs.LyricModel;
import com.ralnenix.libs.LyricModel.LyricDataBean;
import com.ralnenix.libs.LyricModel.LyricDataBean.LyricListBean;
import com.ralnenix.libs.LyricModel.LyricDataBean.LyricListBean.BlockListBean;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a lyric file in LRC form: lines "[mm:ss.xx]text" (one or more time tags a line). Each line
 * ends where the next one starts; the last one LAST_LINE_MS after its start. Every character is a
 * word, sung for an equal share of its line. A chorus lyric names who sings a line before its text:
 * "A:", "B:" or "AB:" (both); the roles named make the lyric's role list.
 */
public class LyricParser {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final int LAST_LINE_MS = 5000;
    private static final Pattern ROLE_TAG = Pattern.compile("^(A|B|AB):\\s*");

    /**
     * Returns null when the file can't be read or holds no timed line.
     */
    public static LyricModel parse(String path) {
        List<int[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        LyricModel.PitchDataBean pitch = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // the scorer's "[pitch:n1,n2,...]" tag: the target note of each sung line
                if (line.startsWith("[pitch:") && line.endsWith("]")) {
                    pitch = new LyricModel.PitchDataBean();
                    for (String n : line.substring(7, line.length() - 1).split(",")) {
                        pitch.getPitchList().add(Integer.parseInt(n.trim()));
                    }
                    continue;
                }
                Matcher m = TIME_TAG.matcher(line);
                List<Integer> starts = new ArrayList<>();
                int textStart = 0;
                while (m.find() && m.start() == textStart) {
                    starts.add(toMs(m));
                    textStart = m.end();
                }
                String text = line.substring(textStart).trim();
                for (int start : starts) {
                    times.add(new int[]{start, texts.size()});
                    texts.add(text);
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (times.isEmpty()) {
            return null;
        }
        Collections.sort(times, (a, b) -> Integer.compare(a[0], b[0]));
        List<LyricListBean> lines = new ArrayList<>();
        LyricModel.AdditionDataBean addition = new LyricModel.AdditionDataBean();
        TreeSet<String> roles = new TreeSet<>();
        for (int i = 0; i < times.size(); i++) {
            int start = times.get(i)[0];
            int end = i + 1 < times.size() ? times.get(i + 1)[0] : start + LAST_LINE_MS;
            String text = texts.get(times.get(i)[1]);
            Matcher role = ROLE_TAG.matcher(text);
            String[] lineRoles = null;
            if (role.find()) {
                lineRoles = role.group(1).split("(?<=.)");
                Collections.addAll(roles, lineRoles);
                text = text.substring(role.end());
            }
            lines.add(line(text, start, end));
            lines.get(i).rolesList = lineRoles;
            if (!text.isEmpty()) {
                addition.singingSentences++;
            }
        }
        if (!roles.isEmpty()) {
            addition.roles = new ArrayList<>(roles);
        }
        LyricDataBean data = new LyricDataBean();
        data.setLyricList(lines);
        LyricModel model = new LyricModel();
        model.setLyricData(data);
        model.setAdditionData(addition);
        model.setPitchData(pitch);
        return model;
    }

    private static int toMs(Matcher m) {
        int ms = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000;
        String fraction = m.group(3);
        if (fraction != null) {
            // "5" is 500 ms, "05" 50 ms, "005" 5 ms
            ms += Integer.parseInt((fraction + "00").substring(0, 3));
        }
        return ms;
    }

    private static LyricListBean line(String text, int start, int end) {
        LyricListBean bean = new LyricListBean();
        bean.setStartTime(start);
        bean.setEndTime(end);
        BlockListBean block = new BlockListBean();
        int count = text.codePointCount(0, text.length());
        int share = count == 0 ? 0 : (end - start) / count;
        for (int i = 0, cp; i < text.length(); i += Character.charCount(cp)) {
            cp = text.codePointAt(i);
            block.getWordCtxList().add(new String(Character.toChars(cp)));
            block.getWordDurationList().add(share);
            block.getWordWidthList().add(0);
        }
        bean.getBlockList().add(block);
        return bean;
    }
}
