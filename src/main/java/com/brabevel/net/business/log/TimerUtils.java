/*
 * Holds one lazily created, shared Timer that runs a TimerTaskBack callback on a fixed repeating
 * schedule. cancel() also clears the singleton, because a cancelled Timer cannot schedule again;
 * the next getInstance then builds a fresh one.
 */
package com.brabevel.net.business.log;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils extends Timer{

	private static TimerUtils timerUtils;
	private long time;

	/**
	 * 获得单例实例
	 */
	public static TimerUtils getInstance(Context context) {
		if (timerUtils == null) {
			synchronized (TimerUtils.class) {
				if (timerUtils == null) {
					timerUtils = new TimerUtils();
				}
			}
		}
		return timerUtils;
	}


	@Override
	public void cancel() {
		super.cancel();
		timerUtils=null;
	}

	public void setTime(long time){
		this.time=time;
	}

	//上传日志
	public void startUpLogTimer(final String tag, final long time, final TimerTaskBack timerTaskBack) {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timerTaskBack.callBack();//回调执行上传动作
			}
		};
		// time serves as both the first delay and the period, so 60000 means a first run after a
		// minute and then one every minute. The task goes on the static instance, which is null
		// after cancel().
		timerUtils.schedule(task, time, time);

	}

	public interface TimerTaskBack {
		public void callBack();
		
	}

}
