/*
 * Turns a raw JSON string into a typed IMMessage. Only payloads whose type is IM or LIVE and whose
 * msgType maps to a registered class are parsed, using the shared Gson parser. The result is kept
 * only if its cmd type is valid. Every other case, including malformed JSON, logs an error and
 * returns null.
 */
package com.brabevel.im;

import android.text.TextUtils;
import android.util.Log;

import com.brabevel.im.msg.IMMessage;
import com.brabevel.net.business.base.parser.ParserFactory;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class IMMessageParser {

    public static IMMessage parse(String message){
        try {
            JSONObject object = new JSONObject(message);
            String type = "";
            if(object.has("type")){
                type = object.getString("type");
            }
            if(!TextUtils.isEmpty(type) && (type.equals("IM") || type.equals("LIVE"))) {
                if(object.has("msgType")){
                    String msgTypeValue = object.getString("msgType");
                    Type imType = ImClient.MsgType.getMessageType(msgTypeValue);
                    if(imType != null){
                        // The whole original string is parsed again with the resolved type, so the
                        // content is built as that type's class.
                        IMMessage model = (IMMessage) ParserFactory.getInstance().getGsonParser().parserT(message, imType);
                        if(model != null && ImClient.CmdType.isValid(model.getCmdType())) {
                            return model;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Exceptions are swallowed, so callers only ever see null on failure.
            e.printStackTrace();
        }
        Log.e("dai--","未定义消息类型");
        return null;
    }
}
