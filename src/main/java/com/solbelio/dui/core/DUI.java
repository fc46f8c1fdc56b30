/*
 * Loads and caches the UI models that drive screens, and keeps the model and image packages up to
 * date. At startup initConst reads flags from resources, initLocalModel copies local model and
 * image files on a background thread and applies any downloaded update, and initCommon then merges
 * the shared common models into the static common field. loadUI serves a model from a
 * soft-reference cache, or loads and parses it off the main thread after any pending preload of
 * that id finishes. checkModelVersion queries the server in the background, downloads packages and
 * records that an update is waiting, restarting from the splash screen when the server asks for an
 * immediate update.
 */
package com.solbelio.dui.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.ralnenix.karaoke.dui.SplashActivity;
import com.solbelio.dui.MyApplication;
import com.solbelio.dui.R;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.Model;
import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.bean.VersionInfo.DUIVerInfo;
import com.solbelio.dui.bean.VersionInfo.Element;
import com.solbelio.dui.load.LoadModel;
import com.solbelio.dui.load.ParseModel;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.ModelManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.service.PreloadService;
import com.solbelio.dui.update.RegisterModelManager;
import com.solbelio.dui.update.UpdateModel;
import com.solbelio.dui.utils.DUIInfoStorage;
import com.solbelio.dui.utils.NetWork;
import com.solbelio.dui.utils.Storage;
import com.solbelio.dui.utils.Toast;
import com.brabevel.karaoke.debug.log.DebugLogger;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 界面加载核心类
 * </pre>
 *
 */
public class DUI {

	/**
	 * Forces model and image files to be recopied from assets at every local init; initConst
	 * replaces this default with the debug flag.
	 */
	public static boolean FORCE_INIT_FROM_ASSETS = true;
	/**
	 * Set from resources by initConst, together with NEED_DECODE.
	 */
	public static int DECODE_KEY;
	public static boolean NEED_DECODE;
	public static boolean CHECK_NOCK_REQUEST = true;
	public static boolean CHECK_NOCK_DOWNFILE = true;
	public static String TAG = "DUI";
	public static boolean INIT_IMG_FROM_ASSETS_ZIP;
	/**
	 * Fallback package versions, replaced by resource strings in initConst.
	 */
	public static String DEF_DUI_VERSION = "1000";
	public static String DEF_IMG_VERSION = "1000";

	/**
	 * Key under which the app version code of the last local init is stored; a different current
	 * code forces a fresh copy from assets.
	 */
	private static final String APP_VERSION_CODE_STORAGE_KEY = "APP_VERSION_CODE_STORAGE_KEY";
	/**
	 * Model cache keyed by model id; values are soft references so the garbage collector may drop
	 * parsed models under memory pressure, and getCacheModel prunes such entries.
	 */
	private static ArrayMap<String, Reference<Model>> modelCache = new ArrayMap<>(4);

	/**
	 * While false, loadUI only logs an unregistered model id and still loads it; when true, loadUI
	 * stops without calling its callback.
	 */
	private static boolean CHECK_MODEL_REGISTER;
	private static boolean TEST = true;

	private static final String CHECK_VERSION_URL = "https://updates.songapp.example/clientPage";//检测服务器地址末位不加'/'

	/**
	 * Merged common model, set on the main thread by asyncInitCommon; null until initCommon or
	 * init has completed.
	 */
	public static Model common;
	public static boolean isDebug;

