/*
 * Common envelope of a server reply: a numeric result, a message, typed content c, error content
 * and a code s. Gson fills the public fields, paseJson can set s from the raw text, and
 * getAssembledContent lets the content finish its own setup through IAssembleData.
 */
package com.brabevel.net.business.base.response;

import android.text.TextUtils;

import com.brabevel.karaoke.data.json.JsonWrapper;
import com.brabevel.net.business.system.model.BaseModel;

import java.util.Map;

/**
 * 数据接口返回信息
 */
public class BaseHttpResponse<T> {

    /**
     * Defaults to 0, which isSucc treats as failure, so a reply without a result key is
     * unsuccessful.
     */
    public int result = 0;
    public String message;
    // field names match the JSON keys read by Gson
    public T c;
    public Object errorC;

    public String s;

    public BaseHttpResponse() {
    }

    public boolean isSucc() {
        return result != 0;
    }

    public void assignment() {
        if (getContent() != null && getContent() instanceof BaseModel) {
            ((BaseModel) getContent()).assignment();
        }
    }

    public T getContent() {
        return c;
    }

    public Object getErrorC() {
        return errorC;
    }

    public String getResultCode() {
        return s;
    }

    public String getText() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return "";
    }

    /**
     * 得到组装后的数据
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T getAssembledContent() {
        // Assembles, in place, the content itself, each element of an Iterable, or each Map value
        // that implements IAssembleData. Every call runs assemble again and returns the same
        // object.
        T content = getContent();
        if (content == null) {
            return null;
        } else if (content instanceof IAssembleData) {
            ((IAssembleData) content).assemble();
        } else if (content instanceof Iterable) {
            for (Object item : (Iterable) content) {
                if (item instanceof IAssembleData) {
                    ((IAssembleData) item).assemble();
                }
            }
        } else if (content instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) content).entrySet()) {
                if (entry.getValue() != null && entry.getValue() instanceof IAssembleData) {
                    ((IAssembleData) entry.getValue()).assemble();
                }
            }
        }

        return content;
    }

    public void paseJson(String content)
    {
        JsonWrapper json=new JsonWrapper(content);

        // s is replaced only when the raw text has an "s" key; otherwise any value Gson set stays.
        if(json.has("s"))
        {
            s=json.getString("s");
        }

    }
}
