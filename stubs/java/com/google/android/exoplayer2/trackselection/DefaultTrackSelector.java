/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new Parameters(0);

    public static final class Parameters {
        public final int tunnelingAudioSessionId;

        Parameters(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(tunnelingAudioSessionId);
        }
    }

    public static final class ParametersBuilder {
        private int tunnelingAudioSessionId;

        ParametersBuilder(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
        }

        /**
         * These three override and disable calls record nothing in this stub, so only the
         * tunneling session id survives setParameters; in ExoPlayer they change track selection.
         */
        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            return this;
        }

        public ParametersBuilder setTunnelingAudioSessionId(int id) {
            tunnelingAudioSessionId = id;
            return this;
        }
    }

    public static final class SelectionOverride {
        public SelectionOverride(int groupIndex, int... tracks) {
        }
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    public void setParameters(ParametersBuilder builder) {
        parameters = new Parameters(builder.tunnelingAudioSessionId);
    }
}
