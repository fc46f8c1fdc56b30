/*
 * Keeps comment likes consistent between the server and the local ugc_comment_praise records
 * through one shared instance. addPraise and cancelPraise call the like service and, only on
 * success, adjust the model's count and state, store it through CommentPraiseDao and stamp today's
 * date in shared preferences. getCommentList fetches comments and merges the stored records over
 * the server data via initData and setList. The constructor clears the table when the stamped day
 * differs from today, which is checked once, when the instance is first created.
 */
package com.brabevel.net.business.data;

import android.content.Context;
import android.text.TextUtils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.CommentLikeParams;
import com.brabevel.net.business.ugc.impls.UgcCommentListModel;
import com.brabevel.net.business.ugc.impls.UgcCommentListParams;
import com.brabevel.net.business.ugc.impls.UgcCommentModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 评论点赞的操作
 * 1.清表逻辑，当前时间和CP_UpdateTime值不一致则清表
 * 2.添加赞逻辑，添加赞后缓存当前评论信息
 * 3.取消赞逻辑，取消赞后判断点赞数量，如果数量为0则不减少
 * 4.获取评论逻辑，优先读取缓存中的评论信息，对应替换服务器上获取的数量或点赞状态
 */

public class CommentPraiseDaoUtil {

    /**
     * Day-granularity yyyy-MM-dd text is what the stamp holds, so any two stamps from the same
     * calendar day compare equal.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The instance is built on first access to holder, inside getInstance and after context has
     * been assigned; the constructor reads that static context, so getInstance must be the way in.
     */
    private static class holder {
        private static final CommentPraiseDaoUtil instance = new CommentPraiseDaoUtil();
    }

    /**
     * Overwritten by every getInstance call; the success callbacks use whatever context was set
     * last.
     */
    private static Context context;
    private static CommentPraiseDaoUtil commentPraiseDaoUtil;
    private static CommentPraiseDao commentPraiseDao;
    /**
     * Preferences key under which the date of the last successful like, unlike or list fetch is
     * stored.
     */
    private static String updateTime = "CP_UpdateTime";

    public static CommentPraiseDaoUtil getInstance(Context context){
        CommentPraiseDaoUtil.context = context;
        return CommentPraiseDaoUtil.holder.instance;
    }

    private CommentPraiseDaoUtil() {
        commentPraiseDao = new CommentPraiseDao();
        String dataTime = SharedPrefsStore.getInstance().open(context).getString2(updateTime,"");
        // No stored date, as before the first stamp, means nothing is cleared; otherwise any day
        // other than today empties the whole table.
        if (!TextUtils.isEmpty(dataTime)) {
            if (!dataTime.equals(getDate())) {
                commentPraiseDao.clearTable();
            }
        }
    }

    private String getDate() {
        return sdf.format(new Date());
    }

    /*
     * 处理获取到的评论列表数据，添加赞，取消赞和获取评论时需要将缓存中点过赞的
     * 数据覆盖现有数据，评论的点赞数量可能和服务器不一致，
     * 在获取评论时替换数据
     * */
    private UgcCommentListModel initData(String ugcId, UgcCommentListModel model) {
        // queryComments returns the DAO's shared list and setList removes matched records from it,
        // so the hot list only sees records the comment list did not match; a comment present in
        // both lists gets the local override only in comments.
        ArrayList<CommentPraiseBean> commentPraiseBeanList = commentPraiseDao.queryComments(ugcId);

        String[] likes = null;

        // likes is read as comma-separated ids of comments the user has liked; a null or empty
        // value leaves likes null and skips the id check.
        String ids = model.getLikes();
        if (!TextUtils.isEmpty(ids)) {
            likes = ids.split(",");
        }

        Map<String, UserModel> users = model.getUsers();

        // setList calls users.get for each entry, so users must be non-null whenever either list
        // has items; null or empty lists are left as they are.
        if(model.getComments() != null && model.getComments().size() > 0) {
            model.setComments(setList(commentPraiseBeanList, model.getComments(), likes, users));
        }

        if(model.getHots() != null && model.getHots().size() > 0) {
            model.setHots(setList(commentPraiseBeanList, model.getHots(), likes, users));
        }
        return model;
    }

