/*
 * Runs the dialog that lists users applying to sing in chorus with the room owner. completeShow
 * takes the "users" list and "roomId" from the bundle, finds the views, sizes the list and fills
 * it. Each row's agree button sends an agree request for that applicant, and on success passes the
 * applicant to the listener's clicked. Closing the dialog, by the close button or by onClose,
 * rejects every applicant still listed in one request and then calls onClosed. update lets the
 * owner of the dialog swap in a fresh list while it is open.
 */
package com.brabevel.duibusiness.business.live.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.live.impls.params.OnlineChorusParams;

import java.util.ArrayList;

public class ApplyChorusListBusiness extends PlayerIconBusinessSuper {

    private OnClickListener onClickListener;

    private ViewSuper mTvApplyNum;

    private TlkgRecyclerView mRv;

    private ArrayList<HeartModel> mUsers;

    private String mRoomId;

    /**
     * Caches the title template after the first lookup, so the string is not looked up again on
     * each count change.
     */
    private String count = "";
    /**
     * Reused between calls to refuseUser; it is cleared rather than rebuilt each time.
     */
    private StringBuilder builder;

    /**
     * Each list row gets its own UsersBinder, which holds that row's views.
     */
    private DUIRecyclerBinder.Factory binderFactory = new DUIRecyclerBinder.Factory() {
        @Override
        public DUIRecyclerBinder createNewBinder() {
            return new UsersBinder();
        }
    };


    public ApplyChorusListBusiness(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Three or fewer users leave the list at its layout height. Four or five set it to 8.55h per
     * row, so 4 users give "34.2h". Six or more stop at "51.3h", which is six rows, and the rest
     * scroll.
     */
    private void initData() {
        updateNum(mUsers.size());

        if (mRv != null) {
            if (mUsers.size() > 3 && mUsers.size() < 6) {
                mRv.setValue("h", (8.55 * mUsers.size()) + "h");
            } else if (mUsers.size() >= 6) {
                mRv.setValue("h", "51.3h");
            }
            mRv.setBinderFactory(binderFactory);
            mRv.setContent(mUsers);
        }
    }

    private void initView() {
        mTvApplyNum = findView("tv_apply_num");
        mRv = (TlkgRecyclerView) findView("rv_users");
    }

    /**
     * An empty list only closes the dialog and sends nothing. Otherwise every listed uid is joined
     * with commas, so uids a, b and c become "a,b,c", and a single applicant is sent as the bare
     * uid. Whether the reject request succeeds or fails, the loading dialog closes and onClosed
     * fires, and back runs only when doBack is true.
     */
    private void refuseUser(final boolean doBack) {
        if (mUsers.size() < 1) {
            if (onClickListener != null) {
                onClickListener.onClosed();
            }
            if (doBack) {
                back(null);
            }
            return;
        }
        LoadingDialog.show();

        String id;

        if (mUsers.size() > 1) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.delete(0, builder.length());
            }
            for (int i = 0; i < mUsers.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(mUsers.get(i).getUser().getUid());
            }

            id = builder.toString();
        } else if (mUsers.size() == 1) {
            id = mUsers.get(0).getUser().getUid();
        } else {
            id = "";
        }

