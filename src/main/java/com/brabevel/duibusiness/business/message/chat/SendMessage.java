/*
 * Sends chat messages of several kinds through IMClient: text, image, audio, user card and three
 * UGC variants. Each send method builds the message with IMMessageBuilder and posts a
 * TransmitMessage on the EventBus. It then sends the message, or, when the InterceptBean disallows
 * it, only saves it locally through showIntecept. transmitBasicType drives this for forwarding: it
 * asks for confirmation, runs the CheckChatIsRight permission check and dispatches on a type
 * string. Long text is split into 1000-character pieces by getStrList and substring.
 */
package com.brabevel.duibusiness.business.message.chat;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.IMClient;
import com.brabevel.im.IMException;
import com.brabevel.im.IMMessageBuilder;
import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.UgcCallIMContent;
import com.brabevel.im.msg.UgcChorusIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UserIMContent;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SendMessage
{
	private static SendMessage instance;
	private static final String TAG = SendMessage.class.getSimpleName() + "**********************************************\n";

	private SendMessage()
	{
	}

	public static SendMessage getInstance()
	{
		// The lock is held around the null check, so concurrent first calls cannot create two
		// instances.
		synchronized (SendMessage.class)
		{
			if (instance == null)
			{
				instance = new SendMessage();
			}
		}
		return instance;
	}

	/**
	 * 被拦截的消息只保存在本地
	 */
	private void showIntecept(BusinessSuper businessSuper, IMMessage imMessage, UserModel rUser, InterceptBean interceptBean)
	{
		IMClient.getInstance().saveMessage(imMessage, rUser);
	}

	public List<String> getStrList(String inputString, int length)
	{
		// Ceiling division gives the piece count. Example: 2500 characters with length 1000 give
		// 2, plus 1 for the remainder, so 3 pieces. An empty string gives 0 pieces, and a length
		// of 0 throws ArithmeticException.
		int size = inputString.length() / length;
		if (inputString.length() % length != 0)
		{
			size += 1;
		}
		return getStrList(inputString, length, size);
	}

	public List<String> getStrList(String inputString, int length, int size)
	{
		List<String> list = new ArrayList<>();
		for (int index = 0; index < size; index++)
		{
			// In the example above the ranges are [0,1000), [1000,2000) and [2000,2500), because
			// substring clips the last end to the string length. With a size larger than needed,
			// the later entries become empty or null.
			String childStr = substring(inputString, index * length, (index + 1) * length);
			list.add(childStr);
		}
		return list;
	}

	public void sendAtWorks(BusinessSuper businessSuper, String rid, UgcModel model, UserModel rUser, UserModel sUser, InterceptBean interceptBean, boolean isDetail)
	{
		try
		{
			IMMessage<UgcCallIMContent> atMessage = IMMessageBuilder.getInstance().createUgcCallMessage(rid, model.getUgcId(), model.getCoverResourceId(), model.getTitle(), sUser);
			// The event is posted before the permission branch, so listeners see the message
			// whether it is sent or only stored; an IMException from the builder skips both the
			// event and the send.
			EventBus.getDefault().post(new TransmitMessage(atMessage));
			if (interceptBean.isAllow())
			{
				IMClient.getInstance().sendMessage(atMessage, rUser);
			}
			else
			{
				showIntecept(businessSuper, atMessage, rUser, interceptBean);
			}
		}
		catch (IMException e)
		{
			e.printStackTrace();
		}

	}

	public void sendImageMsg(BusinessSuper businessSuper, String rid, String localPath, UserModel rUser, boolean quiet, InterceptBean interceptBean, boolean isDetail)
	{
		try
		{
			IMMessage<ImageIMContent> imageIMMessage = IMMessageBuilder.getInstance().createImageMessage(rid, localPath, quiet);
			EventBus.getDefault().post(new TransmitMessage(imageIMMessage));
			if (interceptBean.isAllow())
			{
				IMClient.getInstance().sendMessage(imageIMMessage, rUser);
			}
			else
			{
				showIntecept(businessSuper, imageIMMessage, rUser, interceptBean);
			}
		}
		catch (IMException e)
		{
			e.printStackTrace();
		}

	}

	public void sendRecordMsg(BusinessSuper businessSuper, String rid, String localPath, boolean quiet, String
			attachTxt, UserModel rUser, boolean isDetail, InterceptBean interceptBean)
	{
		try
		{
			IMMessage<AudioIMContent> audioIMMessage = IMMessageBuilder.getInstance().createAudioMessage(rid, localPath, attachTxt, quiet);
			EventBus.getDefault().post(new TransmitMessage(audioIMMessage));
			if (interceptBean.isAllow())
			{
				IMClient.getInstance().sendMessage(audioIMMessage, rUser);
			}
			else
			{
				showIntecept(businessSuper, audioIMMessage, rUser, interceptBean);
			}
		}
		catch (IMException e)
		{
			e.printStackTrace();
		}

	}

	public void sendTextMsg(BusinessSuper businessSuper, String rid, String text, UserModel rUser, InterceptBean interceptBean, boolean isDetail)
	{
		try
		{
			List<String> strList = getStrList(text, 1000);
			// Each piece becomes its own message with its own event and send. An IMException stops
			// the loop, so pieces already handled stay sent and the remaining ones are dropped.
			for (int i = 0; i < strList.size(); i++)
			{
				String childStr = strList.get(i);
				IMMessage<TextIMContent> textIMMessage = IMMessageBuilder.getInstance().createTextMessage(rid, childStr);
				EventBus.getDefault().post(new TransmitMessage(textIMMessage));
				if (interceptBean.isAllow())
				{
					IMClient.getInstance().sendMessage(textIMMessage, rUser);
				}
				else
				{
					showIntecept(businessSuper, textIMMessage, rUser, interceptBean);
				}
			}
		}
		catch (IMException e)
		{
			e.printStackTrace();
		}
	}

	public void sendUGVInvitationMsg(BusinessSuper businessSuper, String rid, UgcModel model, UserModel rUser, UserModel sUser, InterceptBean interceptBean, boolean isDetail)
	{
		try
		{
			IMMessage<UgcChorusIMContent> tugeIMMessage = IMMessageBuilder.getInstance().createUgcChorusMessage(rid, model.getUgcId(), model.getCoverResourceId(), model.getTitle(), sUser);
			EventBus.getDefault().post(new TransmitMessage(tugeIMMessage));
			if (interceptBean.isAllow())
			{
				IMClient.getInstance().sendMessage(tugeIMMessage, rUser);
			}
			else
			{
				showIntecept(businessSuper, tugeIMMessage, rUser, interceptBean);
			}
		}
		catch (IMException e)
		{
			e.printStackTrace();
		}

	}

	public void sendUserInfo(BusinessSuper businessSuper, String rid, UserModel model, UserModel rUser, InterceptBean interceptBean, boolean isDetail)
	{
		try
		{
			// The shared card describes model, which can differ from rUser, the recipient.
			IMMessage<UserIMContent> userIMMessage = IMMessageBuilder.getInstance().createUserMessage(rid, model.getUid(), model.getTlkg_id(), UserInfoUtil.getIcon(model), UserInfoUtil.getName(model));
			EventBus.getDefault().post(new TransmitMessage(userIMMessage));
			if (interceptBean.isAllow())
			{
				IMClient.getInstance().sendMessage(userIMMessage, rUser);
			}
			else
			{
				showIntecept(businessSuper, userIMMessage, rUser, interceptBean);
			}
		}
		catch (IMException e)
		{
			e.printStackTrace();
		}

	}

	public void sendUserWorks(BusinessSuper businessSuper, String rid, UgcModel model, UserModel rUser, UserModel sUser, InterceptBean interceptBean, boolean isDetail)
	{
		try
		{
			// When forwarding, sUser is the authorModel passed in by transmitBasicType, not the
			// current user.
			IMMessage<UgcIMContent> ugcIMMessage = IMMessageBuilder.getInstance().createUgcMessage(rid, model.getUgcId(), model.getCoverResourceId(), model.getTitle(), sUser);
			EventBus.getDefault().post(new TransmitMessage(ugcIMMessage));
			if (interceptBean.isAllow())
			{
				IMClient.getInstance().sendMessage(ugcIMMessage, rUser);
			}
			else
			{
				showIntecept(businessSuper, ugcIMMessage, rUser, interceptBean);
			}
		}
		catch (IMException e)
		{
			e.printStackTrace();
		}
	}

	public String substring(String inputString, int startIndex, int lastIndex)
	{
		// A start equal to the length returns an empty string; only a start past the end returns
		// null.
		if (startIndex > inputString.length())
		{
			return null;
		}
		else if (lastIndex > inputString.length())
		{
			// An end beyond the string takes the remaining tail, which produces the last, shorter
			// piece.
			return inputString.substring(startIndex);
		}
		else
		{
			return inputString.substring(startIndex, lastIndex);
		}
	}


	public void transmitBasicType(final BusinessSuper businessSuper, final UserModel userModel, final String type, final
	UserModel sendUserModel, final UgcModel ugcModel, final String attachTxt, final String localPath, final boolean quiet, final
	UserModel authorModel)
	{
		// The title is looked up before the null check, and its %s is later replaced by the
		// recipient's name.
		String transmitPopupTitle = Manager.StringManager().findAndExecute("@string/chating_forward_popup_title_send", businessSuper);
		if (businessSuper == null)
		{
			DUI.log("transmit  business == null");
			return;
		}
		TwoButtonDialog dialog = new TwoButtonDialog(businessSuper);
		// Nothing is sent until the OK button is pressed; setOk takes the button text resource and
		// the action to run.
		dialog.setTitle(transmitPopupTitle.replace("%s", UserInfoUtil.getName(userModel))).setOk("@string/chating_forward_popup_btn_ok", new
				CallBack()
				{
					@Override
					public void call(Object... objects)
					{
						// The recipient's uid serves as rid both for the permission check and for
						// the send, with the current user on the sender side.
						final String receiveId = userModel.getUid();
						LoadingDialog.show();
						CheckChatIsRight.getInstance().getRelation(receiveId, UserInfoUtil.getUid(), new CallBack()
						{
							@Override
							public void call(Object... values)
							{
								// The check callback passes the shared InterceptBean as values[0].
								// A type not listed here sends nothing but still closes the
								// loading dialog, and a null type throws NullPointerException from
								// the switch.
								switch (type)
								{
									case "TXT":
										sendTextMsg(businessSuper, receiveId, attachTxt, userModel, (InterceptBean) values[0], false);
										break;
									case "IMAGE":
										sendImageMsg(businessSuper, receiveId, localPath, userModel, quiet, (InterceptBean) values[0], false);
										break;
									case "AUDIO":
										sendRecordMsg(businessSuper, receiveId, localPath, quiet, attachTxt, userModel, false, (InterceptBean) values[0]);
										break;
									case "USER":
										// For USER, sendUserModel is the card being shared and
										// userModel is the recipient.
										sendUserInfo(businessSuper, receiveId, sendUserModel, userModel, (InterceptBean) values[0], false);
										break;
									case "UGC":
										sendUserWorks(businessSuper, receiveId, ugcModel, userModel, authorModel, (InterceptBean) values[0], false);
										break;
									case "UGC_CHORUS_INVITATION":
										sendUGVInvitationMsg(businessSuper, receiveId, ugcModel, userModel, authorModel, (InterceptBean) values[0], false);
										break;
									case "UGC_@":
										sendAtWorks(businessSuper, receiveId, ugcModel, userModel, authorModel, (InterceptBean) values[0], false);
										break;
								}
								LoadingDialog.close();
							}

						});
						// The page is closed right after the check starts, without waiting for the
						// send, and the callback still uses businessSuper afterwards.
						businessSuper.back(null);
					}
				}).create();
	}


}
