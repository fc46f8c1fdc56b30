/*
 * Builds a locally stored greeting message for a chat with a given user and fills a question list
 * view. initMokaMsg wraps the single message from produceBean in a list, and processQuestions
 * shows the view and hands it the questions from a CustomerSInfo.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.im.ImClient;
import com.brabevel.im.IMClient;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.info.CustomerSInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MokaService
{
	private static MokaService instance;

	private MokaService()
	{

	}

	public static MokaService getInstance()
	{
		if (instance == null)
		{
			instance = new MokaService();
		}

		return instance;
	}

	private ChatBean produceBean(UserModel userModel)
	{
		ChatBean bean = new ChatBean();
		bean.chatType = 0;

		IMMessage message = new IMMessage();

		TextIMContent content = new TextIMContent();
		String msg = Manager.StringManager().findAndExecute("@string/cusmsg_chat_title_hi", null);
		// The greeting text must contain %s, which is replaced by the current user's name;
		// otherwise the message gets no content but is still saved.
		if(!TextUtils.isEmpty(msg) && msg.contains("%s"))
		{
			content.setMsg(msg.replace("%s", UserInfoUtil.getName()));
			message.setContent(content);
		}

		message.setMsgId(String.valueOf(UUID.randomUUID()));
		message.setTimeMs(System.currentTimeMillis());
		message.setMsgType(ImClient.MsgType.TXT.getValue());
		message.setCmdType(ImClient.CmdType.CHAT.getValue());
		message.setSendUser(userModel);

		// The statuses are set to read and sent successfully before saving, since this message is
		// only stored through saveMessage and never passed to sendMessage.
		message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
		message.setSid(userModel.getUid());
		message.setRid(userModel.getUid());
		message.setSendStatus(IMMessage.SendStatus.SEND_CUCCESS.getValue());
		message.setType("IM");
		IMClient.getInstance().saveMessage(message, userModel); // 保存在本地
		bean.imMessage = message;

		return bean;
	}

	public ArrayList<ChatBean> initMokaMsg(UserModel customerSInfo)
	{
		ArrayList<ChatBean> chatBeans = new ArrayList<>();

		ChatBean bean = produceBean(customerSInfo);
		chatBeans.add(bean);
		return chatBeans;
	}

	public void processQuestions(CustomerSInfo data, ViewSuper view)
	{
		// Null data returns before the view is touched, so the view keeps its current visibility.
		if(data == null) return;

		view.setValue("visibility", View.VISIBLE);

		List<CustomerSInfo.QuestionsBean> questionsBeanList = data.getQuestions();

		// The passed view must be a TlkgRecyclerView, or this cast throws ClassCastException.
		TlkgRecyclerView recyclerView = (TlkgRecyclerView) view;
		recyclerView.setContent(questionsBeanList);
	}
}
