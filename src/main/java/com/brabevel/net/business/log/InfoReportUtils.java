/*
 * Builds JSON report records and appends each as one line to one of three rotating file logs under
 * a shared upload directory, one LogFileEngine per kind. Song downloads go to the statistics-data
 * files. Interface calls and platform records go to the statistics files. Gift send and receive
 * records go to the gift files. Each add method wraps its record in a type and data pair and
 * writes it; when the write reports that the file has passed its size limit, that engine is passed
 * to LogNetEngine with length_up. The report methods and allPathUp pass the engines to
 * LogNetEngine without writing anything.
 */
package com.brabevel.net.business.log;

import android.os.Environment;

import com.brabevel.karaoke.data.json.JsonWrapper;

import java.io.File;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;

public class InfoReportUtils {

	private static InfoReportUtils infoReportUtils;

	/**
	 * Returns one shared instance, created on the first call; the second null check inside the
	 * class lock stops two threads that both saw null from each creating one.
	 */
	public static InfoReportUtils getInfoReportUtils() {
		if (infoReportUtils == null) {
			synchronized (InfoReportUtils.class) {
				if (infoReportUtils == null) {
					infoReportUtils = new InfoReportUtils();
				}
			}
		}
		return infoReportUtils;
	}

	public static final String STATISTICS_FLIE_NAME = "statisticsLogUp";
	public static final String STATISTICS_DATA_FLIE_NAME = "statisticsDataLogUp";
	public static final String GIFT_LOG_FLIE_NAME = "giftLogUp";
	/**
	 * Each engine is created once by its init method and then kept for the life of this instance.
	 */
	LogFileEngine statisticsEngine;
	LogFileEngine statisticsDataEngine;
	LogFileEngine giftLogUpEngine;

	private String userId;
	/**
	 * Gains one receiveGift record per addGiftReceiveInfo call, each ending in a newline.
	 */
	private String giftLog = "";
	/**
	 * Gains one interfaceUp record per addinterfaceUp call, each ending in a newline.
	 */
	String log ="";

	/**
	 * Ends with a separator, so an engine's files are named as this path plus its prefix, for
	 * example upLog/giftLogUp_0.dat under external storage.
	 */
	public static String UP_LOG_FILE_DIR = Environment.getExternalStorageDirectory() + File.separator +"upLog"+ File.separator;

	private int giftNum;

	private String ip;

	/**
	 * Rebuilt at the start of each add method; those methods are synchronized on this instance, so
	 * two records are never filled into these fields at once.
	 */
	JsonWrapper commonJson;
	JsonWrapper upCommonJson;
	JSONArray jsonArray = new JSONArray();

	private void initGiftLogUp() {
		if (giftLogUpEngine == null) {
			giftLogUpEngine = new LogFileEngine(UP_LOG_FILE_DIR,
					GIFT_LOG_FLIE_NAME);
		}
		setTag(giftLogUpEngine);
	}

	private void initStatistics() {
		if (statisticsEngine == null) {
			statisticsEngine = new LogFileEngine(UP_LOG_FILE_DIR,
					STATISTICS_FLIE_NAME);
		}
		setTag(statisticsEngine);
	}

	private void initStatisticsData() {
		if (statisticsDataEngine == null) {
			statisticsDataEngine = new LogFileEngine(UP_LOG_FILE_DIR,
					STATISTICS_DATA_FLIE_NAME);
		}
		setTag(statisticsDataEngine);
	}

	/**
	 * The tagger reads the userId field only when a file is created, so a later setUserId affects
	 * only files started afterwards.
	 */
	private void setTag(LogFileEngine logFileEngine) {
		logFileEngine.setFileTagger(new LogFileEngine.FileTagger() {

			@Override
			public String getNewFileTag() {
				// Example: userId 42 gives a first line of 42, the current millis and a random
				// UUID joined by underscores; before setUserId the prefix is the text null.
				return userId + "_" + System.currentTimeMillis() + "_"
						+ UUID.randomUUID();
			}
		});

	}

