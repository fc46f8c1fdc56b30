/*
 * Parcelable and serializable set of reverb, chorus and band settings for one effect preset.
 * toPrimaryParams and toSecondaryParams turn it into the fixed-order integer arrays that
 * ReverbEffect passes to the native engine. Float fields are scaled by fixed factors and truncated
 * toward zero. writeToParcel and the Parcel constructor must keep the same field order, and equals
 * compares only a subset of the fields.
 */
package com.ralnenix.karaoke.audioeffect.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EffectContentModel implements Parcelable, Serializable {
    public int modeId;
    public boolean enabled;
    public String name;
    public int category;
    public float roomSize;
    public float damping;
    public float decayTime;
    public float preDelay;
    public float highCut;
    public float lowCut;
    public float diffusion;
    public float density;
    public int echoOrder;
    public int reverbOrder;
    public int filterOrder;
    public int index;
    public float pitchShift;
    public float outputGain;
    public float chorusDepth;
    public float chorusRate;
    public float stereoWidth;
    public int presetId;
    public int presetFlag;
    public int channelMask;
    public int bandCount;
    public float bandGain;
    public float bandFreq;

    public long timestamp;

    public EffectContentModel() {
    }

    /**
     * Fluent setter that returns this so it can be chained after construction.
     */
    public EffectContentModel withModeId(int modeId) {
        this.modeId = modeId;
        return this;
    }

    /**
     * Twelve ints that the engine reads by position. roomSize and damping are truncated unscaled,
     * the cut-offs, diffusion and density are scaled by 100, and decayTime and preDelay by 1000.
     * For example, decayTime 1.25 gives 1250, while highCut 0.456 gives 45.6 and then 45, because
     * the cast truncates.
     */
    public int[] toPrimaryParams() {
        return new int[]{
                (int) roomSize,
                (int) (highCut * 100),
                echoOrder,
                (int) damping,
                (int) (lowCut * 100),
                reverbOrder,
                (int) (decayTime * 1000),
                (int) (diffusion * 100),
                filterOrder,
                (int) (preDelay * 1000),
                (int) (density * 100),
                presetFlag
        };
    }

    /**
     * Ten ints: presetId, channelMask and bandCount pass unscaled, and every float is multiplied
     * by 10000 and truncated. For example, pitchShift 0.5 gives 5000. A product beyond int range
     * saturates at Integer.MAX_VALUE or MIN_VALUE, so a stereoWidth of 300000 yields 2147483647.
     */
    public int[] toSecondaryParams() {
        return new int[]{
                presetId,
                (int) (pitchShift * 10000),
                (int) (chorusDepth * 10000),
                (int) (chorusRate * 10000),
                (int) (stereoWidth * 10000),
                channelMask,
                bandCount,
                (int) (bandGain * 10000),
                (int) (bandFreq * 10000),
                (int) (outputGain * 10000)
        };
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one side must
     * be added at the same position in the other, or every later field is misread.
     */
    protected EffectContentModel(Parcel in) {
        modeId = in.readInt();
        name = in.readString();
        category = in.readInt();
        // enabled travels as a byte, and any nonzero value means true.
        enabled = in.readByte() != 0;
        roomSize = in.readFloat();
        damping = in.readFloat();
        decayTime = in.readFloat();
        preDelay = in.readFloat();
        highCut = in.readFloat();
        lowCut = in.readFloat();
        diffusion = in.readFloat();
        density = in.readFloat();
        echoOrder = in.readInt();
        reverbOrder = in.readInt();
        filterOrder = in.readInt();
        presetFlag = in.readInt();
        presetId = in.readInt();
        pitchShift = in.readFloat();
        outputGain = in.readFloat();
        chorusDepth = in.readFloat();
        chorusRate = in.readFloat();
        stereoWidth = in.readFloat();
        channelMask = in.readInt();
        bandCount = in.readInt();
        bandGain = in.readFloat();
        bandFreq = in.readFloat();
        timestamp = in.readLong();
    }

    /**
     * Required by Parcelable so Android can rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<EffectContentModel> CREATOR = new Creator<EffectContentModel>() {
        @Override
        public EffectContentModel createFromParcel(Parcel in) {
            return new EffectContentModel(in);
        }

        @Override
        public EffectContentModel[] newArray(int size) {
            return new EffectContentModel[size];
        }
    };

    /**
     * Compares with ==, so a NaN field never matches and 0.0 equals -0.0. modeId, name, category,
     * enabled, index, outputGain, chorusDepth, channelMask and timestamp are ignored, and a null
     * or foreign object returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EffectContentModel)) return false;
        EffectContentModel other = (EffectContentModel) obj;
        return this.roomSize == other.roomSize &&
                this.damping == other.damping &&
                this.decayTime == other.decayTime &&
                this.preDelay == other.preDelay &&
                this.highCut == other.highCut &&
                this.lowCut == other.lowCut &&
                this.diffusion == other.diffusion &&
                this.density == other.density &&
                this.echoOrder == other.echoOrder &&
                this.reverbOrder == other.reverbOrder &&
                this.filterOrder == other.filterOrder &&
                this.presetFlag == other.presetFlag &&
                this.presetId == other.presetId &&
                this.pitchShift == other.pitchShift &&
                this.chorusRate == other.chorusRate &&
                this.stereoWidth == other.stereoWidth &&
                this.bandCount == other.bandCount &&
                this.bandGain == other.bandGain &&
                this.bandFreq == other.bandFreq;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor read for read.
        dest.writeInt(modeId);
        dest.writeString(name);
        dest.writeInt(category);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeFloat(roomSize);
        dest.writeFloat(damping);
        dest.writeFloat(decayTime);
        dest.writeFloat(preDelay);
        dest.writeFloat(highCut);
        dest.writeFloat(lowCut);
        dest.writeFloat(diffusion);
        dest.writeFloat(density);
        dest.writeInt(echoOrder);
        dest.writeInt(reverbOrder);
        dest.writeInt(filterOrder);
        dest.writeInt(presetFlag);
        dest.writeInt(presetId);
        dest.writeFloat(pitchShift);
        dest.writeFloat(outputGain);
        dest.writeFloat(chorusDepth);
        dest.writeFloat(chorusRate);
        dest.writeFloat(stereoWidth);
        dest.writeInt(channelMask);
        dest.writeInt(bandCount);
        dest.writeFloat(bandGain);
        dest.writeFloat(bandFreq);
        dest.writeLong(timestamp);
    }
}
