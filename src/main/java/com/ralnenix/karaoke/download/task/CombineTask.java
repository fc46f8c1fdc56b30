/*
 * Mixes a vocal file with an instrumental file into an output file through Combination on a worker
 * thread and relays progress and completion through a Handler. start2 stores the parameters,
 * creates the Combination and starts run. run blocks in avCombination, sending progress as message
 * 1 and, unless cancelled, message 0 when it returns.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralnenix.libs.Combination;
import com.ralnenix.libs.OnCombinationListener;

public class CombineTask implements Runnable {

	String				vocalPath;			//声音路径
	String				outputPath;			//合成路径
	String 				instrumentalPath;	//伴奏路径
	int 				channelMode;		//声道
	int 				startTimeMs;		//偏移时间
	String 				resultTag;			//结果标志
	Combination 		combination;		//合成工具
	boolean 			cancelled = false;	//是否被中断
	long 				lastReportTime = 0;
	int 				mode;				//合成模式
	Context				context;

	ProgressCallback callback;
	Handler handler;


	public CombineTask(Context context, ProgressCallback callback){
		this.context = context;
		this.callback = callback;
		// The no-argument Handler binds to the looper of the constructing thread, so the task must
		// be built on a thread with a looper, and callbacks run there.
		handler = new Handler(){
			@Override public void handleMessage(Message msg) {
				if (cancelled || msg == null) {
					return;
				}
				if (msg.what == 0){
					if (CombineTask.this.callback != null) {
						CombineTask.this.callback.onFinished(outputPath, resultTag);
					}
				}else if (msg.what == 1) {
					if (CombineTask.this.callback != null) {
						CombineTask.this.callback.onProgress(msg.obj.toString());
					}
				}
				super.handleMessage(msg);
			}
		};
	}




	/** 提供取消方法 **/
	public void cancel(){
		// Stops the native work first, then sets the flag that the progress callback returns and
		// the handler checks.
		if (combination != null)
			combination.stop();
		cancelled = true;
	}

	/**
	 * @param mode 合成模式
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 参数说明
	 * @param path 合成路径
	 * @param inst 伴奏路径
	 * @param vocal 录音路径
	 * @param start 偏移时间
	 * @param chmode 声道
	 * @param resultTag 结果的标志
	 */
	public void start2(String  path, String  inst, String  vocal, int start, int chmode, String resultTag) {
		this.outputPath = path;
		this.instrumentalPath = inst;
		this.vocalPath = vocal;
		this.startTimeMs = start;
		this.channelMode = chmode;
		this.resultTag = resultTag;

		cancelled = false;
		combination = new Combination();
		combination.create(path, vocalPath, inst, start, 0, chmode, context);
		new Thread(this).start();
	}


	@Override public void run()
	{
		combination.avCombination(new OnCombinationListener() {
			@Override
			public int onUpdateProcess(int curtime, int totaltime) {
				// Guards the division below; once cancelled it returns 1 instead of 0 on every
				// call.
				if (totaltime == 0 || cancelled) {
					return cancelled ? 1 : 0;
				}
				int progress = (int) (((float) curtime / totaltime) * 100);

				// Throttled to one message per second. lastReportTime starts at 0, so the first
				// update goes out at once, and the final update with curtime equal to totaltime is
				// always sent, e.g. 120 of 120 gives 100.
				if (System.currentTimeMillis()-lastReportTime >= 1000 && curtime != totaltime) {
					handler.sendMessage(handler.obtainMessage(1, "" + progress));
					lastReportTime = System.currentTimeMillis();
				}else if (curtime == totaltime) {
					handler.sendMessage(handler.obtainMessage(1, "" + progress));
				}
				return cancelled ? 1 : 0;
			}
		});

		if (!cancelled){
			handler.sendMessage(handler.obtainMessage(0, ""));
		}
		// Runs whether or not the task was cancelled, after the finish message is queued.
		combination.destroy();
	}

    /**
     * 合成进度回调函数
     */
    public interface ProgressCallback{
        //合成进度
    	void onProgress(String progress);
        //合成结果
    	void onFinished(String path, String resultTag);
    }

}
