package com.ralnenix.libs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A song's lyric: lines with their start and end times (ms), each line split into blocks of words
 * with the time each word is sung. Cached as JSON with Gson and passed in bundles, so Serializable.
 */
public class LyricModel implements Serializable {
    private LyricDataBean lyricData;
    private AdditionDataBean additionData;
    private PitchDataBean pitchData;

    public LyricDataBean getLyricData() {
        return lyricData;
    }

    public void setLyricData(LyricDataBean lyricData) {
        this.lyricData = lyricData;
    }

    public AdditionDataBean getAdditionData() {
        return additionData;
    }

    public void setAdditionData(AdditionDataBean additionData) {
        this.additionData = additionData;
    }

    /** The target pitch of each sung note; a plain lyric file carries none (null). */
    public PitchDataBean getPitchData() {
        return pitchData;
    }

    public void setPitchData(PitchDataBean pitchData) {
        this.pitchData = pitchData;
    }

    /** Extra lyric data: the singer roles of a chorus lyric ("A", "B") and how many lines are sung. */
    public static class AdditionDataBean implements Serializable {
        public List<String> roles;
        public int singingSentences;

        public int getSingingSentences() {
            return singingSentences;
        }
    }

    public static class PitchDataBean implements Serializable {
        private List<Integer> pitchList = new ArrayList<>();

        public List<Integer> getPitchList() {
            return pitchList;
        }
    }

    public static class LyricDataBean implements Serializable {
        private List<LyricListBean> lyricList = new ArrayList<>();

        public List<LyricListBean> getLyricList() {
            return lyricList;
        }

        public void setLyricList(List<LyricListBean> lyricList) {
            this.lyricList = lyricList;
        }

        /** One lyric line. rolesList names who sings it in a chorus (null: everybody). */
        public static class LyricListBean implements Serializable {
            private int startTime;
            private int endTime;
            private List<BlockListBean> blockList = new ArrayList<>();
            public String[] rolesList;

            public int getStartTime() {
                return startTime;
            }

            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }

            public int getEndTime() {
                return endTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public List<BlockListBean> getBlockList() {
                return blockList;
            }

            /** A run of words; the width list is filled in by the view when it measures them. */
            public static class BlockListBean implements Serializable {
                private List<String> wordCtxList = new ArrayList<>();
                private List<Integer> wordDurationList = new ArrayList<>();
                private List<Integer> wordWidthList = new ArrayList<>();
                private List<KanaListBean> kanaList = new ArrayList<>();
                private ColorSchemesBean colorSchemes = new ColorSchemesBean();
                private int positionX;

                public List<String> getWordCtxList() {
                    return wordCtxList;
                }

                public List<Integer> getWordDurationList() {
                    return wordDurationList;
                }

                public List<Integer> getWordWidthList() {
                    return wordWidthList;
                }

                public List<KanaListBean> getKanaList() {
                    return kanaList;
                }

                public ColorSchemesBean getColorSchemes() {
                    return colorSchemes;
                }

                public int getPositionX() {
                    return positionX;
                }

                /** Reading aids (kana) drawn above a block, offset from the block's start. */
                public static class KanaListBean implements Serializable {
                    private List<String> wordCtxList = new ArrayList<>();
                    private List<Integer> wordWidthList = new ArrayList<>();
                    private int offsetX;

                    public List<String> getWordCtxList() {
                        return wordCtxList;
                    }

                    public List<Integer> getWordWidthList() {
                        return wordWidthList;
                    }

                    public int getOffsetX() {
                        return offsetX;
                    }
                }

                /** status 0: drawn with the sung-word colouring; 255: not drawn. */
                public static class ColorSchemesBean implements Serializable {
                    private int status;

                    public int getStatus() {
                        return status;
                    }
                }
            }
        }
    }
}
