/*
 * Share sheet for a user's homepage. With a URL and a UserModel, setShareData builds the share
 * content from the user's name and icon; with a ShareContent, that content and its URL are used.
 * postShow attaches toasts for missing apps and share results, then fills the channel list through
 * ShareListHelper with this object as the click listener. onShareClick closes the share window,
 * routes the chosen channel, then reports the share to the server when the item type is set and a
 * user is known.
 */
package com.brabevel.duibusiness.business.me;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.moblib.share.ShareCallback;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcShareReportParams;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashMap;

import utils.ShareItem;
import utils.ShareListHelper;

public class UserModelShare extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {

	private String shareUrl;
	private ShareContent shareModel;
	private UserModel userModel;

	public UserModelShare(String url, UserModel userModel) {
		this.shareUrl = url;
		this.userModel = userModel;
	}

	public UserModelShare(ShareContent shareModel) {
		this.shareModel = shareModel;
		this.shareUrl = shareModel.getUrl();
	}

	/**
	 * Content is built only when none was passed in, but the uninstaller and callback below are
	 * set on both kinds.
	 */
	private void setShareData() {
		if (shareModel == null) {
			shareModel = new ShareContent();
			String userName = UserInfoUtil.getName(userModel);
			// The title string's %s is replaced with the user name; for example, a template "%s's
			// page" with name Ann gives "Ann's page".
			String title = Manager.StringManager().findAndExecute("@string/common_share_title_homepage", this).replace("%s", userName);
			shareModel.setTitle(title);
			shareModel.setText(Manager.StringManager().findAndExecute("@string/share_title_singing_page", this));
			shareModel.setUrl(shareUrl);
			// The preview image is the user's icon passed through MultilinkLoader.getExcellentUrl.
			shareModel.setImageUrl(MultilinkLoader.getExcellentUrl(userModel.getIco()));
			shareModel.setContentType(11);
		}
		shareModel.setUninstaller(new ShareUninstaller() {
			@Override
			public boolean unInstall(ShareContent shareContent) {
				// Shows a not-installed toast and returns true.
				Toast.show(UserModelShare.this, "@string/login_toast_noInstalled");
				return true;
			}
		});

		shareModel.setCallback(new ShareCallback() {
			@Override
			public void onComplete(ShareContent shareContent, int i, HashMap<String, Object> hashMap) {
				Toast.show(UserModelShare.this, "@string/share_toast_share_success");
			}

			@Override
			public void onError(ShareContent shareContent, int i, Throwable throwable) {
				Toast.show(UserModelShare.this, "@string/share_toast_share_fail");

			}

			// A cancelled share is ignored, with no toast.
			@Override
			public void onCancel(ShareContent shareContent, int i) {

			}
		});
	}

	@Override
	public void postShow(Bundle data) {
		super.postShow(data);
		setShareData();
		final TlkgRecyclerView rvPhotoInfos = (TlkgRecyclerView) findView("rv_common_share");
		// The helper takes the recycler view found above, turns on both channel flags, and routes
		// confirmed clicks to onShareClick.
		ShareListHelper.create2(this)
				.setRecyclerView(rvPhotoInfos)
				.setDefaultTextColor()
				.setChannels(true, true)
				.setConfirmListener(true, this)
				.updateContent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public void onShareClick(final ShareItem model) {
		// The share window closes first, whichever channel was chosen.
		Window.closePop("@window/ugc_share_pop");

		// Type "1" sends the user to friends, "5" copies the link, and any other type shares
		// through ShareManager.
		switch (model.type) {
			case "1":
				//先打开朋友列表,然后发送到
				ShareListHelper.shareUserToFriends(userModel);
				break;
			case "5":
				ShareListHelper.copyLink(UserModelShare.this, shareUrl);
				break;
			default:
				// The item's order becomes the platform type; for order 10 the text is replaced
				// with the title.
				shareModel.setPlatformType(model.order);
				if (model.order == 10) {
					shareModel.setText(shareModel.getTitle());
				}
				ShareManager.instance.share(shareModel);
				break;
		}

		// The report is skipped when the item has no type or this sheet was built from a
		// ShareContent, which leaves userModel null.
		if (!TextUtils.isEmpty(model.type) && userModel != null) {
			// The report sends the user's id, an empty string, the item type and the user-home
			// type; both callbacks are empty, so the result is ignored.
			NetFactory.getInstance().getUgcNet().ugcShareReport(new UgcShareReportParams(userModel.getUid(), "", model.type, UgcShareReportParams.Type_User_Home), new BusinessCallBack<BaseHttpResponse>() {

				@Override
				public void onSucCallBack(BaseHttpResponse bean) {

				}

				@Override
				public void onFailCallBack(final String error, String errorCode) {

				}

			});
		}
	}

	/**
	 * Closes the same window that onShareClick closes.
	 */
	public void cancel(ViewSuper viewSuper) {
		Window.closePop("@window/ugc_share_pop");
	}
}
