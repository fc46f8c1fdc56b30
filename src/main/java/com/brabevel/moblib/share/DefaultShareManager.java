/*
 * Sends a ShareContent to its platform by building a ShareAction for it, handing that action the
 * main handler for callbacks and dispatching it; null content or no matching action does nothing.
 */
package com.brabevel.moblib.share;

import com.brabevel.moblib.PlatformUtils;
import com.brabevel.moblib.share.action.ShareAction;

final class DefaultShareManager extends ShareManager {
	DefaultShareManager() {
		super();
	}

	@Override
	public void share(ShareContent content) {
		if (content == null) {
			return;
		}
		final ShareAction action = PlatformUtils.createShareHandler(content);
		if (action == null) {
			return;
		}
		action.setHandler(mainHandler);
		action.dispatch();
	}
}
