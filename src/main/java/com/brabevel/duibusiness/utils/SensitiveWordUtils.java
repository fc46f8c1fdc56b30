/*
 * Holds a server-supplied sensitive word list in a static array and checks or masks text against
 * it. reqSensitiveWord must succeed first. Until then, getFiltered returns text as given and
 * isContains returns false.
 */
package com.brabevel.duibusiness.utils;

import android.text.TextUtils;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;

/**
 * 敏感词汇查找
 */
public class SensitiveWordUtils {

    /**
     * Replaced wholesale on each successful request; a null content leaves both checks switched
     * off.
     */
    private static String[] sensitiveWord ;

    /**
     * 过滤敏感词
     *
     * @param useHash true - 整个敏感词替换成 ** ； false - 每个字符替换成*
     */
    public static String getFiltered(String text, boolean useHash) {
        // Words are replaced one after another in list order, so an earlier replacement can split
        // a later word. With the word "abc", "xabcy" becomes "x**y" when useHash is true and
        // "x***y" when it is false.
        if (!TextUtils.isEmpty(text)&&sensitiveWord !=null && sensitiveWord.length != 0) {
            if (useHash) {
                for (String word : sensitiveWord) {
                    text = text.replace(word,"**");
                }
            } else {
                StringBuffer mask = new StringBuffer();
                for (String word : sensitiveWord) {
                    int replaceNum = word.length();
                    // Reset for each word so the mask length matches that word.
                    mask.setLength(0);
                    for (int j = 0; j < replaceNum; j++) {
                        mask.append('*');
                    }
                    text = text.replace(word,mask.toString());
                }
            }
        }
        return text;
    }

    /**
     * 是否含有敏感词
     */

    public static boolean isContains(String text){
        if (!TextUtils.isEmpty(text)&&sensitiveWord !=null && sensitiveWord.length != 0) {
            for (String word : sensitiveWord) {
                // Case-sensitive substring test that returns on the first hit.
                if (text.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void reqSensitiveWord(){
        NetFactory.getInstance().getUgcNet().getSensitiveWord(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<String[]>>() {
            @Override
            public void onFailCallBack(String msg, String code) {
                // A failed request leaves the previous list in place.
                super.onFailCallBack(msg, code);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<String[]> baseHttpResponse) {
                sensitiveWord = baseHttpResponse.getContent();
            }
        });
    }

}