    /*
    * 处理赞项
    * */
    private ArrayList<UgcCommentModel> setList(ArrayList<CommentPraiseBean> commentPraiseBeanList, ArrayList<UgcCommentModel> commentList, String[] likes, Map<String, UserModel> users) {

        // Both branches attach the author and the replied-to user from users, and a uid missing
        // from the map sets null. The second branch also marks a comment praised when its id
        // appears in likes, and never clears a praised flag.
        if (likes == null) {
            for (int i = 0; i < commentList.size(); i++) {
                UgcCommentModel model = commentList.get(i);
                UserModel user = users.get(model.getUid());
                model.setUserModel(user);
                UserModel upperUser = users.get(model.getUpperUid());
                model.setUpperUserModel(upperUser);
            }
        } else {
            for (int i = 0; i < commentList.size(); i++) {
                UgcCommentModel model = commentList.get(i);
                UserModel user = users.get(model.getUid());
                model.setUserModel(user);
                UserModel upperUser = users.get(model.getUpperUid());
                model.setUpperUserModel(upperUser);

                for (int j = 0; j < likes.length; j++) {
                    if (model.getCommentId().equals(likes[j]))
                        model.setIsPraise(true);
                }
            }
        }

        for (int i = 0; i < commentList.size(); i++) {
            UgcCommentModel model = commentList.get(i);
            Iterator<CommentPraiseBean> it = commentPraiseBeanList.iterator();
            while (it.hasNext()) {
                CommentPraiseBean commentPraiseBean = it.next();
                if (commentPraiseBean.getCommentId().equals(model.getCommentId())) {
                    // The local count replaces the server count only when the record is praised
                    // and the two differ by at most 1: local 6 against server 5 shows 6, while
                    // local 8 against server 5 keeps 5. Both strings go through Integer.parseInt,
                    // which throws on a non-number.
                    if (Math.abs(Integer.parseInt(commentPraiseBean.getPraiseNum()) - Integer.parseInt(model.getLikeNums())) <= 1) {
                        if (commentPraiseBean.isPraise())
                            model.setLikeNums(commentPraiseBean.getPraiseNum());
                    }
                    // A local like makes the comment praised, but a local unlike does not override
                    // a like the server reports.
                    if (commentPraiseBean.isPraise && !model.isPraise()) {
                        model.setIsPraise(true);
                    }
                    // Removing the matched record stops it from being compared again, in this list
                    // or in the hot list.
                    it.remove();
                }
            }
        }
        return commentList;
    }

    /*
     * 保存赞
     * */
    public void addPraise(final UgcCommentModel model, String uid, final BusinessCallBack<BaseHttpResponse> listener) {
        CommentLikeParams params = new CommentLikeParams(model.getUgcId(), model.getCommentId(), uid);
        NetFactory.getInstance().getUgcNet().commentLike(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse content) {
                // Count and state change only after the server accepts the like, for example "5"
                // becomes "6" and praised; on failure the listener gets the error with the model
                // and table untouched.
                int praiseNum = Integer.parseInt(model.getLikeNums());
                praiseNum = praiseNum + 1;
                model.setLikeNums(praiseNum + "");
                model.setIsPraise(true);
                commentPraiseDao.setData(model);
                SharedPrefsStore.getInstance().open(context).setString(updateTime, getDate());
                listener.onSucCallBack(content);
            }

            @Override
            public void onFailCallBack(String errCode, String message) {
                listener.onFailCallBack(errCode, message);
            }
        });
    }

    /*
     * 取消赞
     * */
    public void cancelPraise(final UgcCommentModel model, String uid, final BusinessCallBack<BaseHttpResponse> listener) {
        CommentLikeParams params = new CommentLikeParams(model.getUgcId(), model.getCommentId(), uid);
        NetFactory.getInstance().getUgcNet().commentLikeCancel(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse content) {
                int praiseNum = Integer.parseInt(model.getLikeNums());
                praiseNum = praiseNum - 1;
                // The count is clamped at zero: "0" goes to -1 and is stored as "0".
                model.setLikeNums((praiseNum < 0 ? 0 : praiseNum) + "");
                model.setIsPraise(false);
                commentPraiseDao.setData(model);
                SharedPrefsStore.getInstance().open(context).setString(updateTime, getDate());
                listener.onSucCallBack(content);
            }

            @Override
            public void onFailCallBack(String errCode, String message) {
                listener.onFailCallBack(errCode, message);
            }
        });
    }

    /*
     * 获取评论列表
     * */
    public void getCommentList(final UgcCommentListParams params, final BusinessCallBack<UgcCommentListModel> listener) {
        NetFactory.getInstance().getUgcNet().getUgcCommentList(params,
                new BusinessCallBack<BaseHttpResponse<UgcCommentListModel>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<UgcCommentListModel> content) {
                        // With no content the success callback receives null.
                        if (content.getContent() != null) {
                            // The ugc id for the local lookup comes from params under the key
                            // ${ugcId}; the date is stamped only when content is present.
                            UgcCommentListModel model = initData(params.params.get("${ugcId}"), content.getContent());
                            SharedPrefsStore.getInstance().open(context).setString(updateTime, getDate());
                            listener.onSucCallBack(model);
                        } else {
                            listener.onSucCallBack(null);
                        }
                    }

                    @Override
                    public void onFailCallBack(String errCode, String message) {
                        listener.onFailCallBack(errCode, message);
                    }
                });
    }
}
