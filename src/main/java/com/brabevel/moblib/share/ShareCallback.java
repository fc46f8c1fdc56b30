package com.brabevel.moblib.share;

import java.util.HashMap;

/**
 * platformType carries the SDK action code passed to the listener, not ShareContent's platform.
 */
public interface ShareCallback {
	/**
	 * 当分享操作成功后执行该方法.
	 *
	 * @param shareContent  分享的内容信息
	 */
	void onComplete(ShareContent shareContent,int platformType, HashMap<String,Object> response);

	/**
	 * 分享操作失败后执行该方法.
	 *
	 * @param shareContent 分享的内容信息
	 * @param throwable    异常抛出异常的说明
	 */
	void onError(ShareContent shareContent, int platformType,  Throwable throwable);

	/**
	 * 分享操作取消后执行该方法.
	 *
	 * @param shareContent 分享的内容信息
	 */
	void onCancel(ShareContent shareContent,int platformType);
}
