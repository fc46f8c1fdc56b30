/*
 * Coordinates processing after a recording. process fetches an encode session, an effect
 * converter, a video recorder and a camera recorder from the RecordCallback and wires listeners
 * between them, and an upload call later starts the chain. The converter runs first, and its error
 * callback finishes the encode session under the converter's output name. The session's failure
 * callback then opens the video or camera recorder according to the upload type. Progress is
 * reported as a fixed base plus an offset that grows by 100 per finished stage.
 */
package com.ralnenix.karaoke.player.impls;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.media.AdvancedSession;
import com.ralnenix.karaoke.media.Recorder;
import com.ralnenix.karaoke.media.Session;
import com.ralnenix.karaoke.download.task.EffectConvertor;
import com.ralnenix.karaoke.player.exoplayer2.impls.MergeCompleteListener;
import com.ralnenix.karaoke.player.effect.TimeFormatter;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.libs.AudioEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 处理录音相关过程的统一管理器;
 */

public class RecordManager implements RecordTask {

    /**
     * Directory prefix for every generated file; it is joined to a timestamp with no separator, so
     * it needs a trailing path separator.
     */
    public static String outputDir;
    private ArrayMap<EffectSingMode, EffectContentModel> effectMap;
    private Recorder videoProcessor;
    private Recorder cameraProcessor;
    private Session encodeProcessor;
    private EffectConvertor effectProcessor;
    private RecordCallback callback;
    private TaskType uploadType;
    protected int musicVolume = 80;
    private int recordVolume = 80;
    private int encodeQuality;
    protected EffectContentModel effectModel;
    protected int progressBase = 0;

    private int progressOffset = 0; //以每项任务的当前进度偏移值

    /**
     * Passed to AdvancedSession.setBitrate when the effect converter reports an error; it is set
     * through setTrackOffset.
     */
    private int trackOffset = 0;

    private String encodedPath;

    private String videoPath;

    private String cameraPath;

    private void startUpload(TaskType type) {
        //添加一种上传，重置一次进度偏移量
        progressOffset = 0;

        // Read by the encode failure callback to choose between saving the audio path, opening the
        // video recorder and opening the camera recorder.
        this.uploadType = type;

        // Starts only when processEffect has set up a non-null converter.
        if (effectProcessor != null) {
            effectProcessor.start();
        }
    }

