/*
 * Runs one background worker that downloads queued version elements one at a time, checks each
 * against its MD5 and passes it to ModelManager. addTasks creates the singleton on demand, appends
 * to the shared mElements queue and starts the worker. The worker takes elements from the head
 * until the queue is empty, then drops the singleton so the next addTasks builds a fresh one.
 * addDownloadListener moves the watched modules to the head of the queue and stores progress and
 * finish callbacks, which exec's download callbacks forward through mHandler. mElements is guarded
 * by its own monitor, while creating and shutting down the instance are serialized on the class
 * lock.
 */
package com.solbelio.dui.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.ModelManager;
import com.solbelio.dui.update.CheckModelSafe;
import com.solbelio.dui.utils.NetWork;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PreloadService implements Runnable {

	/**
	 * Message codes for mHandler: progress forwards the download callback's arguments, finished
	 * runs loadFinished and clears the listener state, and fail only logs.
	 */
	private static final int HANDLER_FLAG_PROGRESS = 1;
	private static final int HANDLER_FLAG_FINISHED = 2;
	private static final int HANDLER_FLAG_FAIL = 3;
	
	/**
	 * Singleton instance; null before the first addTasks and again after run() has drained the
	 * queue and called release().
	 */
	private static PreloadService service;
	/**
	 * The element being downloaded has already been removed from mElements, so lookups by id must
	 * check it separately.
	 */
	private VersionInfo.Element curElement;// 当前下载的元素
	/**
	 * Download queue in priority order: getNext takes from index 0 and firstDownload inserts at
	 * index 0; accesses synchronize on this list.
	 */
	private List<VersionInfo.Element> mElements;

	private Thread mThread;
	/**
	 * Set true just after the worker thread starts and false once run() finds the queue empty;
	 * isRunning and isModelUpdateFinish read it.
	 */
	private boolean running;
	// 监听的模块列表：下载进度、下载完成回调的对象
	private String[] listenerModel = null;
	/**
	 * Count of watched modules a group listener still waits for; exec decrements it for each
	 * listened download when more than one module is watched, and the finish callback fires at
	 * zero.
	 */
	private int modelRecord = 0; // 下载模块记录数
	private CallBack loadProgress = null;
	private CallBack loadFinished = null;

	private static final int MAX_FAIL_COUNT = 3; // 最多重试次数
	/**
	 * Reset to 0 by run() for each new element and raised on each failed MD5 check; with
	 * MAX_FAIL_COUNT 3, failures one and two retry and the third sends the fail message, so an
	 * element is fetched at most three times.
	 */
	private int failCount = 0; // 失败重试次数

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs the
	 * service, so listener callbacks run on that thread and not on the download thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String showStr = "";
			switch (msg.what) {
			case HANDLER_FLAG_PROGRESS:// 下载进度回调
				if (loadProgress != null) {
					loadProgress.call((Object[]) msg.obj);
				}
				break;
			case HANDLER_FLAG_FINISHED:
				if (loadFinished != null) {
					loadFinished.call(); // 回调外层下载结束方法
				}
				// Clearing the listener state here stops later downloads in the same queue from
				// reporting progress or completion until a new listener is registered.
				listenerModel = null;
				loadProgress = null;
				loadFinished = null;
				showStr = "handler 下载完成：" + msg.obj;
				DUI.logInfo(showStr);
				break;
			case HANDLER_FLAG_FAIL:
				showStr = "handler 重复下载校验失败！";
				DUI.logInfo(showStr);
				break;
			default:
				break;
			}
		}
	};

	private PreloadService() {
		mElements = new LinkedList<VersionInfo.Element>();
	}

	/**
	 * 线程安全的 添加 下载元素组
	 * 
	 * @param es
	 */
	private void add(List<VersionInfo.Element> es) {
		synchronized (mElements) {
			mElements.addAll(es);
		}
	}

	/**
	 * 注冊 一个 模块 的 下载监听
	 * 
	 * @param modelId
	 *            目标模块ID
	 * @param progress
	 *            提供模块 下载进度的 回调方法
	 * @param loadSuccess
	 *            模块下载完成 的回调方法
	 */
	public static void addDownloadListener(String modelId, CallBack progress, CallBack loadSuccess) {
		// With no service nothing is queued, so the module is treated as already downloaded and
		// loadSuccess runs at once on the caller's thread.
		if (service == null) {
			if (loadSuccess != null)
				loadSuccess.call();
			return;
		}
		// Ids that are neither queued nor downloading are dropped; if none remain, listenerModel
		// is null and isListened never matches.
		service.listenerModel = service.getListenerModelValid(new String[] { modelId });
		// A single-module listener finishes through the length-one branch of isExecLoadFinished,
		// so the counter is not needed.
		service.modelRecord = 0; // 设置为 0，直接执行 架构下载完毕的回调
		service.loadProgress = progress; // 进度回调控制全部回调
		service.loadFinished = loadSuccess; // 下载完成 控制全部回调

		service.firstDownload(service.listenerModel);
	}

	/**
	 * 注冊 一组 模块 的 下载监听
	 * 
	 * @param modelIds
	 *            目标模块组ID
	 * @param loadSuccess
	 *            模块下载完成 的回调方法
	 */
	public static void addDownloadListener(String[] modelIds, CallBack loadSuccess) {
		if (service == null) {
			if (loadSuccess != null)
				loadSuccess.call();
			return;
		}
		service.listenerModel = service.getListenerModelValid(modelIds);
		// Example: watching a, b and c with only a and b queued leaves listenerModel holding a and
		// b and modelRecord 2, so loadSuccess fires after the second of them completes.
		service.modelRecord = service.listenerModel == null ? 0 : service.listenerModel.length;
		service.loadProgress = null;
		service.loadFinished = loadSuccess; // 下载完成 控制全部回调

		service.firstDownload(service.listenerModel);
	}

	/**
	 * 线程安全的 添加单个 下载 版本元素
	 * 
	 * @param e
	 *            下载 元素
	 */
	public static void addTask(VersionInfo.Element e) {
		List<VersionInfo.Element> ele = new LinkedList<VersionInfo.Element>();
		ele.add(e);
		addTasks(ele);
	}

	/**
	 * 线程安全的 添加 下载元素组
	 * 
	 * @param e
	 *            元素组
	 */
	public static void addTasks(List<VersionInfo.Element> e) {
		// The class lock also guards run()'s empty-queue check and release(), so an add either
		// lands in a live worker's queue or creates a new instance after the old one has shut
		// down.
		synchronized (PreloadService.class) {
			// 单例
			if (service == null)
				service = new PreloadService();

			service.add(e);
			service.startService();
		}
	}

	/**
	 * 优先下载注冊 监听 所选定 的 模块资源
	 * 
	 * @param modelIds
	 *            要优先下载的模块ID组
	 */
	private void firstDownload(String[] modelIds) {
		if (modelIds == null) {
			DUI.logInfo("firstDownload() modelIds is NULL.");
			return;
		}

		synchronized (mElements) {
			VersionInfo.Element e;
			// 监听的模块  放到头部优先下载
			for (int i = modelIds.length - 1; i >= 0 ; i--) {
				// The element being downloaded is no longer in the queue, so it is skipped rather
				// than searched for.
				if (curElement == null || !modelIds[i].equals(curElement.id)) {
					e = remove(modelIds[i]);
					if (e != null) {
						mElements.add(0, e);
						DUI.logInfo("优先下载 e=" + e);
					}
				}
			}
		}
	}

	/**
	 * 返回 本次已添加 的 下载元素中 需要监听的 模块名组（即移除不需要监听的组元素名）
	 * 
	 * @param modelIds
	 * @return String[]
	 */
	private String[] getListenerModelValid(String[] modelIds) {
		String[] result = null;
		synchronized (mElements) {
			// Returns null when no ids are given or when nothing is queued or downloading.
			if (modelIds == null || modelIds.length == 0 || mElements == null || (curElement == null && mElements.size() == 0)) {
				return result;
			}

			// 已注冊 且已添加 的下载元素集合
			Set<String> set = new HashSet<String>();
			for (String modelId : modelIds) {
				if (curElement != null && curElement.id.equals(modelId))
					set.add(modelId);

				for (VersionInfo.Element e : mElements) {
					if (e.id.equals(modelId))
						set.add(modelId);
				}
			}

			// 当前未下载模块 已注冊 且已添加 的下载元素 数
			if (set.size() == 0) {
				return result;
			}

			// 转换 模块名数组
			String[] mList = new String[set.size()];
			mList = set.toArray(mList);

			result = mList;
		}

		return result;
	}

	/**
	 * Removes the head; run() checks that the queue is not empty first, since LinkedList.remove(0)
	 * throws on an empty list.
	 */
	private VersionInfo.Element getNext() {
		VersionInfo.Element e = null;
		synchronized (mElements) {
			e = mElements.remove(0);
		}
		return e;
	}

	private String getWholeModelUrl(VersionInfo.Element e) {
		return e.url;
	}

	/**
	 * 判断 下载监听 是否执行 模块下载完毕的回调方法
	 * 
	 * @param element
	 *            要下载的版本元素
	 * @return
	 */
	private boolean isExecLoadFinished(VersionInfo.Element element) {
		// 下载的 版本模块 不属于注冊监听的模块  就不处理
		if (!isListened(element))
			return false;

		// 所有注册监听的 模块 均为同一模块组  移除一个成功下载的 元素名后 返回下载完成
		if (listenerModel.length == 1)
			return true;

		// 注册监听的 模块不为同一模块组 则根据当前 需要下载的 模块数来确定 是否完成
		return modelRecord == 0 ? true : false;
	}

	/**
	 * 判断下载的 模块元素是否属于 监听的模块
	 * 
	 * @param element
	 * @return boolean
	 */
	private boolean isListened(VersionInfo.Element element) {
		if (listenerModel == null || listenerModel.length < 1)
			return false;

		for (String modelId : listenerModel) {
			if (element.id.equals(modelId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 确定所选模块是否已经更新完毕
	 * 
	 * @param modelId
	 * @return boolean
	 */
	public static boolean isModelUpdateFinish(String modelId) {
		return isModelUpdateFinish(new String[] { modelId });
	}

	/**
	 * 确定所选模块是否已经更新完毕
	 * 
	 * @param modelIds
	 *            同一资源的模块名组
	 * @return boolean
	 */
	public static boolean isModelUpdateFinish(String[] modelIds) {
		// Reads the static field once into a local, so a concurrent release() nulling service
		// cannot change it partway through the check.
		PreloadService s = service;
		List<VersionInfo.Element> elements = s == null ? null : s.mElements;
		if (s == null || elements == null)
			return true;

		if (!s.running)
			return true;

		// Returns false as soon as any id is still queued or is the element being downloaded.
		synchronized (elements) {
			for (String model : modelIds) {
				// 已添加的下载 任务 中是否有 还未下载完毕的 同一模块资源
				for (VersionInfo.Element e : elements) {
					if (model.equals(e.id)) 
						return false;
				}

				// 正在下载的模块是否为该 同一模块资源
				VersionInfo.Element cur = s.curElement;
				if (cur != null && model.equals(cur.id))
					return false;
			}
		}

		return true;
	}

	private boolean isRunning() {
		// All three must hold; once the worker has stopped, the next startService starts a new
		// thread.
		if (mThread != null && mThread.isAlive() && running)
			return true;

		return false;
	}

	/**
	 * 下载处理服务结束后的 资源释放
	 */
	private void release() {
		// Nulling the singleton makes the next addTasks build a new instance with a new queue.
		curElement = null;
		mElements = null;
		service = null;
	}

	/**
	 * 移除 一个下载 模块 名 且 返回被移除的模块信息
	 * 
	 * @param modelName
	 * @return
	 */
	private VersionInfo.Element remove(String modelName) {
		VersionInfo.Element e = null;

		// Removes only the first element with that id; its caller, firstDownload, already holds
		// the mElements lock.
		for (VersionInfo.Element element : mElements) {
			if (modelName.equals(element.id)) {
				e = element;
				break;
			}
		}

		if (e != null)
			mElements.remove(e);

		return e;
	}

	private void startService() {
		if (isRunning())
			return;

		// A new Thread is created each time because a finished Java thread cannot be started
		// again.
		mThread = new Thread(this);
		mThread.start();
		running = true;
	}

	public void exec(final VersionInfo.Element e) {
		DUI.logInfo("exec 开始下载 " + String.valueOf(e));
		// Downloads into the model storage directory under the model file name plus ".temp"; the
		// first callback reports progress and the second receives the downloaded file path in
		// objs[0].
		NetWork.execDownFile(getWholeModelUrl(e), ModelManager.instance().getModelStorageDir(), ModelManager.instance().getModelFileName(e) + ".temp",
				new CallBack() {

					@Override
					public void call(Object... objs) {
						// Progress is forwarded only while a progress listener is set and this
						// element is one of the watched modules; the whole objs array goes to
						// loadProgress.
						if (loadProgress != null && isListened(e)) {
							DUI.logInfo("exec 进度回调 " + String.valueOf(e) + " p=" + objs[0]);
							mHandler.obtainMessage(HANDLER_FLAG_PROGRESS, objs).sendToTarget();
						}
					}
				}, new CallBack() {

					@Override
					public void call(Object... objs) {

						String filePath = (String) objs[0];
						Message message;

						// A failed check runs exec again for the same element until failCount
						// reaches MAX_FAIL_COUNT.
						if (!CheckModelSafe.isModelSafe(filePath, e.md5)) {
							// 失败重试
							if (++failCount < MAX_FAIL_COUNT) {
								DUI.logInfo("exec 验证失败 重新下载 failCount=" + failCount + " " + String.valueOf(e));
								exec(e);
								return;
							}
							DUI.logInfo("exec 一直验证失败 停止重下 failCount=" + failCount + " " + String.valueOf(e));
							message = mHandler.obtainMessage(HANDLER_FLAG_FAIL);
						} else {
							DUI.logInfo("exec 下载完成 " + String.valueOf(e));

							// 修改模块版本信息
							ModelManager.instance().updateModel(e, filePath);

							// Applies only to group listeners: for example, modelRecord 2 drops to
							// 1 after the first watched module and to 0 after the second.
							if (listenerModel != null && listenerModel.length > 1 && isListened(e)) {
								if (--modelRecord > 0)
									DUI.logInfo("exec 下载完成了 modelRecord=" + modelRecord);
							}

							if (loadFinished == null || !isExecLoadFinished(e)) // 不需要执行 下载完成回调
								return;

							DUI.logInfo("exec 下载完成回调 " + String.valueOf(e));
							message = mHandler.obtainMessage(HANDLER_FLAG_FINISHED, e);

						}

						// The fail or finished message goes through mHandler, so loadFinished runs
						// on the handler's thread.
						message.sendToTarget();
					}
				});
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			synchronized (PreloadService.class) {
				// Checked under the class lock so addTasks cannot append between this check and
				// release().
				if (mElements.size() == 0) {
					running = false;
					release();
					return;
				}
			}
			curElement = getNext();
			failCount = 0;
			exec(curElement);
		}
	}
}
