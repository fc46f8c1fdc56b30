/*
 * Plays one accompaniment file through a SimpleExoPlayer whose audio passes a chain of processors:
 * mixer, music volume, pitch and, once setOriginPath has built one, a recorder. The player is
 * built lazily by startPlayback and initPlayer on the first prepare, start or resume call. stop
 * tears it down through releasePlayer, which saves the play state first. PlayStatus moves between
 * values inside PlayerEventListener and the public control methods, while progressRunnable polls
 * the position on the main thread and reports it to the observer. Most setters update the base
 * class and, once the player exists, push the value into the matching processor.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.SurfaceView;

import com.ralnenix.karaoke.audioeffect.AudioEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.effect.EarphoneChecker;
import com.ralnenix.karaoke.player.audio.EffectProcessor;
import com.ralnenix.karaoke.player.audio.LoopBuffer;
import com.ralnenix.karaoke.player.base.DefaultKaraokePlayer;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import io.reactivex.disposables.Disposable;

public class ExoKaraokePlayer extends DefaultKaraokePlayer {
    /**
     * Passed to the HTTP data source factory built in the constructor, so a subclass changing it
     * must do so before super() finishes.
     */
    protected String userAgent = "mytest";
    protected SimpleExoPlayer exoPlayer;
    private MediaSource mediaSource;
    protected Disposable disposable;
    private DataSource.Factory dataSourceFactory;
    /**
     * Also cast to Activity in initPlayer for the storage permission request, so this must be an
     * Activity whenever the player is built.
     */
    private Context context;
    private SurfaceView surfaceView;
    private DefaultTrackSelector trackSelector;
    /**
     * Set only by this class's createAudioSink; an override that returns its own sink leaves it
     * null.
     */
    private AudioSink audioSink;
    private AudioMixer audioMixer;
    private PitchProcessor pitchProcessor;
    private RecordProcessor recordProcessor;
    /**
     * Package-private so other classes in this package can reach the volume and output stages
     * directly.
     */
    MusicVolumeProcessor musicVolumeProcessor;
    OutputProcessor outputProcessor;
    private EffectProcessor effectProcessor;
    public LoopBuffer loopBuffer;
    /**
     * windowIndex, positionMs and playWhenReady hold the state captured by savePlayerState before
     * a release or after an error. windowIndex starts at 0, not C.INDEX_UNSET, so initPlayer
     * treats the first prepare as having a start position.
     */
    private int windowIndex;
    private long positionMs;
    private boolean playWhenReady;
    private AudioEffect karaokeEffect;
    private boolean autoPrepare = true;
    /**
     * Format assumed for the recorded PCM, used both to configure RecordProcessor and to turn its
     * byte counts into milliseconds.
     */
    private int sampleRate = 44100;
    private int channelCount = 1;
    private int bitsPerSample = 16;
    /**
     * Offset in ms from setStartPlayTime. It shifts the end point in reportProgress and is
     * subtracted from the recorded length in onLengthChanged.
     */
    private long startTime;

    public ExoKaraokePlayer(Context context) {
        this.context = context;
        dataSourceFactory = createDataSourceFactory();
        outputProcessor = new OutputProcessor();
    }

    private MediaSource buildMediaSource(Uri uri) {

        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

    }

    /**
     * Builds the player only when none exists and an accompaniment path is set; with an empty path
     * it returns before anything is scheduled. isOpen becomes the play-when-ready flag that
     * initPlayer applies.
     */
    private void startPlayback(boolean isOpen) {
        playWhenReady = isOpen;
        if (exoPlayer == null) {
            if (TextUtils.isEmpty(accompanyPath)) {
                return;
            }
            initPlayer();
            if (isOpen) {
                postProgressUpdate();
            }

        }

        // Runs whether or not a new player was built. It applies the stored "EarReturn"
        // preference, default true, one second later on the main thread.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EarphoneChecker.getInstance(context).setDenoiseEnabled(SharedPrefsStore.getInstance().getBoolean2("EarReturn", true));
            }
        }, 1000);


    }

    private Uri[] buildUris() {

        return new Uri[]{Uri.parse(accompanyPath)};

    }

    /**
     * Nulling exoPlayer, mediaSource and trackSelector lets the next startPlayback rebuild
     * everything through initPlayer.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            KaraokeLog.log("releasePlayer");
            // Must come before release so the play flag, window index and position are read from a
            // live player.
            savePlayerState();
            exoPlayer.release();
            if (loopBuffer != null) {
                loopBuffer.release();

            }
            // Stops the polling loop, which would otherwise keep running against a released
            // player.
            MainThreadHandler.removeCallbacks(progressRunnable);
            exoPlayer = null;
            mediaSource = null;
            trackSelector = null;
            TlkgAudioSink tlkgAudioSink = (TlkgAudioSink) audioSink;
            // subclasses may build their own sink without setting this one
            if (tlkgAudioSink != null) {
                tlkgAudioSink.release();
            }

        }
    }

    private void releaseIfPrepared() {
        if (exoPlayer != null) {
            releasePlayer();
        }

    }


    /**
     * Overridden by subclasses to supply a different sink. initPlayer calls it once per player
     * build with the processor chain it assembled.
     */
    protected AudioSink createAudioSink(AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessors, boolean enableConvertHighResIntPcmToFloat) {
        audioSink = new TlkgAudioSink(audioCapabilities, audioProcessors, enableConvertHighResIntPcmToFloat);
        return audioSink;
    }

    /**
     * Self-rescheduling poll on the main thread.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any pending copy first, so repeated postProgressUpdate calls from start,
            // resume and seek leave only one loop running.
            MainThreadHandler.removeCallbacks(progressRunnable);
            reportProgress();


            // Keeps polling every 100 ms only while the status lies from prepared up to but not
            // including stop in PlayStatus declaration order. Setting stop or any later value ends
            // the loop.
            if (getPlayStatus().ordinal() >= PlayStatus.prepared.ordinal() && getPlayStatus().ordinal() < PlayStatus.stop.ordinal()) {
                MainThreadHandler.postDelayed(progressRunnable, 100);
            }
        }
    };

    protected void postProgressUpdate() {
        MainThreadHandler.post(progressRunnable);
    }


    /**
     * Reports only in the play state. A position past startTime + duration is reported as
     * completion instead, for example startTime 5000 and duration 60000 give completion after
     * 65000 ms.
     */
    protected void reportProgress() {
        if (exoPlayer != null) {
            if (getPlayStatus() == PlayStatus.play) {
                long tmpLocation = exoPlayer.getCurrentPosition();

                if (tmpLocation <= startTime + duration) {
                    observer.onPlayPositionChanged((int) tmpLocation);
                } else {
                    observer.onPlayCompleted();
                }
            }

        }

    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);

    }

    /**
     * Wraps the HTTP factory in a DefaultDataSourceFactory, so local paths and HTTP(S) URIs both
     * resolve through the same factory.
     */
    public DataSource.Factory createDataSourceFactory() {
        return new DefaultDataSourceFactory(context, createHttpDataSourceFactory());
    }

    /**
     * With more than one audio track group, clears earlier audio overrides and forces group index
     * 1, track 0. With one group or none, the selector's choice stands. It is called from
     * onPlayerStateChanged once the player first becomes ready.
     */
    public void selectTrack() {
        if (trackSelector == null) {
            return;
        }

        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        TrackGroupArray trackGroups = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(C.TRACK_TYPE_AUDIO);
        if (trackGroups != null && trackGroups.length > 1) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder;
            int index = 0;

            parametersBuilder = (parameters.buildUpon())
                    .clearSelectionOverrides(C.TRACK_TYPE_AUDIO).setRendererDisabled(C.TRACK_TYPE_AUDIO, false)
                    .setSelectionOverride(C.TRACK_TYPE_AUDIO, trackSelector.getCurrentMappedTrackInfo()
                            .getTrackGroups(C.TRACK_TYPE_AUDIO), new DefaultTrackSelector.SelectionOverride(1, index));

            trackSelector.setParameters(parametersBuilder);


        }
    }


    protected void savePlayerState() {
        if (exoPlayer != null) {
            playWhenReady = exoPlayer.getPlayWhenReady();
            windowIndex = exoPlayer.getCurrentWindowIndex();
            // Clamped to 0 so a negative position reported by the player is never stored.
            positionMs = Math.max(0, exoPlayer.getCurrentPosition());
        }
    }

    /**
     * Builds the player only once. Later calls reuse the existing player and media source and just
     * prepare them again.
     */
    protected void initPlayer() {
        if (exoPlayer == null) {
            Uri[] uris = buildUris();
            // When a permission request is raised, returns with exoPlayer still null, so nothing
            // below runs and a later start will try again.
            if (Util.maybeRequestReadExternalStoragePermission((Activity) context, uris)) {
                return;
            }

            // Each processor is seeded from the base class's current settings, because setters
            // only forward values while a player exists.
            audioMixer = new AudioMixer();
            audioMixer.setMusicVolume(getMusicVolume());
            audioMixer.setTeachingVolume(getTeachingVolume());
            pitchProcessor = new PitchProcessor(context);
            pitchProcessor.setPitch(getPitch());
            musicVolumeProcessor = new MusicVolumeProcessor();
            musicVolumeProcessor.setVolume(getMusicVolume());
            loopBuffer = new LoopBuffer(context);
            pitchProcessor.setLoopBuffer(loopBuffer);
            // playMusicType 0 selects accompaniment; every other value puts the mixer out of
            // accompaniment mode.
            if (playMusicType == 0) {
                audioMixer.setAccompanyMode(true);
            } else {
                audioMixer.setAccompanyMode(false);
            }

            // ExoPlayer runs the processors in array order, so the recorder, when present,
            // receives the mixed, volume-adjusted and pitch-shifted audio. It is included only if
            // setOriginPath ran before this build.
            AudioProcessor[] processors;
            if (recordProcessor != null) {
                processors = new AudioProcessor[]{audioMixer, musicVolumeProcessor, pitchProcessor, recordProcessor};
            } else {
                processors = new AudioProcessor[]{audioMixer, musicVolumeProcessor, pitchProcessor};
            }

            // The built-in extension mode is off because KaraokeRenderersFactory adds the FFmpeg
            // renderer itself according to ffmpegPlacement.
            @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            // 2 puts the FFmpeg renderer ahead of the MediaCodec renderer
            int ffmpegPlacement = 2;
            int decodeMode = 1;

            // The sink is created here, through the overridable createAudioSink, and handed to the
            // renderers factory.
            KaraokeRenderersFactory renderersFactory =
                    new KaraokeRenderersFactory(context, extensionRendererMode, ffmpegPlacement, decodeMode, this.createAudioSink(null, processors, false));
            trackSelector = new DefaultTrackSelector();

            exoPlayer = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector);


            exoPlayer.addListener(createEventListener());
            exoPlayer.setPlayWhenReady(playWhenReady);

            exoPlayer.addAnalyticsListener(new EventLogger(trackSelector));

            // buildUris returns a single URI here, so the first branch below is taken. A
            // concatenating source is built only when a subclass supplies more URIs.
            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                MediaSource mediaSource = buildMediaSource(uris[i]);
                mediaSources[i] = mediaSource;

            }
            mediaSource =
                    mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);

            trackSelector.setParameters(trackSelector.buildUponParameters().setTunnelingAudioSessionId(1));
        }
        // Because windowIndex starts at 0, this is true unless the index was set to C.INDEX_UNSET,
        // and prepare is then called without resetting position or state.
        boolean haveStartPosition = windowIndex != C.INDEX_UNSET;
        if (surfaceView != null) {
            exoPlayer.setVideoSurfaceView(surfaceView);
        }
        exoPlayer.prepare(mediaSource, !haveStartPosition, false);

        // Read right after prepare; the mapped info may still be null at that point, hence the
        // check before taking the first renderer's groups.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray trackGroupArray = null;
        if (mappedTrackInfo != null) {
            trackGroupArray = mappedTrackInfo.getTrackGroups(0);
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        Log.d("========", mappedTrackInfo + "======" + trackGroupArray + "===" + parameters.tunnelingAudioSessionId);

    }

    protected Player.EventListener createEventListener() {
        return new PlayerEventListener();
    }

    /**
     * Translates ExoPlayer state changes into PlayStatus updates and observer callbacks.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {


        }

        @Override
        public void onPositionDiscontinuity(int reason) {

            exoPlayer.getPlaybackError();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            KaraokeLog.log("onPlayerStateChanged:" + " " + " 1---playWhenReady :" + playWhenReady + " playbackState:" + playbackState + "Playstatus:" + getPlayStatus());
            // Natural end: the stop status also ends the progress loop.
            if (playbackState == Player.STATE_ENDED) {
                setPlayStatus(PlayStatus.stop);

                if (observer != null)
                    observer.onPlayCompleted();
            }


            // One ready event means different things depending on the current status: first
            // prepare, resuming while in play state, or the end of buffering.
            if (playbackState == Player.STATE_READY) {
                if (getPlayStatus() == PlayStatus.preparing) {
                    if (observer != null)
                        observer.onPrepared();

                    // With an origin path set, the duration comes from the recorder's
                    // onLengthChanged instead of the media.
                    if (TextUtils.isEmpty(originPath)) {
                        setDuration((int) exoPlayer.getDuration());
                    }
                    selectTrack();
                } else if (getPlayStatus() == PlayStatus.play) {
                    // In play state but not playing when ready, so resumePlay sets play-when-ready
                    // again.
                    if (!playWhenReady) {
                        resumePlay();
                    }
                } else {
                    if (bufferingObserver != null) {
                        bufferingObserver.onBufferingEnd();
                    }
                }
            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // State is saved before the status change so the window and position at failure are
            // kept. The observer receives code 0 with an empty message whatever the cause.
            savePlayerState();
            setPlayStatus(PlayStatus.error);
            if (observer != null)
                observer.onPlayError(0, "");
        }
    }

    /**
     * Returns 0 until initPlayer has created the loop buffer.
     */
    @Override
    public long getAccompanyLoopBuffer() {
        if (loopBuffer == null) {
            return 0;
        }
        return loopBuffer.getBufferedSize();
    }

    /**
     * Refreshes the base class's stored position from the live player before returning it; without
     * a player, the last stored value is returned.
     */
    @Override
    public int getCurrentPosition() {
        if (exoPlayer != null) {
            setPosition((int) exoPlayer.getCurrentPosition());
        }
        return super.getCurrentPosition();
    }

    /**
     * Returns -1 until the player exists, even if a duration was already set.
     */
    @Override
    public int getDuration() {
        if (exoPlayer == null) {
            return -1;
        }
        return duration;
    }

    /**
     * The pause status is set only when a player exists; otherwise only the base class's pause
     * runs.
     */
    @Override
    public void pause(boolean auto) {
        super.pause(auto);
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            setPlayStatus(PlayStatus.pause);
        }
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();

        // Without a player, builds one that will not start on ready, so the READY event reports
        // onPrepared. With an existing player, it resets the status to preparing and halts output.
        if (exoPlayer == null) {
            startPlayback(false);
        } else {
            setPlayStatus(PlayStatus.preparing);
            exoPlayer.setPlayWhenReady(false);
        }


    }

    /**
     * Mirrors start: builds the player with autoplay if missing, otherwise switches to play. In
     * both cases it restarts progress polling.
     */
    @Override
    public void resumePlay() {

        KaraokeLog.log("onPlayerStateChanged: 2--- resumePlay :");


        if (exoPlayer == null) {

            startPlayback(true);
        } else {
            setPlayStatus(PlayStatus.play);
            exoPlayer.setPlayWhenReady(true);
        }

        postProgressUpdate();
    }

    /**
     * The recorder is moved to the same position so recorded audio stays aligned with the music.
     */
    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        if (exoPlayer != null) {
            exoPlayer.seekTo(msec);
        }
        if (recordProcessor != null) {
            recordProcessor.seekTo(msec);
        }
        postProgressUpdate();
    }

    /**
     * The mixer is switched only when the player and mixer exist; otherwise initPlayer picks the
     * mode from playMusicType.
     */
    @Override
    public boolean setAccompany() {

        if (exoPlayer != null && audioMixer != null)
            audioMixer.setAccompanyMode(true);

        return super.setAccompany();
    }

    /**
     * Applied only when both the recorder and effect processor exist, that is after setOriginPath.
     * The position argument is not used here.
     */
    @Override
    public void setEffectCustom(int position, int[] bandEffect, int[] personalEffect) {

        if (recordProcessor != null && effectProcessor != null) {
            effectProcessor.setCustomEffect(bandEffect, personalEffect);
        }
    }


    /**
     * Only stored; nothing in this class reads the effect back.
     */
    @Override
    public void setKaraokeEffect(AudioEffect effect) {

        karaokeEffect = effect;
    }

    /**
     * Reaches the recorder only when the player exists. setOriginPath copies micVolume into a
     * newly built recorder.
     */
    @Override
    public void setMicVolume(int vol) {
        super.setMicVolume(vol);
        if (exoPlayer != null)
            if (recordProcessor != null)
                recordProcessor.setMicVolume(vol);
    }

    @Override
    public void setMusicVolume(int vol) {
        super.setMusicVolume(vol);
        if (exoPlayer != null) {

            if (musicVolumeProcessor != null) {
                musicVolumeProcessor.setVolume(vol);

            }
        }
    }

    /**
     * Always returns true. The karaoke state observer is notified only when the base class reports
     * a change.
     */
    @Override
    public boolean setOrigin() {
        if (super.setOrigin() && karaokeStateObserver != null) {
            karaokeStateObserver.onStateChanged(isOrigin);

        }

        if (exoPlayer != null && audioMixer != null)
            audioMixer.setAccompanyMode(false);

        return true;
    }

    /**
     * Each call builds a new effect processor and recorder and replaces the previous ones. Only
     * the recorder present when initPlayer runs joins the audio chain.
     */
    @Override
    public void setOriginPath(String path) {
        super.setOriginPath(path);

        effectProcessor = new EffectProcessor(context);
        recordProcessor = new RecordProcessor(new RecordProcessor.Listener() {
            @Override
            public void onCompleted() {

                // Posted to the main thread so the observer is called there, in line with the
                // other player callbacks.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (observer != null) {
                            observer.onPlayCompleted();
                        }
                    }
                });

            }

            // Worked example with the defaults: 88200 bytes × 10 / (44100 / 100 = 441) / 1 channel
            // / 2 bytes gives 1000 ms. Multiplying by 10 before dividing keeps integer precision.
            @Override
            public void onLengthChanged(long length) {

                // recorded PCM byte count converted to milliseconds
                final long ms = length * 10 / (sampleRate / 100) / channelCount / (bitsPerSample / 8);
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reported duration excludes the start offset, so it pairs with the
                        // startTime + duration check in reportProgress.
                        duration = (int) (ms - startTime);

                        if (observer != null)
                            observer.onPlayDurationChanged(duration);
                    }
                });


            }
        });

        // The recorder is configured with the same format fields that onLengthChanged uses for the
        // byte-to-ms conversion.
        recordProcessor.setEffectProcessor(effectProcessor);
        recordProcessor.setSampleRate(sampleRate);
        recordProcessor.setChannelCount(channelCount);
        recordProcessor.setBitsPerSample(bitsPerSample);
        recordProcessor.setPath(originPath);
        recordProcessor.setMicVolume(micVolume);
    }


    /**
     * Always returns true. The pitch processor is updated and observers reset only when the base
     * class accepts the change and a player exists.
     */
    @Override
    public boolean setPitch(int pitch) {
        if (super.setPitch(pitch) && exoPlayer != null) {
            if (pitchProcessor != null) {
                pitchProcessor.setPitch(pitch);
            }
            if (karaokeStateObserver != null) {
                karaokeStateObserver.onReset();
            }
        }
        return true;
    }

    /**
     * Requires setOriginPath to have run first, since recordProcessor is used without a null
     * check.
     */
    @Override
    public void setRecordSkip(int vol) {


        recordProcessor.setRecordSkip(vol);
    }

    @Override
    public void setSingleEffect(ArrayMap<EffectSingMode, EffectContentModel> effectMap, int effectEq) {

        if (recordProcessor != null && effectProcessor != null) {
            effectProcessor.setSingleEffect(effectMap, effectEq);
        }
    }

    /**
     * Kept locally as a long because reportProgress and onLengthChanged do arithmetic with it.
     */
    @Override
    public void setStartPlayTime(int time) {
        super.setStartPlayTime(time);
        startTime = time;
    }

    /**
     * Switches the mixer away from accompaniment, the same mode setOrigin uses.
     */
    @Override
    public boolean setTeaching() {
        if (exoPlayer != null && audioMixer != null)
            audioMixer.setAccompanyMode(false);
        return super.setTeaching();
    }

    /**
     * Reaches the mixer only when the player exists. Otherwise initPlayer seeds it from
     * getTeachingVolume.
     */
    @Override
    public void setTeachingVolume(int vol) {
        super.setTeachingVolume(vol);
        if (exoPlayer != null) {

            if (audioMixer != null) {

                audioMixer.setTeachingVolume(vol);
            }

        }
    }

    /**
     * Builds the player with autoplay if needed, otherwise switches to play. Progress polling
     * starts in both cases.
     */
    @Override
    public void start() {
        super.start();


        Log.d("Karaoke", " Karaoke onPlayerStateChanged: 2--- checkPrepared------------4----------------------- :" + isPlaying() + " at " + System.currentTimeMillis());

        if (exoPlayer == null) {
            startPlayback(true);

        } else {
            setPlayStatus(PlayStatus.play);
            exoPlayer.setPlayWhenReady(true);
        }

        postProgressUpdate();
    }

    /**
     * Releases the player so a later start rebuilds it, then disposes any live subscription.
     */
    @Override
    public void stop() {
        super.stop();
        releaseIfPrepared();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
