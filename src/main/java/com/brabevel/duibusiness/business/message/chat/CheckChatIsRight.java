/*
 * Asks the server whether one user may message another and hands the answer to a callback as an
 * InterceptBean. The singleton reuses one bean for every call, so each result overwrites the
 * previous one and all callers hold the same shared object.
 */
package com.brabevel.duibusiness.business.message.chat;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.setting.impls.CheckMsgRightParams;
import com.brabevel.net.business.setting.impls.CheckRightResponse;
import com.brabevel.net.business.setting.impls.SettingNet;

public class CheckChatIsRight
{
	private static CheckChatIsRight instance;
	private InterceptBean interceptBean = new InterceptBean();

	private CheckChatIsRight()
	{
	}

	public static CheckChatIsRight getInstance()
	{
		// The null check runs inside the class lock, so concurrent first callers still get a
		// single instance.
		synchronized (CheckChatIsRight.class)
		{
			if (instance == null)
			{
				instance = new CheckChatIsRight();
			}
		}
		return instance;
	}

	public void getRelation(String rid, String sid, final CallBack callBack)
	{
		CheckMsgRightParams params = new CheckMsgRightParams(rid, sid);
		SettingNet.getInstance().checkMsgRight(params, new BusinessCallBack<CheckRightResponse>()
		{
			@Override
			public void onSucCallBack(CheckRightResponse body)
			{
				boolean hasRight = body.hasRight();
				interceptBean.setAllow(hasRight);
				interceptBean.setReason(body.getTips());
				interceptBean.setKey(body.getTips_key());
				callBack.call(interceptBean);

				DUI.log("getRelation " + " isAllow = " + hasRight + "; tip = " + body.getTips());
			}

			@Override
			public void onFailCallBack(String errCode, String errMsg)
			{
				super.onFailCallBack(errCode, errMsg);
				// A failed check lets the message through; reason and key are not reset, so they
				// keep the values from an earlier successful call.
				interceptBean.setAllow(true);
				callBack.call(interceptBean);
				DUI.log("getRelation " + " isAllow" + " failed ");
			}
		});
	}

}