	/**
	 * 
	 * @param songId
	 *           歌曲id
	 * @param target
	 *           歌曲类型
	 * @param type
	 *           下载状态
	 * @param uid
	 * @param firstPacketTime
	 *            第一个包时间
	 * @param downSpid
	 *            下载spid
	 * @param timeMs
	 *            下载时间
	 * @param softwareVersion
	 *            版本号
	 * @param deviceType
	 *            设备信息
	 */
	public synchronized void addDownLoadInfo(String songId, String target, String type,
			String uid, String firstPacketTime, String downSpid,
			String timeMs, String softwareVersion, String deviceType) {
		// The inner record is stored under data as its string form, inside an outer object whose
		// type is songDown.
		commonJson = new JsonWrapper();
		upCommonJson = new JsonWrapper();
		try {
			upCommonJson.put("type", "songDown");
			if (commonJson != null) {
				commonJson.put("songId", songId);
				commonJson.put("target", target);
				commonJson.put("type", type);
				commonJson.put("uid", uid);
				commonJson.put("firstPackettime", firstPacketTime);
				commonJson.put("downSpid", downSpid);
				commonJson.put("timeMs", timeMs);
				commonJson.put("softwareVersion", softwareVersion);
				commonJson.put("deviceType", deviceType);
			}
			upCommonJson.put("data",commonJson.toString());

			// getLogFileEngine reloads this engine's start and end indexes from stored preferences
			// before writing; its return value is ignored, so the 20 * 1000 and 100 limits reach
			// only a newly created registry entry, not statisticsDataEngine.
			initStatisticsData();
			statisticsDataEngine.getLogFileEngine(UP_LOG_FILE_DIR,
					STATISTICS_DATA_FLIE_NAME, 20 * 1000, 100);
			// writeData returns 1 only when this line pushed the file past its size limit, and
			// only then is the file handed on with length_up; 0 and -1 leave it where it is.
			if (statisticsDataEngine.writeData(upCommonJson.toString()+"") == 1) {
				LogNetEngine.statisticsDataLog(statisticsDataEngine, userId,
						LogNetEngine.logUpType.length_up, "");
			}
		} catch (Exception e) {
			// Any failure while building or writing drops this record, and the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * 增加送礼的上报
	 * @param uid
	 *            uid
	 * @param userId
	 *            userdId
	 * @param giftId
	 *            礼物id
	 * @param timeMs
	 *            送礼具体时间
	 * @param status
	 *            成功与否
	 * @param payNum
	 *            付费币值
	 * @param roomId
	 *            roomId
	 * @param count
	 *            使用数量
	 */
	public synchronized void addGiftInfo(String uid, String userId, String giftId,
			String timeMs, String status, String payNum, String roomId,
			String count) {
		commonJson = new JsonWrapper();
		upCommonJson = new JsonWrapper();
		try {
			upCommonJson.put("type", "sendGift");
			if (commonJson != null) {
				commonJson.put("uid", uid);
				// The userId argument is stored in the record, while the file tag and the upload
				// call below use the userId field set by setUserId.
				commonJson.put("userId", userId);
				commonJson.put("gitId", giftId);
				commonJson.put("timeMs", timeMs);
				commonJson.put("status", status);
				commonJson.put("paynum", payNum);
				commonJson.put("roomId", roomId);
				commonJson.put("count", count);
			}
			upCommonJson.put("data",commonJson.toString());
			
			initGiftLogUp();
			// Same reload as in addDownLoadInfo; the 5 * 1000 limit passed here likewise reaches
			// only a new registry entry.
			giftLogUpEngine.getLogFileEngine(UP_LOG_FILE_DIR, GIFT_LOG_FLIE_NAME, 5 * 1000, 100);
			if (giftLogUpEngine.writeData(upCommonJson.toString()+"") == 1) {
				LogNetEngine.giftLogUp(giftLogUpEngine, this.userId,
						LogNetEngine.logUpType.length_up, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param uid
	 *            接受收到礼物的
	 * @param msgContent
	 */
	public synchronized void addGiftReceiveInfo(String uid, String msgContent) {
		commonJson = new JsonWrapper();
		upCommonJson = new JsonWrapper();
		try {
			upCommonJson.put("type", "receiveGift");
			if (commonJson != null) {
				commonJson.put("uid", uid);
				commonJson.put("msgContent", msgContent);
			}
			upCommonJson.put("data",commonJson.toString());
			giftLog += upCommonJson.toString()+"\n";
			
			// Receive records share the gift files with addGiftInfo, so both count toward the same
			// size limit.
			initGiftLogUp();
			giftLogUpEngine.getLogFileEngine(UP_LOG_FILE_DIR,
					GIFT_LOG_FLIE_NAME, 5 * 1000, 100);
			if (giftLogUpEngine.writeData(upCommonJson.toString()+"") == 1) {
				LogNetEngine.giftLogUp(giftLogUpEngine, userId,
						LogNetEngine.logUpType.length_up, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加平台数据的上报
	 * 
	 * @param timeStamp
	 * @param stat_cat
	 * @param stat_dm
	 * @param stat_spm
	 * @param stat_gmv
	 */
	public synchronized void addInfo(String timeStamp, String stat_cat, String stat_dm,
			String stat_spm, String stat_gmv, String type, String ip,
			String count, String time, String expansions, String softwareVersion,
			String productType, String productTime, String endType,String uid,String playUid,String device) {
		commonJson = new JsonWrapper();
		upCommonJson = new JsonWrapper();

		try {
			 // The outer type holds the timeStamp argument, and the field names differ from the
			 // parameter names: stat_cat goes under url, stat_dm under time, stat_spm under
			 // catontime, stat_gmv under playtime, type under id and ip under type.
			 upCommonJson.put("type", timeStamp);
			 if(commonJson != null){
				 commonJson.put("url", stat_cat);
				 commonJson.put("time", stat_dm);
				 
				 commonJson.put("catontime", stat_spm);
				 commonJson.put("playtime", stat_gmv);
				 commonJson.put("id", type);
				 commonJson.put("type", ip);
				 
				 // Takes the ip field of this instance, not the ip parameter.
				 commonJson.put("ip", this.ip);
				 commonJson.put("timeMs", time);
				 commonJson.put("expansions", expansions);
				 commonJson.put("softwareVersion", softwareVersion);
				 
				 commonJson.put("productType", productType);
				 commonJson.put("productTime", productTime);
				 commonJson.put("endType", endType);
				 commonJson.put("uid", uid);
				 commonJson.put("playUid", playUid);
				 commonJson.put("device", device);
			 }
			 // Unlike the other add methods, which store the inner record's string form, this
			 // passes the JsonWrapper itself as data.
			 upCommonJson.put("data", commonJson);

			initStatistics();
			statisticsEngine.getLogFileEngine(UP_LOG_FILE_DIR,
					STATISTICS_FLIE_NAME, 20 * 1000, 100);
			if (statisticsEngine.writeData(upCommonJson.toString()+"") == 1) {
				LogNetEngine.statisticsLogUp(statisticsEngine, userId,
						LogNetEngine.logUpType.length_up, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 
	 * @param deviceType
	 * @param imei
	 * @param requestTime
	 * @param method
	 * @param url
	 * @param postData
	 * @param httpStatus
	 * @param interfaceKey
	 * @param softwareVersion
	 * @param uid
	 * @param responseTime
	 * @param exceptionResponseMsg
	 */
	public synchronized void addinterfaceUp(String deviceType, String imei,
			String requestTime, String method, String url, String postData,
			String httpStatus, String interfaceKey, String softwareVersion,
			String uid, String responseTime, String exceptionResponseMsg) {
		commonJson = new JsonWrapper();
		upCommonJson = new JsonWrapper();

		try {
			 upCommonJson.put("type", "interfaceUp");
			 if(commonJson != null){
				 commonJson.put("deviceType", deviceType);
				 commonJson.put("imei", imei);
				 // requestTime is stored as timeMs and method as type.
				 commonJson.put("timeMs", requestTime);
				 
				 commonJson.put("type", method);
				 commonJson.put("url", url);
				 commonJson.put("postData", postData);
				 
				 commonJson.put("httpStatus", httpStatus);
				 commonJson.put("interfaceKey", interfaceKey);
				 
				 commonJson.put("softwareVersion", softwareVersion);
				 commonJson.put("uid", uid);
				 commonJson.put("responseTime", responseTime);
				 commonJson.put("exceptionResopnseMsg", exceptionResponseMsg);
			 } 
			 upCommonJson.put("data", commonJson.toString());
			 log += upCommonJson.toString()+"\n";
			// Interface records share the statistics files with addInfo, so both kinds count
			// toward the same size limit.
			initStatistics();
			statisticsEngine.getLogFileEngine(UP_LOG_FILE_DIR,
					STATISTICS_FLIE_NAME, 20 * 1000, 100);
			if (statisticsEngine.writeData(upCommonJson.toString()+"") == 1) {
				LogNetEngine.statisticsLogUp(statisticsEngine, userId,
						LogNetEngine.logUpType.length_up, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//前台有数据 进行数据的上传
	public void reportInfo() {
		//statistics
		initStatisticsData();
		// Passes all three engines to LogNetEngine with count_up in turn and writes nothing;
		// unlike the add methods this one is not synchronized.
		LogNetEngine.statisticsDataLog(statisticsDataEngine, userId,
				LogNetEngine.logUpType.count_up, "");

		initStatistics();
		LogNetEngine.statisticsLogUp(statisticsEngine, userId,
				LogNetEngine.logUpType.count_up, "");

		//gift
		initGiftLogUp();
		LogNetEngine.giftLogUp(giftLogUpEngine, userId,
				LogNetEngine.logUpType.count_up, "");
	}
	
	//前台有数据 进行数据的上传
	public void reportGiftInfo() {
		initGiftLogUp();
		// Holding the engine's monitor keeps other threads out of its synchronized writeData,
		// deleteiInvalidExFile and read methods until the upload call returns.
		synchronized (giftLogUpEngine) {
			LogNetEngine.giftLogUp(giftLogUpEngine, userId,
					LogNetEngine.logUpType.length_up, "");
		}
	}

	public void allPathUp() {
		// This engine, with an empty prefix, serves only to list the directory; getFilePath does
		// not use the tagger set on it.
		LogFileEngine log = new LogFileEngine(UP_LOG_FILE_DIR, "");
		setTag(log);
		// Paths are absolute, so matching is by substring; statisticsDataLogUp does not contain
		// statisticsLogUp, so the first test never catches data files, and names matching none of
		// the three are skipped.
		LinkedList<String> fileNames = log.getFilePath(UP_LOG_FILE_DIR);
		for (String name : fileNames) {
			if (name.contains(STATISTICS_FLIE_NAME)) {
				initStatistics();
				LogNetEngine.statisticsLogUp(statisticsEngine, userId,
						LogNetEngine.logUpType.all_up, name);
			} else if (name.contains(STATISTICS_DATA_FLIE_NAME)) {
				initStatisticsData();
				LogNetEngine.statisticsDataLog(statisticsDataEngine, userId,
						LogNetEngine.logUpType.all_up, name);
			} else if (name.contains(GIFT_LOG_FLIE_NAME)) {
				initGiftLogUp();
				LogNetEngine.giftLogUp(giftLogUpEngine, userId,
						LogNetEngine.logUpType.all_up, name);
			}
		}
	}

	/**
	 * Read by the file taggers when a new file is started, and passed to each LogNetEngine call.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
