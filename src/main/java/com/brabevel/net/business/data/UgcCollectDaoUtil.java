/*
 * Answers whether a UGC item is favorited, and adds and removes favorites, with UgcCollectDao as a
 * local cache in front of the UGC network calls. A cache hit answers isCollect without a request.
 * A network answer of true, a successful add with content, or insertCollect writes the id to the
 * cache, and a successful cancel removes it. The constructor wipes the cache when the date stored
 * in SharedPrefsStore is from another day. Each network path updates the cache first and then
 * passes the result on to the caller's callback.
 */
package com.brabevel.net.business.data;

import android.content.Context;
import android.text.TextUtils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcIsFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcUnFavoriteParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Future;

public class UgcCollectDaoUtil {
    private final UgcCollectDao ugcCollectDao;
    /**
     * SharedPrefsStore key that holds the last day the cache was opened.
     */
    private static String updateTime = "UC_UpdateTime";
    /**
     * Day-level format, so the stored value changes only when the calendar day changes, not with
     * the time of day.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private static Context context;

    /**
     * The cache is cleared when the stored date is non-empty and differs from today's yyyy-MM-dd,
     * then today's date is stored, so entries live at most one calendar day. The context must be
     * set before the first getInstance, because the holder builds the instance using it.
     */
    private UgcCollectDaoUtil() {
        ugcCollectDao = new UgcCollectDao();
        String updateDate = SharedPrefsStore.getInstance().open(context).getString2(updateTime,"");
        if(!TextUtils.isEmpty(updateDate) && !updateDate.equals(getDate())){
            ugcCollectDao.clearTable();
        }
        SharedPrefsStore.getInstance().open(context).setString(updateTime, getDate());
    }

    private String getDate(){
        return sdf.format(new Date());
    }

    /**
     * The context is stored before holder is touched, because the first holder access runs the
     * constructor, which opens SharedPrefsStore with that context.
     */
    public static UgcCollectDaoUtil getInstance(Context context) {
        UgcCollectDaoUtil.context = context;
        return holder.instance;
    }

    /**
     * On a cache hit the listener is called synchronously with a new response whose c field is
     * true, and null is returned, so callers must accept a null Future. On a miss the Future of
     * the ugcIsFavorite request is returned.
     */
    public Future isCollect(final UgcIsFavoriteParams params, final BusinessCallBack<BaseHttpResponse<Boolean>> listener) {
        // The UGC id is read from the params map under the "${ugcId}" key, the same key that every
        // method here uses.
        String value = ugcCollectDao.query(params.params.get("${ugcId}"));
        if (!TextUtils.isEmpty(value)) {
            BaseHttpResponse response = new BaseHttpResponse<Boolean>();
            response.c = true;
            listener.onSucCallBack(response);
            return null;
        } else {
            return NetFactory.getInstance().getUgcNet().ugcIsFavorite(params, new BusinessCallBack<BaseHttpResponse<Boolean>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<Boolean> baseResponse) {
                    if (baseResponse != null) {
                        // Only a true answer is cached. A false one leaves the table untouched, so
                        // the next check asks the network again.
                        if (baseResponse.getContent()) {
                            ugcCollectDao.setData(params.params.get("${ugcId}"));
                        }
                        listener.onSucCallBack(baseResponse);
                    }
                }

                @Override
                public void onFailCallBack(String errorCode, String msg) {
                    listener.onFailCallBack(errorCode, msg);
                }
            });
        }
    }

    /**
     * Caches the id locally without making any network request.
     */
    public void insertCollect(String ugcId) {
        ugcCollectDao.setData(ugcId);
    }

    public void addCollect(final UgcFavoriteParams params, final BusinessCallBack<BaseHttpResponse> callBack) {
        NetFactory.getInstance().getUgcNet().ugcFavorite(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse baseResponse) {
                // Success with null content does not update the cache but still calls back.
                if (baseResponse.getContent() != null) {
                    ugcCollectDao.setData(params.params.get("${ugcId}"));
                }
                callBack.onSucCallBack(baseResponse);

            }

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                callBack.onFailCallBack(errorCode, msg);
            }
        });
    }

    public void cancelCollect(final UgcUnFavoriteParams params, final BusinessCallBack<BaseHttpResponse> callBack) {
        NetFactory.getInstance().getUgcNet().ugcUnFavorite(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse baseResponse) {
                // The cache entry is removed before the caller is told, so a following isCollect
                // goes to the network.
                ugcCollectDao.delete(params.params.get("${ugcId}"));
                callBack.onSucCallBack(baseResponse);
            }

            @Override
            public void onFailCallBack(String errorCode, String msg) {
                callBack.onFailCallBack(errorCode, msg);
            }
        });
    }

    private static class holder {
        private static final UgcCollectDaoUtil instance = new UgcCollectDaoUtil();
    }
}
