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
     * Null until reqSensitiveWord succeeds; until then nothing is filtered or flagged.
     */
    private static String[] sensitiveWord ;

    /**
     * 过滤敏感词
     *
     * @param useHash true - 整个敏感词替换成 ** ； false - 每个字符替换成*
     */
    public static String getFiltered(String str, boolean useHash) {
        // Words are replaced in list order, so a later word can match text left by an earlier
        // replacement.
        if (!TextUtils.isEmpty(str)&&sensitiveWord !=null && sensitiveWord.length != 0) {
            if (useHash) {
                for (String word : sensitiveWord) {
                    str = str.replace(word,"**");
                }
            } else {
                StringBuffer buffer2 = new StringBuffer();
                for (String word : sensitiveWord) {
                    // One asterisk per character, e.g. a 3-character word becomes "***".
                    int replaceNum = word.length();
                    buffer2.setLength(0);
                    for (int j = 0; j < replaceNum; j++) {
                        buffer2.append('*');
                    }
                    str = str.replace(word,buffer2.toString());
                }
            }
        }
        return str;
    }

    /**
     * 是否含有敏感词
     */

    public static boolean isContains(String str){
        if (!TextUtils.isEmpty(str)&&sensitiveWord !=null && sensitiveWord.length != 0) {
            for (String word : sensitiveWord) {
                if (str.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the word list from the server; the result replaces the whole static array and
     * failure leaves the old one.
     */
    public static void reqSensitiveWord(){
        NetFactory.getInstance().getUgcNet().getSensitiveWord(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<String[]>>() {
            @Override
            public void onFailCallBack(String msg, String code) {
                super.onFailCallBack(msg, code);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<String[]> baseHttpResponse) {
                sensitiveWord = baseHttpResponse.getContent();
            }
        });
    }

}