	/**
	 * Returns silently on a null context, an empty URL part or no network. Otherwise the check and
	 * downloads run on an io thread and the result is handled on the main thread, where errors are
	 * only logged.
	 */
	public static void checkModelVersion(final Context context, final String finalHostUrl,
										 String relativeUrl) {
		if (context == null || TextUtils.isEmpty(finalHostUrl) || TextUtils.isEmpty(relativeUrl)) {
			return;
		}
		if (!NetWork.isNetworkConnected(context)) {
			logInfo("网络不可用");
			return;
		}

		// Plain concatenation, so any separating slash must come from one of the two parts.
		final String urlVerStr = finalHostUrl + relativeUrl;
		logInfo("检查新版本: " + urlVerStr);
		Single.create(new SingleOnSubscribe<DUIVerInfo>() {
			@Override
			public void subscribe(SingleEmitter<DUIVerInfo> e) {
				VersionInfo versionInfo = UpdateModel.checkNewVersion(context, urlVerStr,
						finalHostUrl);
				if (versionInfo == null) {
					e.onError(new Exception("update fail, No version info was obtained"));
					return;
				}

				// Both flags start true so a package that needs no update counts as success; only
				// a failed download turns one false.
				boolean updateDUI = true;
				boolean updateImg = true;
				// When duiVerInfo is null nothing is downloaded and the host URL is not saved.
				DUIVerInfo info = versionInfo.duiVerInfo;

				if (info != null) {
					if (info.needUpdateDuiPackage) {
						updateDUI = UpdateModel.updateDuiPackage(context, info);
					}

					// needUpdateImgPackage is an object, so any non-null value means an image
					// update.
					if (info.needUpdateImgPackage != null) {
						updateImg = ImageManager.instance().updateImagePackage(context, info);
					}


					// The host URL is saved after the downloads whether or not they succeeded, and
					// only then is the image manager's host URL updated.
					DUIInfoStorage.saveDuiHostUrl(context, versionInfo.hostUrl);
					ImageManager.instance().updateImgHostUrl(context);
				}

				if (updateDUI && updateImg) {
					e.onSuccess(info);
				} else {
					e.onError(new Exception("DUI or Image update fail."));
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<DUIVerInfo>() {

			@Override
			public void onError(Throwable e) {
				logInfo(e.getMessage());
			}

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onSuccess(DUIVerInfo duiVerInfo) {
				// The saved hasUpdate flag makes the next initLocalModel apply the downloaded
				// files through initUpdate.
				if (duiVerInfo.needUpdateDuiPackage || duiVerInfo.needUpdateImgPackage != null) {
					DUIInfoStorage.saveHasUpdate(context, true);
					// An immediate update restarts at SplashActivity so the new packages are
					// applied now instead of at the next launch.
					if (duiVerInfo.immediately) {
						logInfo("更新准备完成: 立即更新");
						immediatelyUpdate(context);
					} else {
						logInfo("更新准备完成: 下次更新");
					}
				} else {
					logInfo("更新准备完成: 无更新");
				}
			}
		});
	}

	/**
	 * Called after local init, since the files behind cached models may have been replaced.
	 */
	private static void clearCacheModel() {
		modelCache.clear();
	}

	/**
	 * Builds the common model from separate common model files: the view part is registered under
	 * "common" in the view mapping manager and each other part copies one map from its own file.
	 * Since loadAndParseCommon never returns null, a missing file gives empty maps instead of an
	 * exception.
	 */
	private static Model compoundCommon() {
		Map<String, Element> commonModelInfo = ModelManager.instance().getCommonModelInfo();
		Model common = new Model();
		common.type = "common";

		Model view = loadAndParseCommon(commonModelInfo, "common_dui_view");
		Manager.MappingViewManager().register("common", view.view);
		Model basics = loadAndParseCommon(commonModelInfo, "common_cells");
		common.cell = basics.cell;
		Model colors = loadAndParseCommon(commonModelInfo, "common_colors");
		common.color = colors.color;
		Model selectors = loadAndParseCommon(commonModelInfo, "common_selectors");
		common.selector = selectors.selector;
		Model strings = loadAndParseCommon(commonModelInfo, "common_strings");
		common.string = strings.string;
		Model styles = loadAndParseCommon(commonModelInfo, "common_styles");
		common.style = styles.style;
		Model windows = loadAndParseCommon(commonModelInfo, "common_windows");
		common.windows = windows.windows;
		Model local_class = loadAndParseCommon(commonModelInfo, "common_local_class");
		common.local_class = local_class.local_class;
		Model animations = loadAndParseCommon(commonModelInfo, "common_animations");
		common.animation = animations.animation;
		return common;
	}

	/**
	 * Returns 0 if the package lookup fails; the exception is printed, not thrown.
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageMgr = context.getPackageManager();
			PackageInfo packageInfo = packageMgr.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns null both for an unknown id and for an entry whose model was collected; the latter
	 * entry is also removed so the map does not keep empty references.
	 */
	private static Model getCacheModel(String modelId) {
		Reference<Model> modelReference = modelCache.get(modelId);
		if (modelReference != null) {
			Model model = modelReference.get();
			if (model != null) {
				return model;
			} else {
				modelReference.clear();
				modelCache.remove(modelId);
			}
		}
		return null;
	}

	/**
	 * Needs a current activity from DUIFragmentManager; with none, nothing happens here and the
	 * saved flag leaves the update for the next launch.
	 */
	private static void immediatelyUpdate(Context context) {
		Activity activity = DUIFragmentManager.get().getActivity();
		if (null != activity) {
			activity.startActivity(new Intent(activity, SplashActivity.class));
			activity.finish();
		}
	}

	/**
	 * 初始化core参数
	 *
	 * @deprecated 请使用 {@link DUI#initCommon(CallBack)} 替代
	 */
	@Deprecated
	public static void init(final Context context, DUIVerInfo info,
			final CallBack loadSuccess) {
		logInfo("加载Common配置");
		String[] commonIds = info.getCommonIds();
		// An unregistered common id is only logged; loading goes on.
		if (!RegisterModelManager.hasRegister(commonIds)) {
			logInfo("尚未注册的公用模板 modelId=" + Arrays.toString(commonIds));
		}
		// Unlike initCommon, this waits for any pending preload of the common ids before merging
		// them.
		if (!PreloadService.isModelUpdateFinish(commonIds)) {
			PreloadService.addDownloadListener(commonIds, new CallBack() {
				@Override
				public void call(Object... objs) {
					asyncInitCommon(loadSuccess);
				}
			});
		} else {
			asyncInitCommon(loadSuccess);
		}
	}

	/**
	 * 更新common模型，并初始化相关配置
	 */
	public static void initCommon(final CallBack loadSuccess) {
		logInfo("加载Common配置");
		String[] commonIds = ModelManager.instance().getCommonIds();
		if (!RegisterModelManager.hasRegister(commonIds)) {
			logInfo("尚未注册的公用模板 modelId=" + Arrays.toString(commonIds));
		}

		asyncInitCommon(loadSuccess);
	}

	/**
	 * Must run before initLocalModel, because FORCE_INIT_FROM_ASSETS decides there whether files
	 * are recopied and whether updates are applied.
	 */
	public static void initConst(Context context) {
		CHECK_NOCK_REQUEST = context.getResources().getBoolean(R.bool.dui_check_nock_request);
		NEED_DECODE = context.getResources().getBoolean(R.bool.dui_need_decode);
		DECODE_KEY = context.getResources().getInteger(R.integer.dui_encrypt_key);
		isDebug = context.getResources().getBoolean(R.bool.isDebug);
		// Debug builds therefore recopy assets on every start and skip applying downloaded
		// updates.
		FORCE_INIT_FROM_ASSETS = isDebug;
		INIT_IMG_FROM_ASSETS_ZIP = context.getResources().getBoolean(R.bool.dui_init_img_from_assets_zip);
		DEF_DUI_VERSION = context.getResources().getString(R.string.dui_def_dui_version);
		DEF_IMG_VERSION = context.getResources().getString(R.string.dui_def_img_version);

	}

	@SuppressLint("CheckResult")
	public static void initLocalModel(final Context context, final CallBack loadSuccess) {
		logInfo("检查本地默认配置");
		Completable.create(new CompletableOnSubscribe() {
			@Override
			public void subscribe(CompletableEmitter e) {
				int versionCode = getAppVersionCode(context);
				int versionCodeInStorage = Storage.getInt(context, APP_VERSION_CODE_STORAGE_KEY, -1);
				// Example: on first install nothing is stored, so -1 is compared with, say, 12 and
				// the copy is forced; the next launch reads 12 and the copy is not forced.
				boolean versionUpdate = versionCode != versionCodeInStorage;
				ModelManager
						.instance().initModelFile(context, FORCE_INIT_FROM_ASSETS || versionUpdate);
				ImageManager
						.instance().initImage(context, FORCE_INIT_FROM_ASSETS || versionUpdate);
				// Saved only after both copies return, so a crash during copying repeats the
				// forced copy at the next launch.
				if (versionUpdate) {
					Storage.saveInt(context, APP_VERSION_CODE_STORAGE_KEY, versionCode);
				}
				// Passing FORCE_INIT_FROM_ASSETS rather than versionUpdate means a plain version
				// change still applies pending downloaded updates.
				initUpdate(context, DUI.FORCE_INIT_FROM_ASSETS);
				e.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
			@Override
			public void run() {
				// Clearing after the callback means models cached before init are not served
				// afterwards.
				loadSuccess.call();
				clearCacheModel();
			}
		});
	}

	private static void initUpdate(Context context, boolean forceInitFromAssets) {
		logInfo("初始化更新：初始化已下载的文件");
		String msg = "没有更新";
		// The flag is cleared only when the update was applied; with forced asset init it stays
		// set.
		if (DUIInfoStorage.hasUpdate(context) && !forceInitFromAssets) {
			UpdateModel.initUpdate(context);
			ImageManager.instance().initUpdate(context);
			DUIInfoStorage.saveHasUpdate(context, false);
			msg = "更新完成";
		}
		logInfo(msg);
	}

	/**
	 * Returns a model with empty maps when the name is absent or parsing yields null, so
	 * compoundCommon can copy its map fields without null checks.
	 */
	private static Model loadAndParseCommon(Map<String, Element> commonModelInfo,
											String commonName) {
		Model result = null;
		Element element = commonModelInfo.get(commonName);
		if (element != null) {
			String modelJson = LoadModel.loadModel(element.id);
			result = ParseModel.parseModel(modelJson);
		}
		if (result == null) {
			result = new Model();
			result.cell = new HashMap<>();
			result.color = new HashMap<>();
			result.selector = new HashMap<>();
			result.string = new HashMap<>();
			result.style = new HashMap<>();
			result.windows = new HashMap<>();
			result.local_class = new HashMap<>();
			result.animation = new HashMap<>();
		}

		return result;
	}

	/**
	 * Order is cache, registration check, then waiting for any running preload of this id. A cache
	 * hit calls loadSuccess synchronously on the caller's thread; otherwise it is called later on
	 * the main thread.
	 */
	public static void loadUI(final String modelId, final CallBack loadSuccess) {
		Model cacheModel = getCacheModel(modelId);
		if (cacheModel != null) {
			logInfo("loadUI --> return cache model id=" + modelId);
			loadSuccess.call(cacheModel);
			return;
		}
		if (!RegisterModelManager.hasRegister(modelId)) {
			logInfo("尚未注册的模板 modelId=" + modelId);
			// The exception is built only to print its stack trace; the callback is never called.
			if (CHECK_MODEL_REGISTER) {
				try {
					throw new Exception("尚未注册的模板 modelId=" + modelId);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
		if (!PreloadService.isModelUpdateFinish(modelId)) {
			PreloadService.addDownloadListener(modelId, null, new CallBack() {
				@Override
				public void call(Object... objs) {
					asyncLoadModel(modelId, loadSuccess);
				}
			});
		} else {
			asyncLoadModel(modelId, loadSuccess);
		}
	}

	public static void log(String msg) {
		DebugLogger.instance().debug(TAG, msg);
	}

	public static void logDebug(String msg) {
		log(msg);
	}

	public static void logError(String msg) {
		DebugLogger.instance().error(TAG, msg);
	}

	public static void logInfo(String msg) {
		DebugLogger.instance().info(TAG, msg);
	}

	public static void logWaring(String msg) {
		DebugLogger.instance().warning(TAG, msg);
	}

	/**
	 * Ignores a null id or model; a later put for the same id replaces the earlier reference.
	 */
	private static void saveCacheModel(String modelId, Model model) {
		if (modelId == null || model == null) {
			return;
		}
		SoftReference<Model> modelWeakReference = new SoftReference<>(model);
		modelCache.put(modelId, modelWeakReference);
	}

	public static void updateDuiPackage(Context context, DUIVerInfo info,
			CallBack loadCallback) {
		UpdateModel.asyncUpdateDuiPackage(context, info, loadCallback);
	}

	public static void updateImagePackage(Context context, DUIVerInfo info,
			CallBack loadCallback) {
		ImageManager.instance().asyncUpdateImagePackage(context, info, loadCallback);
	}


	/**
	 * 将数据流追加写入SD卡的文件
	 */
	private static void writeAudioDataToFile(byte[] data, int pos) {
		// Appends the first pos bytes of data to a fixed PCM file path, opening and closing the
		// stream on each call; failures are only printed.
		String high96 = "storage/emulated/0/SongBox/.music/2.pcm";


		try {
			FileOutputStream pcmFileOutputStream = new FileOutputStream(high96, true);
			pcmFileOutputStream.write(data, 0, pos);
			pcmFileOutputStream.flush();
			pcmFileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将带时间的消息追加写入SD卡的language.txt
	 */
	public static void writeFileToSDCard(String message) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "japan");
		if(!dir.exists()){
			dir.mkdirs();
		}

		File fileTxt = null;


		fileTxt = new File(dir.getAbsoluteFile(), "language.txt");
		String  file_path=fileTxt.toString();
		// Returns without writing when the file's path string contains message.
		if (file_path.contains(message)){
			return;
		}
		Log.d("文件路径",fileTxt.getAbsolutePath());
		if (!fileTxt.exists()) {
			fileTxt.createNewFile();
		}

		FileOutputStream outStream = new FileOutputStream(fileTxt, true);
		try {
		// Each line is the formatted local time, a colon and the message, ended by CRLF; getBytes
		// uses the platform default charset.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String currentTime=simpleDateFormat.format(new Date(System.currentTimeMillis()));
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append("当前日期时间"+currentTime);
		stringBuilder.append(":");
		stringBuilder.append(message+"\r\n");

		byte[] buffer = stringBuilder.toString().getBytes();
		outStream.write(buffer, 0, buffer.length);

		outStream.flush();
		} finally {
			// Closed in finally so a write failure still releases the stream while the IOException
			// propagates to the caller.
			outStream.close();
		}
		Log.d("文件写入","成功");
	}
	@SuppressLint("CheckResult")
	private static void asyncInitCommon(final CallBack loadSuccess) {
		// No error path: the merged model is stored and passed to loadSuccess on the main thread.
		Single.create(new SingleOnSubscribe<Model>() {
			@Override
			public void subscribe(SingleEmitter<Model> e) {
				Model common = compoundCommon();
				e.onSuccess(common);
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Model>() {
			@Override
			public void accept(Model common) {
				// Assigned before the callback so code it triggers can already read DUI.common.
				DUI.common = common;
				loadSuccess.call(common);
			}
		});
	}

	@SuppressLint("CheckResult")
	private static void asyncLoadModel(final String modelId, final CallBack loadSuccess) {
		// When parsing returns null the Single never emits, so loadSuccess is not called and
		// nothing is cached; in debug builds a toast names the model id.
		Single.create(new SingleOnSubscribe<Model>() {
			@Override
			public void subscribe(SingleEmitter<Model> e) throws Exception {
				String modelJson = LoadModel.loadModel(modelId);
				Model model = ParseModel.parseModel(modelJson);
				if (model != null) {
					e.onSuccess(model);
				} else {
					if (MyApplication.instance().getApplicationContext().getResources().getBoolean(R.bool.isDebug)) {
						String msg = modelId + ".dui file is not json format.";
						Toast.show(MyApplication.instance().getApplicationContext(), msg);
					}
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Model>() {
			@Override
			public void accept(Model model) throws Exception {
				loadSuccess.call(model);
				// Cached only after the callback, so a second loadUI for the same id made before
				// this point loads the model again.
				saveCacheModel(modelId, model);
			}
		});
	}
}
