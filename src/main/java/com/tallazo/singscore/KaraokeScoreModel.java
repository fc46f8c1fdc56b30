/*
 * Mutable holder for one scoring result: score, id, pitch, duration, start position, pitch level,
 * and finish, pitch and score flags. Setters store values without checks.
 */
package com.tallazo.singscore;

public class KaraokeScoreModel {
    /**
     * Fields are package-private, so other classes in com.tallazo.singscore can read and write
     * them without the accessors.
     */
    int score;
    int scoreId;
    int pitch;
    int duration;
    int position;
    boolean isFinish;
    boolean hasPitch;
    boolean hasScore;
    int pithLevl;
    /**
     * hasScore and hasPitch are plain flags; nothing here derives them from score or pitch.
     */
    public boolean hasScore() {
        return hasScore;
    }
    public void setHasScore(boolean hasScore) {
        this.hasScore = hasScore;
    }
    public boolean hasPitch() {
        return hasPitch;
    }
    public void setHasPitch(boolean hasPitch) {
        this.hasPitch = hasPitch;
    }
    public int getPithLevl() {
        return pithLevl;
    }
    public void setPithLevl(int pithLevl) {
        this.pithLevl = pithLevl;
    }
    public int getScore() {
        return score;
    }
    public int getScoreId() {
        return scoreId;
    }
    public int getPitch() {
        return pitch;
    }
    public int getDuration() {
        return duration;
    }
    /**
     * Returns the value stored by setPosition; the getter and setter names differ.
     */
    public int getStartPosition() {
        return position;
    }
    public boolean isFinish() {
        return isFinish;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public void setScoreId(int scoreId) {
        this.scoreId = scoreId;
    }
    public void setPitch(int pitch) {
        this.pitch = pitch;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
