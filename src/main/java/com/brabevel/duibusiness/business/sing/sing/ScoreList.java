/*
 * Single shared store of per-slot singing scores, where a slot is play time divided by step. Each
 * int holds the original score in its low 16 bits and an optional rewritten score in its high 16
 * bits. write fills the low half and moves endPostion, modifyPlaywrite ORs into the high half and
 * moves modifyEndPostion, and mergeModify copies high halves down over the modify range. Until
 * init succeeds, capacity is 0 and every write is refused. The class itself and getModifyList act
 * as read-only List views of the two ranges, read live from the shared fields.
 */
package com.brabevel.duibusiness.business.sing.sing;

import com.solbelio.dui.core.DUI;

import java.util.AbstractList;
import java.util.List;

public class ScoreList extends AbstractList {
    private static ScoreList socreList;
    int[] data;
    int capacity;
    int startPosition;
    int endPostion;
    int writePostion;
    private int startTime;
    private int endTime;
     int modifystartPosition;
     int modifyEndPostion;
     int modifyOffset = 0;
     /**
      * Slot width in play-time units: playTime 1000 maps to slot 25.
      */
     int step=40;//读取分数频率


    private ScoreList() {

    }

    public static ScoreList getSocreList() {
        if (socreList == null) {
            synchronized (ScoreList.class) {
                if (socreList == null) {
                    socreList = new ScoreList();
                }
            }
        }
        return socreList;
    }

    /**
     * A non-positive capacity zeroes the positions and returns false without replacing the old
     * array; otherwise a new zeroed array is made and startPosition is startTime's slot, e.g.
     * startTime 12000 gives slot 300.
     */
    public boolean init(int capicty, int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (capicty <= 0) {
            capacity = 0;
            startPosition = 0;
            endPostion = 0;
            modifyEndPostion = 0;
            return false;
        } else {
            data = new int[capicty];
            startPosition = startTime / step;
            endPostion = startPosition;
            capacity = capicty;
            return true;
        }

    }


    /**
     * Takes a slot index, not a play time, and accepts only 0 to capacity - 1.
     */
    public boolean setModifyOffSet(int position) {
        if (position >= 0 && position < capacity) {
            modifystartPosition = position;
            return true;
        }
        return false;
    }

    public boolean seekTo(int seekTime) {
        if (seekTime < 0) return false;
        int seekPosition = seekTime / step;
        if (seekPosition >= capacity) {
            return false;
        }
        // Only moves the end of the readable range; scores already stored past it stay in the
        // array.
        endPostion = seekPosition;
        return true;
    }

    public boolean write(int playTime, short data) {
        int postion = playTime / step;
        if (postion >= capacity || postion < 0) {
            return false;
        }
        // Assigning the short replaces the whole int, including any score in the high half.
        this.data[postion] = data;
        this.endPostion = postion;
        return true;
    }

    public boolean modifyPlaywrite(int playTime, short data) {
        int postion = playTime / step;
        if (postion >= capacity || postion < 0) {
            return false;
        }
        // Example: low half 50 and data 80 give 0x00500032; bits already set in the high half are
        // not cleared by the OR.
        this.data[postion] |= (data << 16);
        this.modifyEndPostion = postion;
        DUI.log("modifyPlaywrite====" + modifyEndPostion + "====data[newPostion]==" + this.data[postion] + "==value=" + (int) data);
        return true;
    }

    public boolean mergeModify() {

        if (data == null || data.length < modifyEndPostion) {
            return false;
        }
        for (int i = modifystartPosition; i <= modifyEndPostion; i++) {
            // The arithmetic shift brings the high half down and the cast keeps its sign, so
            // 0x00500032 becomes 80 and the original score is replaced.
            data[i] = (short) (data[i] >> 16);
        }
        return true;
    }


    /**
     * Takes play times, not slots, clears only low halves and stops before endSub: times 400 and
     * 800 clear slots 10 to 19.
     */
    public void clearMergeData(int modifystartPosition, int modifyEndPosition) {

        int startSub = modifystartPosition / step;

        int endSub = modifyEndPosition / step;

        for (int i = startSub; i < endSub; i++) {
            if (i < capacity) {
                data[i] &= 0xffff0000;
            }

        }

    }


    @Override
    public int size() {
        return getLength();
    }

    @Override
    public Object get(int index) {
        return getData(index);
    }


    public void clear() {
        // Resets only the range; stored scores remain in the array.
        endPostion = startPosition = 0;
    }


    public short getData(int index) {
        // index counts from startPosition; any index at or past getLength(), or negative, returns
        // -1 as "no data".
        if (index < 0 || index >= getLength()) {
            return -1;
        }
        // The cast keeps the low 16 bits, which hold the original score.
        return (short) data[index + startPosition];
    }

    public short getDataByPlayPostion(int index) {
        // Play time becomes an absolute slot, then an index relative to startPosition: with
        // startPosition 300, time 12400 reads index 10.
        return getData(index / step - startPosition);
    }

    public short getModifyData(int index) {

        int postion = index + modifystartPosition;
        DUI.log("modifyPlaywrite====" + modifyEndPostion + "====position=====" + postion + "--modifystartPosition--" + modifystartPosition);
        // modifyEndPostion itself lies outside the modify range; inside it, the high half is
        // returned.
        if (postion >= modifyEndPostion) {
            return -1;
        }
        int datum = data[postion];
        DUI.log("modifyPlaywrite===datum=" + datum);
        return (short) (datum >> 16);
    }

    public short getModifyDataByPlayPostion(int index) {
        // Subtracting modifystartPosition here cancels the addition in getModifyData, so time 800
        // reads absolute slot 20 whatever the offset.
        return getModifyData(index / step - modifystartPosition);
    }


    public int getLength() {
        return endPostion - startPosition;
    }


    public int getModifyLength() {
        DUI.log("modifyPlaywrite====" + modifyEndPostion + "=========" + modifystartPosition);
        return (modifyEndPostion - modifystartPosition);
    }

    public List getModifyList() {
        return new ModifyList();
    }

    /**
     * Non-static inner view whose size and get call the outer methods on each access, so it
     * reflects later writes.
     */
    class ModifyList extends AbstractList {

        @Override
        public int size() {
            return getModifyLength();
        }

        @Override
        public Object get(int index) {
            return getModifyData(index);
        }
    }

}
