/*
 * Keeps download tasks and listener callbacks in static fields. Each addDownloadListener starts a
 * thread that calls the progress callback with 0 through 99 at 30 ms intervals and then calls
 * loadSuccess. Both isModelUpdateFinish overloads return false.
 */
package com.solbelio.dui.service;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.VersionInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PreloadServices implements Runnable{
	/**
	 * Keyed by element id in insertion order; adding an existing id replaces its element but keeps
	 * its original position.
	 */
	private static Map<String, VersionInfo.Element> tasks = new LinkedHashMap<String, VersionInfo.Element>();//下载任务
	
	private static String listenerMode = null;//监听的模块
	private static String[] listenerModeArray = null;
	private static CallBack progress = null;//提供模块 下载进度的 回调方法
	private static CallBack loadSuccess = null;//模块下载完成 的回调方法
	
	/**
	 * 检查指定下载的模块是否下载完成，若是 下载完成 则回调给外层方法
	 * @param mode
	 * @param loadSuccess
	 */
	public static void addDownloadListener(String mode, CallBack progress, CallBack loadSuccess){
		listenerMode = mode;
		PreloadServices.progress = progress;
		PreloadServices.loadSuccess = loadSuccess;
		
		exec();
	}
	
	public static void addDownloadListener(String[] modes, CallBack loadSuccess){
		listenerModeArray = modes;
		progress = null;
		PreloadServices.loadSuccess = loadSuccess;
		
		exec();
	}
	
	/**
	 * 添加一个下载任务
	 * @param e
	 */
	public static void addTask(VersionInfo.Element e){
		tasks.put(e.id, e);
	}
	
	public static void addTasks(Map<String,VersionInfo.Element> e){
		tasks.putAll(e);
	}
	
	@Override
	public void run() {
		
	}
	
	private static void exec(){
		// Copied into finals so a later listener registration does not change the callbacks this
		// thread uses.
		final CallBack progress = PreloadServices.progress;
		final CallBack loadSuccess = PreloadServices.loadSuccess;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int i = 0;
				while(true){
					// 100 steps with a 30 ms sleep each give about three seconds before
					// loadSuccess runs on this spawned thread.
					if(i >= 100) break;
					try {
						Thread.sleep(30);
						if(progress != null){
							progress.call(i);
						}
						i++;
					} catch (Exception e) {
						
					}
				}
				
				loadSuccess.call();
				
			}
		}).start();
	}
	
	/**
	 * 优先下载 指定的 模块资源
	 * @param mNS
	 */
	public static void firstDownload(List<Integer> mNS){
		
	}
	
	public static void startServices(){
		
	}
	
	/**
	 * 确定指定模块是否已经更新完毕
	 * @param mode
	 * @return boolean
	 */
	public static boolean isModelUpdateFinish(String mode){
		// Always reports the module as not finished.
		return false;
	}
	
	public static boolean isModelUpdateFinish(String[] modes){
		return false;
	}

}
