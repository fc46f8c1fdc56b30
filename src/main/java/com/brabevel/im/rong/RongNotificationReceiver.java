/*
 * Receives RongIM push notifications. Arrivals with non-empty content go to PushNotifier, clicks
 * are recorded with the SDK and passed to NotificationClicker, and getMsg rebuilds a message that
 * holds only the push target taken from the push data.
 */
package com.brabevel.im.rong;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.PushDataModel;
import com.brabevel.im.notification.NotificationClicker;
import com.brabevel.im.push.PushNotifier;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.toview.ToviewModel;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONObject;

public class RongNotificationReceiver extends PushMessageReceiver {

    /**
     * Returns null when the push data is empty or cannot be parsed; without a "toview" key it
     * returns a bare IMMessage with no push data. The "toview" string is parsed with Gson into the
     * ToviewModel type that sendMessage3 builds.
     */
    protected IMMessage getMsg(PushNotificationMessage notificationMessage) {
        IMMessage msg = new IMMessage();

        if (TextUtils.isEmpty(notificationMessage.getPushData())) {
            return null;
        }
        ToviewModel aji;
        try {
            JSONObject jsonObject = new JSONObject(notificationMessage.getPushData());
            if (jsonObject.has("toview")) {
                aji = (ToviewModel) ParserFactory.getInstance().getGsonParser().parserT(jsonObject.getString("toview"), ToviewModel.class);
                PushDataModel pushDataModel = new PushDataModel();
                pushDataModel.setToview(aji);
                msg.setPushData(pushDataModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return msg;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage notificationMessage) {
        Log.d("dai--", "onNotificationMessageClicked");
        // The click is recorded only when the notification carries a push id.
        if (!TextUtils.isEmpty(notificationMessage.getPushId())) {
            RongPushClient.recordNotificationEvent(notificationMessage.getPushId());
        }
        NotificationClicker.handleClick(context);
        // Returning true reports the click as handled here.
        return true;
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage notificationMessage) {
        Log.d("dai--", "onNotificationMessageArrived");
        // Notifications without content are not passed on but are still reported as handled.
        if (!TextUtils.isEmpty(notificationMessage.getPushContent())) {
            PushNotifier.getInstance().handlePushData(context, notificationMessage);
        }
        return true;
    }
}
