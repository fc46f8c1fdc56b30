/*
 * Drives updates of the DUI configuration. checkNewVersion asks the server for version info and
 * sets flags saying whether the whole package and the image package need updating.
 * asyncUpdateDuiPackage downloads, unzips and activates the whole package at once.
 * updateDuiPackage only downloads it and records it as pending, and initUpdate unpacks it later.
 * addPreloadServices queues individual elements newer than the installed copies onto
 * PreloadService in two batches.
 */
package com.solbelio.dui.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.ModelManager;
import com.solbelio.dui.service.PreloadService;
import com.solbelio.dui.utils.DUIInfoStorage;
import com.solbelio.dui.utils.NetWork;
import com.solbelio.dui.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateModel {
	/** 将需要更新的 本地资源 加入下载队列 */
	private static void addPreloadServices(VersionInfo.DUIVerInfo ver) {
		DUI.logInfo("需更新的配置加入下载队列");
		// Common modules and the first page form the first batch, so they are queued ahead of the
		// other pages.
		List<VersionInfo.Element> elements = new ArrayList<VersionInfo.Element>();
		for (String id : ver.common.keySet()) {
			checkedVersionAndToMap(elements, ver.common.get(id), ver.baseVersion);
		}

		VersionInfo.Element firstElement = ver.page.get(ver.firstDuiId);
		if (firstElement == null) {
			DUI.logInfo("error 没有找到第一页面的版本信息");
		} else {
			checkedVersionAndToMap(elements, firstElement, ver.baseVersion);
		}

		if (elements.size() > 0) {
			PreloadService.addTasks(elements);
		} else {
			DUI.logInfo("没有需要更新的公共和首页配置");
		}

		// addTasks copies the references into the queue with addAll, so this list can be cleared
		// and reused for the second batch.
		elements.clear();

		for (String id : ver.page.keySet()) {
			VersionInfo.Element element = ver.page.get(id);
			// Skips the first page, which is already in the first batch; when there is no first
			// page, every page is checked.
			if (firstElement == null || !element.id.equals(firstElement.id)) {
				checkedVersionAndToMap(elements, element, ver.baseVersion);
			}
		}

		if (elements.size() > 0) {
			PreloadService.addTasks(elements);
		} else {
			DUI.logInfo("没有需要更新的其他页面配置");
		}

		DUI.logInfo("添加完成");
	}
	
	/**
	 * 异步方式 从网络 加载该 资源 并回调
	 * @param context
	 * @param ver
	 * @param callBack
	 */
	public static void asyncUpdateDuiPackage(final Context context, final VersionInfo.DUIVerInfo ver, final CallBack callBack) {
		DUI.logInfo("DUI wholeDuiPackage update.");
		final String url = ver.wholeDuiPackage.url;
		final String storageDir = ModelManager.instance().getModelStorageDir();
		// The name comes from the version, so version 2.1 gives dui_2.1.zip.
		final String fileName = "dui_" + ver.wholeDuiPackage.version + ".zip";

		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... voids) {
				String filePath = NetWork.downLoadAndVerify(url, storageDir, fileName, ver.wholeDuiPackage.md5, 3, null, null);
				// A null path means the download or its verification failed, and the callback then
				// receives null.
				if (filePath != null) {
					ZipUtils.unZipFolder(filePath, storageDir, false, true);
					DUI.logInfo("DUI wholeDuiPackage unZip finish.");
					// The stored version and the model cache are refreshed only after the unzip.
					DUIInfoStorage.saveWholeDuiModelVer(context, ver.wholeDuiPackage.version);
					ModelManager.instance().updateModelInfoCache(true);
					return ver;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object object) {
				super.onPostExecute(object);
				DUI.logInfo("DUI wholeDuiPackage update finish.");
				// onPostExecute runs on the main thread; callBack receives ver on success and null
				// otherwise.
				callBack.call(object);
			}
		}.execute();
	}

	/**
	 * 从服务器 获取当前设备 执行的 交互版本信息
	 * @param context 调用该方法的上下文
	 * @param urlStr 待请求地址
	 * @param requestParam 请求参数
	 * @return VersionInfo
	 */
	public static VersionInfo checkNewVersion(Context context, String urlStr, String requestParam) {
		DUI.logInfo("联网请求新版本...");
		VersionInfo versionInfo = NetWork.requestUrl(context, urlStr, requestParam);

		if (versionInfo == null) {
			DUI.logInfo("DUI版本请求失败");
			return null;
		}

		DUI.logInfo("DUI版本请求完成");

		VersionInfo.DUIVerInfo ver = versionInfo.duiVerInfo;
		// The whole-package flag is computed only when the server sent a package; otherwise
		// needUpdateDuiPackage keeps its existing value.
		if (ver.wholeDuiPackage != null)
			ver.needUpdateDuiPackage = needUpdateWholeDuiPackage(context, ver);

		ver.needUpdateImgPackage = ImageManager.instance().checkImageUpdatePackage(context, ver);

		DUI.logInfo("新版本检查完成");

		return versionInfo;
	}

	private static void checkedVersionAndToMap(List<VersionInfo.Element> elements, VersionInfo.Element element, String baseVersion) {
		// Every element is registered, whether or not it needs downloading.
		RegisterModelManager.registerModel(element.id);

		if (CheckModelVersion.checkVersion(element, baseVersion)) {
			elements.add(element);
			DUI.logInfo("添加到配置下载任务:" + " id=" + element.id + " ver=" + element.version);
		}
	}

	/**
	 * 初始化更新 交互文件
	 * @param context
	 */
	public static void initUpdate(Context context) {
		String toBeUpdateDuiVer = DUIInfoStorage.getDuiToBeUpdateVer(context);

		// An empty pending version means no package from updateDuiPackage is waiting to be
		// applied.
		if (TextUtils.isEmpty(toBeUpdateDuiVer))
			return;

		String storageDir = ModelManager.instance().getModelStorageDir();
		String fileName = "dui_" + toBeUpdateDuiVer + ".zip";
		File duiPackage = new File(storageDir, fileName);

		// If the zip is missing, the pending markers are left in place.
		if (!duiPackage.exists())
			return;

		String filePath = duiPackage.getAbsolutePath();

		ZipUtils.unZipFolder(filePath, storageDir, false, true);
		DUI.logInfo("DUI wholeDuiPackage unZip finish.");

		// The pending version and first page id become the current ones and the pending values are
		// set to "", so the package is applied only once.
		DUIInfoStorage.saveWholeDuiModelVer(context, toBeUpdateDuiVer);
		DUIInfoStorage.saveDuiToBeUpdateVer(context, "");

		DUIInfoStorage.saveFirstDuiId(context, DUIInfoStorage.getToBeFirstDuiId(context));
		DUIInfoStorage.saveToBeFirstDuiId(context, "");

		ModelManager.instance().updateModelInfoCache(true);
	}

	/**
	 * 检查 新版本 的 配置包 是否大于 实际设备当前运行 的DUI配置
	 * @param context
	 * @param ver
	 * @return boolean
	 */
	private static boolean needUpdateWholeDuiPackage(Context context, VersionInfo.DUIVerInfo ver) {
		String msg = "";
		DUI.logInfo("检查DUI配置是否更新");

		if (DUI.FORCE_INIT_FROM_ASSETS) { // 开发时强制从 assets 初始化，无需更新
			msg = "检查DUI: 强制初始化，开发时用，无需更新";
			DUI.logInfo(msg);
			return false;
		}

		String curVerString = DUIInfoStorage.getWholeDuiModelVer(context); // 当前设备 运行的 配置 版本
		// Example: current 1.2 gives 12, base 1.0 gives 10 and new 1.3 gives 13; 12 is not below
		// 10 and is below 13, so the method returns true.
		int curVer = Integer.parseInt(curVerString.replace(".", ""));
		String baseVerString = (TextUtils.isEmpty(ver.baseVersion) ? "0" : ver.baseVersion); // 待更新的 配置 基带板
		int baseVer = Integer.parseInt(baseVerString.replace(".", ""));

		if (curVer < baseVer) {
			msg = "检查DUI: 小于基带板 无需更新 base=" + baseVer + " old=" + curVer;
			DUI.logInfo(msg);
			return false;
		}

		int newVer = Integer.parseInt(ver.wholeDuiPackage.version.replace(".", ""));

		if (curVer < newVer) {
			DUI.logInfo("检查DUI: 有更新 new=" + newVer + " old=" + curVer);
			return true;
		} else {
			msg = "检查DUI: 已经最新 无需更新 new=" + newVer + " old=" + curVer;
			DUI.logInfo(msg);
			return false;
		}
	}

	/**
	 * 从网络上 更新 交互资源文件
	 * @param context
	 * @param ver
	 * @return
	 */
	public static boolean updateDuiPackage(Context context, VersionInfo.DUIVerInfo ver) {
		DUI.logInfo("DUI wholeDuiPackage update.");
		String filePath = NetWork.downLoadAndVerify(ver.wholeDuiPackage.url, ModelManager.instance().getModelStorageDir(), "dui_" + ver.wholeDuiPackage.version
				+ ".zip", ver.wholeDuiPackage.md5, 3, null, null);

		boolean flag = false;

		// Success only records the pending version and first page id; initUpdate unpacks the
		// package later.
		if (filePath != null) {
			DUIInfoStorage.saveDuiToBeUpdateVer(context, ver.wholeDuiPackage.version);
			DUIInfoStorage.saveToBeFirstDuiId(context, ver.firstDuiId);
			flag = true;

		} else {
			DUI.logInfo("DUI wholeDuiPackage update fail.");
		}

		DUI.logInfo("DUI wholeDuiPackage update finish.");

		return flag;
	}
}
