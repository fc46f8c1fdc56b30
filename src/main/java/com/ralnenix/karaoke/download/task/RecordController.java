/*
 * Adapts the Recorder interface onto a CombineTask that mixes an instrumental and a vocal file
 * into an output file. The setters map onto mix inputs by code, not by name: setSource sets the
 * instrumental, setOutputPath the vocal, setTitle the output, setVolume the start time and
 * setBitrate the mode.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.ralnenix.karaoke.media.Recorder;
import com.brabevel.karaoke.debug.log.DebugLogger;

public class RecordController implements Recorder {

	CombineTask mixer;
	String outputPath;
	Recorder.StateListener statusListener;
	boolean finished;
	String instrumentalPath;
	String vocalPath;
	int startTimeMs;
	int progress;

	public RecordController(Context context){

		// The CombineTask handler binds to this constructor's thread looper; progress arrives as
		// numeric strings and is parsed into progress.
		mixer = new CombineTask(context, new CombineTask.ProgressCallback(){
			@Override public void onProgress(String progress) {
				if (!TextUtils.isEmpty(progress)){
					RecordController.this.progress = Integer.valueOf(progress);
				}
			}

			@Override public void onFinished(String outputPath, String resultTag) {
				finished = true;
				statusListener.onFinished();
			}
		});
	}

	/**
	 * The state listener must be set first. After a finished mix, open only reports finished
	 * again; otherwise it starts mixing with channel mode 1 and reports ready without waiting.
	 */
	@Override public void open() {
		if (finished){
			statusListener.onFinished();
			return;
		}
		mixer.start2(outputPath, instrumentalPath,vocalPath,startTimeMs,1,"");
		statusListener.onReady();
	}


	@Override public void setSource(String instrumentalPath) {
		this.instrumentalPath = instrumentalPath;
	}



	@Override public void setStateListener(Recorder.StateListener listener) {
		statusListener = listener;
	}


	@Override public void setVolume(int startTime) {
		this.startTimeMs = startTime;
		DebugLogger.getInstance().log("", "setStartTime :::: "+ this.startTimeMs);

	}

	@Override public void close() {
		if (mixer != null)
			mixer.cancel();
	}


	@Override public void setOutputPath(String mixFile) {
		this.vocalPath = mixFile;
	}


	@Override public void setBitrate(int recordMode) {
		mixer.setMode(recordMode);
	}


	@Override public void setTitle(String outputFile) {
		outputPath = outputFile;
	}

}
