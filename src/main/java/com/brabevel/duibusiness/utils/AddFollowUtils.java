/*
 * Sends follow, batch follow and unfollow requests and reports each outcome to the caller through
 * an AddFollowStatus callback. Each call may show the shared LoadingDialog before the request and
 * closes it inside the callback. On success it broadcasts the new relation through
 * RelationChangeNotifier and changes the local follow count in UserInfoUtil. The instance holds no
 * state, so callers only need getInstance.
 */
package com.brabevel.duibusiness.utils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.relation.RelationChangeNotifier;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.AddBlackParams;
import com.brabevel.net.business.user.impls.AddFlowsModel;
import com.brabevel.net.business.user.impls.UidRelationModel;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.sign.AddFlowsParams;

import java.util.ArrayList;

public class AddFollowUtils {

    /**
     * Created lazily in getInstance, with no locking.
     */
    private static AddFollowUtils instance;

    private AddFollowUtils() {
    }

    public static AddFollowUtils getInstance() {
        if (instance == null) {
            instance = new AddFollowUtils();
        }
        return instance;
    }

    /**
     * Shortcut that always shows the loading dialog.
     */
    public void addFollow(final String userId, final AddFollowStatus status) {
        addFollow(userId, true, status);
    }

    /**
     * On success the status receives the server's integer content, on failure it receives 0.
     */
    public void addFollow(final String userId, final boolean showLoading, final AddFollowStatus status) {
        if (showLoading) {
            LoadingDialog.show();
        }
        UserNet.getInstance().addFlow(new AddBlackParams(userId), new BusinessCallBack<BaseHttpResponse<Integer>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<Integer> baseHttpResponse) {
                if (baseHttpResponse != null) {
                    // The content is this user's new relation value; it is unboxed here, so the
                    // response must carry content.
                    RelationChangeNotifier.notifyRelationChanged(userId, baseHttpResponse.getContent().intValue());
                    // Counts one new followee locally instead of fetching the count again.
                    UserInfoUtil.addFollowNum(1);
                    if (status != null) {
                        status.addResult(baseHttpResponse.getContent());
                    }
                    if (showLoading) {
                        LoadingDialog.close();
                    }
                }
            }

            @Override
            public void onFailCallBack(String code, String message) {
                // The base class handles the failure before the caller is told.
                super.onFailCallBack(code, message);
                if (status != null) {
                    status.addResult(0);
                }
                if (showLoading) {
                    LoadingDialog.close();
                }
            }
        });
    }

    /**
     * Batch form: the status receives 1 for the whole request on success and 0 on failure, with no
     * per-user result.
     */
    public void addFollows(ArrayList<String> uids, final boolean showLoading, final AddFollowStatus status) {
        if (showLoading) {
            LoadingDialog.show();
        }
        NetFactory.getInstance().getUserNet().addFlows(new AddFlowsParams(uids), new BusinessCallBack<BaseHttpResponse<AddFlowsModel>>() {
            @Override
            public void onFailCallBack(String code, String message) {
                super.onFailCallBack(code, message);
                if (status != null) {
                    status.addResult(0);
                }
                if (showLoading) {
                    LoadingDialog.close();
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<AddFlowsModel> baseHttpResponse) {
                // Only users in the success list are notified, and each relation string is parsed
                // as an integer, so "1" becomes 1.
                for (UidRelationModel item : baseHttpResponse.getContent().getSuccessList()) {
                    RelationChangeNotifier.notifyRelationChanged(item.getUid(), Integer.valueOf(item.getRelation()).intValue());
                }
                // The follow count grows by the number of users that succeeded, so 3 successes out
                // of 5 requested add 3.
                UserInfoUtil.addFollowNum(baseHttpResponse.getContent().getSuccessList().size());
                if (status != null) {
                    status.addResult(1);
                }
                if (showLoading) {
                    LoadingDialog.close();
                }
            }
        });
    }

    /**
     * Always shows the loading dialog; the status receives the server relation on success and 2 on
     * failure.
     */
    public void removeFollowList(BusinessSuper ap, final String uid, final AddFollowStatus status) {
        LoadingDialog.show();
        UserNet.getInstance().removeFlow(new AddBlackParams(uid), new BusinessCallBack<BaseHttpResponse<Integer>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<Integer> baseHttpResponse) {
                if (baseHttpResponse != null) {
                    RelationChangeNotifier.notifyRelationChanged(uid, baseHttpResponse.getContent().intValue());
                    if (status != null) {
                        status.addResult(baseHttpResponse.getContent());
                    }
                    // The follow count drops by one for the removed user.
                    UserInfoUtil.addFollowNum(-1);
                    LoadingDialog.close();
                }
            }

            @Override
            public void onFailCallBack(String code, String message) {
                super.onFailCallBack(code, message);
                if (status != null) {
                    status.addResult(2);
                }
                LoadingDialog.close();
            }
        });
    }

    public interface AddFollowStatus {
        void addResult(int status);
    }
}