    private void processEffect(String path) {

        // Requires setCallback to have run first. If the callback returns a null converter, no
        // listener is installed and startUpload starts nothing.
        effectProcessor = callback.getEffectProcessor();

        // 自定义输出路径
        String filePath = RecordManager.outputDir + TimeFormatter.currentTimestamp() + ".pcm";

        if (effectProcessor != null) {
            effectProcessor.setSourcePath(path);

            effectProcessor.setOutputPath(filePath);

            effectProcessor.setContentModel(effectModel);
            effectProcessor.setSingModes(effectMap);

            effectProcessor.setListener(new EffectConvertor.EffectConvertorListener() {
                @Override
                public void onError() {
                    // On converter error, an AdvancedSession first receives trackOffset and the
                    // callback's last music and record volumes. progressOffset then moves on by
                    // 100, and the encode session is finished with the converter's output file as
                    // its name.
                    if (encodeProcessor instanceof AdvancedSession){
                        ((AdvancedSession)encodeProcessor).setBitrate(trackOffset);
                        musicVolume=callback.getLastMusicVolume();
                        recordVolume=callback.getLastRecordVolume();
                        ((AdvancedSession)encodeProcessor).setChannelCount(musicVolume);
                        ((AdvancedSession)encodeProcessor).setSampleRate(recordVolume);
                    }
            progressOffset+=100;
                    encodeProcessor.setName(effectProcessor.getOutputPath());
                    encodeProcessor.finish();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        // Messages are parsed as decimal integers, so a non-numeric message throws
                        // NumberFormatException; for example, offset 100 and message "40" report
                        // progress 140 on base 200.
                        callback.onWorkProgress(progressBase, progressOffset + Integer.parseInt(msg));
                    }
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    public void setTrackOffset(int offset) {
        this.trackOffset=offset;
    }

    public static void mergeAudio(final String leftPath, final String rightPath,
                                  final int seconds, final MergeCompleteListener listener) {
        // The copy runs on a new thread, and the listener is called on the main thread only after
        // every byte has been copied; an empty path or an exception ends the thread without
        // calling it.
        new Thread(new Runnable() {
            private boolean exit = true;

            @Override
            public void run() {
                if (TextUtils.isEmpty(leftPath) || TextUtils.isEmpty(rightPath)){
                    return;
                }
                byte[] buffer = new byte[40960];
                RandomAccessFile leftfile = null;
                FileInputStream rightfileStream = null;
                try {
                    leftfile = new RandomAccessFile(leftPath, "rw");
                    rightfileStream = new FileInputStream(rightPath);
                    // Byte offset from seconds, using a long product before the division: 3
                    // seconds gives 3*882/10 = 264, and 5 gives 441, which the next check rounds
                    // up to 442.
                    int start = (int) ((seconds * 441 * 2L) / 10L);
                    //保证必须从偶字节开始读写
                    if (start % 2 != 0)
                        start += 1;
                    // Both files are positioned at the same offset, so the right file's bytes from
                    // there on overwrite the left file in place, and extend it if the right file
                    // is longer.
                    leftfile.seek(start);
                    rightfileStream.getChannel().position(start);
				/*
				 * 开始合并
				 */
                    while (exit) {
                        // Reads up to 40960 bytes per pass; a count of -1 marks the end of the
                        // right file and stops the loop.
                        int c = rightfileStream.read(buffer);
                        if (c != -1) {
                            leftfile.write(buffer, 0, c);
                        } else
                            exit = false;
                    }

                    //回到主线程返回结果
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.mergeCompleat();
                        }
                    });

                } catch (Exception e1) {
                    e1.printStackTrace();
                    exit = false;
                } finally {
                    try {
                        if (leftfile != null) {
                            leftfile.close();
                        }
                        if (rightfileStream != null) {
                            rightfileStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        exit = false;
                    }
                }
            }
        }).start();
    }

    int flushCount = 0;

    private void processEncode(String path) {
        encodeProcessor = callback.getEncodeProcessor();

        // setEncodeQuality must run before process for its value to reach the session.
        encodeProcessor.setVolume(encodeQuality);

        encodedPath = outputDir + TimeFormatter.currentTimestamp() + ".mp4";
        encodeProcessor.setPath(encodedPath);

        encodeProcessor.setEventListener(new Session.EventListener() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onFailed() {
                callback.onFinished(1);
                if (uploadType == TaskType.uploadAudio) {
                    callback.getSavePath(encodedPath);
                }

                progressOffset += 100;

                // Opening the video or camera recorder here chains the next stage; processVideo or
                // processCamera must have run first, or the recorder field is null.
                if (uploadType == TaskType.uploadVideo) {
                    videoProcessor.open();
                } else if (uploadType == TaskType.uploadCamera) {
                    cameraProcessor.open();
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    callback.onWorkProgress(progressBase, progressOffset + Integer.parseInt(msg));
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 处理视频录制过程
     *
     * @param path 视频录制路径
     */
    private void processVideo(String path) {
        // An empty video path skips setup and leaves videoProcessor as it was, possibly null.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        videoProcessor = callback.getVideoProcessor();

        videoPath = outputDir + TimeFormatter.currentTimestamp() + "_v.mp4";

        videoProcessor.setTitle(videoPath);

        File sor = new File(path);
        // Without a readable source file, the recorder is fetched and titled but gets no output,
        // source or finish listener.
        if (sor.exists() && sor.canRead()) {
            videoProcessor.setOutputPath(path);
            // Reads the encode session's name, so processEncode must have run first.
            videoProcessor.setSource(encodeProcessor.getName());
            videoProcessor.setBitrate(1);

            videoProcessor.setStateListener(new Recorder.StateListener() {
                @Override
                public void onFinished() {
                    callback.onFinished(2);

                    callback.getSavePath(videoPath);

                    if (callback.isActivityResume()) {
                        progressOffset += 100;
                    }
                }

                @Override
                public void onReady() {
                }
            });
        }
    }


    /**
     * 处理摄像头录制过程
     *
     * @param path 摄像头录制路径
     */
    private void processCamera(String path) {

        // Unlike processVideo, this method has no empty-path or file check, so the camera recorder
        // is always configured.
        cameraProcessor = callback.getCameraProcessor();

        cameraProcessor.setVolume(0);

        cameraPath = outputDir + TimeFormatter.currentTimestamp() + "_c.mp4";

        cameraProcessor.setTitle(cameraPath);

        cameraProcessor.setOutputPath(path);
        cameraProcessor.setSource(encodeProcessor.getName());
        cameraProcessor.setBitrate(0);

        cameraProcessor.setStateListener(new Recorder.StateListener() {
            @Override
            public void onFinished() {
                callback.onFinished(3);
                callback.getSavePath(cameraPath);
            }

            @Override
            public void onReady() {
            }
        });
    }

    /**
     * 取消所有可取消的任务,处理退出操作
     */
    public void cancelAll() {
        // Cancels the encode session, closes both recorders, then cancels the session again; each
        // step is skipped for a processor that was never fetched.
        if (encodeProcessor != null) {
            encodeProcessor.cancel();
        }

        if (videoProcessor != null) {
            videoProcessor.close();
        }

        if (cameraProcessor != null) {
            cameraProcessor.close();
        }

        if (encodeProcessor != null) {
            encodeProcessor.cancel();
        }
    }

    public void startCameraUpload(int musicVolume, int recordVolume, String downloadName) {

        progressBase = 200;

        startUpload(TaskType.uploadCamera);
    }

    public void encodeAudio(final Context context, final String inPath, final String outPath) {
        try {
            // The output file is recreated empty before encoding; an IOException is only logged,
            // and the encoder still starts.
            File tmp = new File(outPath);
            if (tmp.exists()) {
                tmp.delete();
            }
            tmp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The native encoder handle is created, run and released on the background thread,
                // with no completion callback to signal when the file is done.
                final long encoder = AudioEncoder.init(context, inPath, outPath);
                AudioEncoder.code(encoder, null);
                AudioEncoder.release(encoder);
            }
        }).start();
    }

    public void setEffectMap(ArrayMap<EffectSingMode, EffectContentModel> effectMap) {
        this.effectMap = effectMap;
    }

    public void setEffectModel(EffectContentModel effectModel) {
        this.effectModel = effectModel;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void process(String audioPath, String codec, String videoPath, String cameraPath, int start, int end) {

        // Order matters: the encode session must exist before processEffect's listener,
        // processVideo and processCamera use it, and setCodec is applied last, only for an
        // AdvancedSession.
        processEncode(audioPath);

        processEffect(audioPath);

        processVideo(videoPath);

        processCamera(cameraPath);

        if (encodeProcessor instanceof AdvancedSession) {

            ((AdvancedSession) encodeProcessor).setCodec(codec);

        }

    }

    public void startAudioUpload() {

        progressBase = 200;

        startUpload(TaskType.uploadAudio);
    }

    public void setEncodeQuality(int quality) {
        encodeQuality = quality;
    }
}
