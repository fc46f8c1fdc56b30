/*
 * Uploads log content held by a LogFileEngine through the UGC network service, in three public
 * variants (statistics data, statistics log, gift log) that differ only in which network call they
 * make. Each one reads either the content at a given path (all_up) or the engine's current
 * content, and returns early when that is empty. On success it calls deleteiInvalidExFile and then
 * calls itself again with count_up while getActivityFileNumber() is above zero, so queued files
 * drain one request at a time. Failure callbacks do nothing, so nothing is retried from here.
 */
package com.brabevel.net.business.log;

import android.text.TextUtils;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.params.StatisticsLogParams;

import java.util.UUID;

public class LogNetEngine {

	/**
	 * 日志上传类型
	 */
	public enum logUpType {
		timer_up(1),//定时上传
		count_up(2),//数量达标上传
		length_up(3),
		all_up(4);// 全量上传

		int value;
		logUpType(int value){
			this.value = value;
		}

		public int getValue(){
			return value;
		}
	}

	private static String getSearizeId(String addBy) {
		return addBy+"_"+System.currentTimeMillis()+"_"+ UUID.randomUUID();
	}

	interface UpCallBack{
		void callBack(boolean isSuccess);
	}

	//歌曲数据上传接口
	public static void statisticsDataLog(final LogFileEngine fileEngine, final String uid, final logUpType type, final String path){
		if(fileEngine==null){
			return;
		}
		// all_up reads the single path it was given; every other type reads whatever
		// getFileContent() returns. An empty or null result ends the call with no request sent.
		final String logFileContent = type == logUpType.all_up ? fileEngine.getFilePathContent(path) : fileEngine.getFileContent();
		 // 有内容，真实上传
		if(TextUtils.isEmpty(logFileContent)){//空数据，退出
			return;
		}
		final String tag=fileEngine.getFileTag();
		// The engine's tag travels with the content, so one endpoint can tell apart logs from
		// different engines.
		NetFactory.getInstance().getUgcNet().statisticsDataLog(new StatisticsLogParams(logFileContent, tag), new BusinessCallBack<BaseHttpResponse>() {
			@Override
			public void onSucCallBack(BaseHttpResponse data) {
				if(fileEngine!=null){
					// The path passed for deletion matches the one that was read. all_up passes
					// its own path, and every other type passes an empty string, just as it read
					// through getFileContent().
					if(type==logUpType.all_up){
						fileEngine.deleteiInvalidExFile(path);
					}else{
						fileEngine.deleteiInvalidExFile("");
					}
				}

			//上传成功后，如果还有文件，接着上传
			if(fileEngine.getActivityFileNumber()>0){
				// The follow-up always uses count_up with an empty path. A chain started by all_up
				// therefore switches to getFileContent() after its first file, and it stops once
				// the file count reaches zero or the content comes back empty.
				statisticsDataLog(fileEngine, uid, logUpType.count_up, "");
			}

			}

			// A failure leaves the files in place and ends the chain; nothing is retried here.
			@Override
			public void onFailCallBack(String errorCode, String errorMsg) {

			}
		});
	}


	//日志上传
	public static void statisticsLogUp(final LogFileEngine fileEngine, final String uid,final logUpType type,final String path) {
		if(fileEngine==null){
			return;
		}
		String filePath=null;
		if(type==logUpType.all_up){
			filePath=fileEngine.getFilePathContent(path);
		}else{
			filePath=fileEngine.getFileContent();
		}
		// 有内容，真实上传
		if(TextUtils.isEmpty(filePath)){//空数据，退出
			return;
		}
		String tag=fileEngine.getFileTag();

		// Same flow as statisticsDataLog, but the content goes to upStatisticsLog.
		NetFactory.getInstance().getUgcNet().upStatisticsLog(new StatisticsLogParams(filePath, tag), new BusinessCallBack<BaseHttpResponse>() {
			@Override
			public void onSucCallBack(BaseHttpResponse data) {
				if(fileEngine!=null){
					if(type==logUpType.all_up){
						fileEngine.deleteiInvalidExFile(path);
					}else{
						fileEngine.deleteiInvalidExFile("");
					}
				}
				if(fileEngine.getActivityFileNumber()>0){
					statisticsLogUp(fileEngine, uid, logUpType.count_up, "");
				}

			}

			@Override
			public void onFailCallBack(String errorCode, String errorMsg) {

			}
		});

	}


	//礼物上传
	public static void giftLogUp(final LogFileEngine fileEngine, final String uid, final logUpType type, final String path) {
		if(fileEngine==null){
			return;
		}
		String filePath=null;
		if(type==logUpType.all_up){
			filePath=fileEngine.getFilePathContent(path);
		}else{
			filePath=fileEngine.getFileContent();
		}
		// 有内容，真实上传
		if(TextUtils.isEmpty(filePath)){//空数据，退出
			return;
		}
		String tag=fileEngine.getFileTag();


		// Same flow again, sent to log_up_giftUpLog; success likewise continues with count_up
		// while files remain.
		NetFactory.getInstance().getUgcNet().log_up_giftUpLog(new StatisticsLogParams(filePath, tag), new BusinessCallBack<BaseHttpResponse>() {
			@Override
			public void onSucCallBack(BaseHttpResponse data) {
				if(fileEngine!=null){
					if(type==logUpType.all_up){
						fileEngine.deleteiInvalidExFile(path);
					}else{
						fileEngine.deleteiInvalidExFile("");
					}
				}
				//上传成功后，如果还有文件，接着上传
				if(fileEngine.getActivityFileNumber()>0){
					giftLogUp(fileEngine, uid, logUpType.count_up, "");
				}
			}

			@Override
			public void onFailCallBack(String errorCode, String errorMsg) {

			}
		});


	}




}