        OnlineChorusParams params = new OnlineChorusParams(mRoomId, id, "");
        LiveNet.getInstance().rejectOnlineChorus(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errCode, String eMsg) {
                LoadingDialog.close();
                if (onClickListener != null) {
                    onClickListener.onClosed();
                }
                // On failure the error also goes to the base callback's handling, after the
                // listener is told.
                super.onFailCallBack(errCode, eMsg);
                if (doBack) {
                    back(null);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse data) {
                LoadingDialog.close();
                if (onClickListener != null) {
                    onClickListener.onClosed();
                }
                if (doBack) {
                    back(null);
                }
            }
        });
    }


    /**
     * position is the row index at the time of the tap, and it is used to drop that row if the
     * agree request fails.
     */
    private void selectedChorister(final HeartModel heartModel, final int position) {
        LoadingDialog.show();

        OnlineChorusParams params = new OnlineChorusParams(mRoomId, heartModel.getUser().getUid());
        LiveNet.getInstance().agreeOnlineChorus(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse data) {
                LoadingDialog.close();
                if (onClickListener != null) {
                    // The manager's listener answers this by opening the start-sing dialog, which
                    // replaces this one.
                    onClickListener.clicked(heartModel);
                }
            }

            @Override
            public void onFailCallBack(String errCode, String eMsg) {
                LoadingDialog.close();
                // Only error codes ending in "Ad" change the list. When the failed applicant is
                // the last one, the dialog closes. Otherwise that row is removed and the count is
                // refreshed. Either way the base failure handling runs once, since the
                // last-applicant branch returns after calling it.
                if(errCode.endsWith("Ad") && mUsers != null) {
                    if(mUsers.size() == 1) {
                        //最后一个申请者失效时关闭列表
                        if (onClickListener != null) {
                            onClickListener.onClosed();
                        }
                        super.onFailCallBack(errCode, eMsg);
                        back(null);
                        return;
                    } else {
                        mUsers.remove(position);
                        mRv.notifyDataSetChanged();
                        updateNum(mUsers.size());
                    }
                }
                super.onFailCallBack(errCode, eMsg);
            }
        });
    }


    /**
     * Every "%s" in the cached title is replaced with the count, so a count of 3 puts "3" in its
     * place. Nothing happens before initView has found the title view.
     */
    private void updateNum(int num) {
        if (mTvApplyNum != null) {
            if (TextUtils.isEmpty(count)) {
                count = Manager.StringManager().findAndExecute("@string/onlinechorus_pup_title_joining", this);
            }
            mTvApplyNum.setValue("text", count.replace("%s", String.valueOf(num)));
        }
    }

    public void closeClick(ViewSuper vs) {
        // true makes refuseUser close the window itself once the reject request ends, or at once
        // when no one is left.
        refuseUser(true);
    }

    @Override
    public void completeShow(Bundle data) {
        super.completeShow(data);
        // initView must run before initData, since initData fills the views it finds.
        mUsers = data.getParcelableArrayList("users");
        mRoomId = data.getString("roomId");
        initView();
        initData();
    }

    @Override
    public void onClose() {
        // false stops refuseUser from calling back while the dialog is already closing. The
        // remaining applicants are still rejected.
        refuseUser(false);
        super.onClose();
    }

    /**
     * An empty list closes the dialog. Otherwise the list is replaced and resized by the same rule
     * as initData, and the count is taken from the recycler. This relies on mRv, so it only works
     * after completeShow.
     */
    public void update(ArrayList<HeartModel> users) {
        if (users.size() == 0) {
            if (onClickListener != null) {
                onClickListener.onClosed();
            }
            back(null);
            return;
        }

        mUsers = users;
        if (mUsers.size() > 3 && mUsers.size() < 6) {
            mRv.setValue("h", (8.55 * mUsers.size()) + "h");
        } else if (mUsers.size() >= 6) {
            mRv.setValue("h", "51.3h");
        }
        mRv.setContent(mUsers);
        mRv.notifyDataSetChanged();

        updateNum(mRv.getDataCount());
    }

    /**
     * Only the agree view is registered for clicks, so onViewClick fires from that button alone
     * and approves the row's applicant.
     */
    private class UsersBinder extends DUIRecyclerBinder<HeartModel> {
        private ViewSuper ivAvatar;
        private ViewSuper tvUserName;
        private ViewSuper tvSongName;
        private ViewSuper tvAgree;

        @Override
        public void onBindView(HeartModel data, int position, int type) {
            if (ivAvatar != null) {
                ivAvatar.setValue("src", data.getUser().getIco());
            }
            if (tvUserName != null) {
                tvUserName.setValue("text", data.getUser().getNickname());
            }
            if (tvSongName != null) {
                tvSongName.setValue("text", data.getSong().getSongName());
            }
        }

        @Override
        public void onInitView(ViewSuper vs, int type) {
            ivAvatar = vs.findView("iv_avatar");
            tvUserName = vs.findView("tv_user_name");
            tvSongName = vs.findView("tv_song_name");
            tvAgree = vs.findView("tv_agree");
            addToViewClickListener(tvAgree);
        }

        @Override
        public void onViewClick(ViewSuper vs, HeartModel data, int position) {
            selectedChorister(data, position);
        }
    }


    /**
     * clicked receives the approved HeartModel, and onClosed fires whenever the list is closed by
     * rejection, by the last applicant failing, or by an empty update.
     */
    public interface OnClickListener {

        void clicked(Object result);

        void onClosed();

    }

}
