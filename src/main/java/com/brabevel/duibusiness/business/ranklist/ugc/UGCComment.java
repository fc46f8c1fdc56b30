/*
 * Runs the comment popup for the current UGC item: it loads comments page by page through the
 * swipe-load base class, binds each one to a row through CommentViewBinder, and lets the user
 * post, reply, like, delete or report. Video id, user ids, token, handler and the comment counter
 * all come from the parent UGC business passed to the constructor. allList follows the adapter's
 * items by index, and replyComment decides whether the next send is a reply. postShow must run
 * before any click or keyboard callback, because it assigns mEditText, the input views and the
 * keyboard listener; onClose removes that listener.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnenix.karaoke.time.DateTimeUtil;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.MySpannableTextView;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.ReportDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.data.CommentPraiseDaoUtil;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.AddUgcCommentParams;
import com.brabevel.net.business.ugc.impls.RemoveUgcCommentParams;
import com.brabevel.net.business.ugc.impls.UgcCommentListModel;
import com.brabevel.net.business.ugc.impls.UgcCommentListParams;
import com.brabevel.net.business.ugc.impls.UgcCommentModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import utils.sensitive.SensitiveWordManager;

public class UGCComment extends RecyclerViewSwipeLoadBusiness {
    private ViewSuper duiListView;
    private UGC mUgcBusiness;
    /**
     * Holds every comment loaded so far, hot ones included, at the same indices as the adapter
     * rows, so delCommentItem can remove an entry from both by one position; it is cleared when
     * page 0 is loaded.
     */
    private List<UgcCommentModel> allList = new ArrayList<>();
    /**
     * Stays null until postShow resolves the default hint; resetEditText puts this hint back after
     * a reply ends.
     */
    private String inputHintString = null;

    private ViewSuper inputLayout;

    private ViewSuper editView;

    private LayoutListener layoutListener;

    private ViewSuper comment_Layout;

    /**
     * Used as the gap between lines in the height sums of setSpanContent and as the margin in the
     * "tobottom" y rules of the row binder.
     */
    private final String textPaddingTB = "5dp";
    private final int maxLines = 3;
    /**
     * Last height worked out from the real line count in setSpanContent; it is written to the view
     * at once and read nowhere else.
     */
    private int measuredH;

    public UGCComment(UGC mUgcBusiness) {
        this.mUgcBusiness = mUgcBusiness;
    }

    private EditText mEditText;
    private UgcCommentModel replyComment;//点击item时，被回复的那条评论model

    /**
     * Asks the server to remove the comment, then updates the UI only after it answers; position
     * is the row index captured when the long-press dialog was built.
     */
    private void delComment(UgcCommentModel commentModel, final int position) {
        RemoveUgcCommentParams addUgcCommentParams = new RemoveUgcCommentParams(commentModel.getCommentId(),
                mUgcBusiness.curUgcId, mUgcBusiness.token, mUgcBusiness.ownUid);

        NetFactory.getInstance().getUgcNet().getRemoveUgcComment(addUgcCommentParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                Object content = baseHttpResponse.getContent();
                // Success is only a numeric content equal to zero; for example 0.0 deletes the row
                // and lowers the count by one, while 1.0 or a non-number shows the failure toast.
                if (content instanceof Double) {
                    if (((Double) content) == 0D) {
                        Toast.showShort(UGCComment.this, "@string/common_toast_delete_success");
                        mUgcBusiness.addCommentCount(-1);
                        delCommentItem(position);
                    } else {
                        Toast.showShort(UGCComment.this, "@string/common_toast_delete_fail");
                    }
                } else {
                    Toast.showShort(UGCComment.this, "@string/common_toast_delete_fail");
                }
            }
        });
    }

    /**
     * Removes the row from the adapter and from allList at the same index, which keeps both lists
     * aligned for later deletes.
     */
    private void delCommentItem(int position) {
        getTlkgRecyclerView().getAdapter().deleteItem(position);
        allList.remove(position);
    }

    /**
     * Splits a page in place into top-level comments and replies, then attaches each reply to its
     * parent. For example, a parent with uid "7" and content "hi" gets a child whose upperUid is
     * "7" and upperContent is "hi". The caller's list loses every reply.
     */
    private void disposeData(List<UgcCommentModel> list) {
        List<UgcCommentModel> listChild = new ArrayList<>();
        // Walks backwards so that removing index i does not shift the indices still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            UgcCommentModel commentModel = list.get(i);
            if (commentModel.getUpperUid() != null) {
                listChild.add(commentModel);
                list.remove(i);//删除父评论和子评论的重复数据
            }
        }
        for (int i = 0; i < list.size(); i++) {
            UgcCommentModel commentModel = list.get(i);
            for (int j = 0; j < listChild.size(); j++) {
                UgcCommentModel uppercomment = listChild.get(j);
                // A user can have several comments, so the match needs both the parent's uid and
                // its exact content.
                if (uppercomment.getUpperUid().equals(commentModel.getUid())) {

                    if (uppercomment.getUpperContent().equals(commentModel.getContent())) {
                        //父评论内容和上级用户评论一样，此为目标评论，添加到父评论集合中
                        if (commentModel.getUgcCommentModel() == null)
                            commentModel.setUgcCommentModel(new ArrayList<UgcCommentModel>());
                        commentModel.getUgcCommentModel().add(uppercomment);
                    }
                }
            }
        }
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_ugc_comment");
    }

    /**
     * 截取长字符串
     *
     * @param limitLength 截取长度
     * @return 最终字符串
     */
    private String getLimitLengthString(String text, int limitLength) {
        // Null or empty text gives "". A 145-character text with limit 140 becomes its first 140
        // characters plus "...", and a 140-character text is returned unchanged.
        if (TextUtils.isEmpty(text)) return "";
        String limitString = text;
        if (text.length() > limitLength) {
            limitString = text.substring(0, limitLength) + "...";
        }
        return limitString;
    }

    @Override
    public int getPageItemQuantity() {
        // Page length read from the server config under the "UGC"/"comment" keys.
        return TVConfigResponse.getPageLength("UGC", "comment");
    }

    private String getReplyName() {
        // Needs replyComment to be set; it is only called right after onCommentItemClick assigns
        // it.
        return "@" + replyComment.getNickname();
    }

    /**
     * Index 1 of the array filled by getLocationOnScreen is the on-screen top of comment_Layout.
     */
    private int getWindowY() {
        int[] location = new int[2];
        ((View) comment_Layout).getLocationOnScreen(location);
        return location[1];
    }

    /**
     * After 100 ms on the parent's handler, calls InputUtil.show on the parent business, and only
     * if the keyboard listener still reports the keyboard as shown at that moment.
     */
    private void hideKeyboard() {
        mUgcBusiness.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutListener.keyboardShow) {
                    InputUtil.show(mUgcBusiness);
                }
            }
        }, 100);
    }

    /**
     * Time of the last accepted like click; a click less than 800 ms after it is dropped.
     */
    private long likeClickLastTime = 0;

    /**
     * 点赞
     */

    private void likeClick(final UgcCommentModel ugcCommentModel) {

        long currentTimeMillis = System.currentTimeMillis();
        // For example, clicks at 1000, 1500 and 1900 ms: the second is dropped (500 < 800), and
        // the third is accepted (900 ms after the first).
        if (currentTimeMillis - likeClickLastTime < 800) return;
        likeClickLastTime = currentTimeMillis;

        String comment_id = mUgcBusiness.curUgcId;
        String uid = mUgcBusiness.curUserId;
        // The loading dialog is closed in both the success and failure callbacks of both branches,
        // so every request ends it.
        LoadingDialog.show();
        // The model's current praise state picks the call: an already-praised comment is
        // un-praised, otherwise it is praised.
        if (ugcCommentModel.isPraise()) {//取消点赞
            CommentPraiseDaoUtil.getInstance(context).cancelPraise(ugcCommentModel, uid, new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onFailCallBack(String errorCode, String errorMsg) {
                    LoadingDialog.close();
                    super.onFailCallBack(errorCode, errorMsg);
                }

                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    LoadingDialog.close();
                    // Redraws every row, so each binder reads the praise icon and like count from
                    // its model again.
                    getTlkgRecyclerView().notifyDataSetChanged();
                }
            });

        } else {
            CommentPraiseDaoUtil.getInstance(context).addPraise(ugcCommentModel, uid, new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onFailCallBack(String errorCode, String errorMsg) {
                    LoadingDialog.close();
                    super.onFailCallBack(errorCode, errorMsg);
                }

                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    LoadingDialog.close();
                    getTlkgRecyclerView().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // The null check covers a close that happens before postShow has created the listener.
        if (layoutListener != null) MainActivity.removeKeyBoardListener(layoutListener);
    }


    public void onCloseClick(ViewSuper close) {
        Window.closePop("@window/ugc_comment_pop");
    }

    /**
     * Chooses the action from the "stringId" of the clicked child view. The binder registers
     * clicks on the row root, the praise icon and the praise count.
     */
    public void onCommentItemClick(ViewSuper holder, UgcCommentModel bean) {
        String id = holder.getValue("stringId").toString();
        UserModel userModel = null;
        switch (id) {
            case "iv_comment_head"://头像
            case "tv_comment_content_reply"://回复
                // The popup is closed before the profile opens; a comment with no user model only
                // closes the popup.
                Window.closePop("@window/ugc_comment_pop");
                userModel = bean.getUserModel();
                if (userModel == null) return;
                mUgcBusiness.openUserInfo(userModel);
                break;
            case "iv_comment_praise":
            case "tv_comment_praise_count":
                likeClick(bean);
                break;
            case "ugc_comment_item_root":
                // A comment without an id cannot be replied to, and the user's own comments are
                // skipped, so the reply target and hint stay as they were.
                if (TextUtils.isEmpty(bean.getCommentId())) {
                    return;
                }
                if (bean.getUid().equals(mUgcBusiness.ownUid)) return;
                replyComment = bean;
                // The hint becomes "@nickname" of the target comment, and sendMsg then sends that
                // comment's id as the reply id.
                mEditText.setHint(getReplyName());
                InputUtil.show(this);

        }
    }

    /**
     * The comment's owner gets a single Delete button; anyone else gets a single Report button.
     * The first button is styled red, and returning true consumes the long press.
     */
    public boolean onCommentItemLongClick(final UgcCommentModel model, final int position) {
        NButtonDialog dialog;
        if (model.getUid().equals(mUgcBusiness.ownUid)) {
            dialog = new NButtonDialog(mUgcBusiness).setButton(new String[]{"@string/me_popup_btn_delete"}, new CallBack() {
                @Override
                public void call(Object... args) {
                    delComment(model, position);
                }
            });
        } else {
            dialog = new NButtonDialog(mUgcBusiness).setButton(new String[]{"@string/me_more_btn_report"}, new CallBack() {
                @Override
                public void call(Object... args) {
                    report(model);
                }
            });
        }
        dialog.setFirstIsRed();
        return true;
    }

    /**
     * 发表评论
     */
    public void onSendMsgClick(ViewSuper view) {
        // Sends whatever is in the input field; sendMsg ignores text that is empty after trimming.
        sendMsg(editView, mEditText.getText().toString());
    }

    /**
     * Ends reply mode: with replyComment null, the next send goes out with an empty comment id, as
     * a top-level comment.
     */
    private void resetEditText() {
        replyComment = null;
        mEditText.setHint(inputHintString);
    }

    /**
     * 发送评论
     */
    private void sendComment(final String content, final String commentId) {
        final String ugcId = mUgcBusiness.curUgcId;
        String upperUid = mUgcBusiness.ownUid;
        String uid = mUgcBusiness.curUserId;
        AddUgcCommentParams addUgcCommentParams = new AddUgcCommentParams(ugcId, upperUid, uid, content, commentId, mUgcBusiness.token);
        NetFactory.getInstance().getUgcNet().getAddUgcComment(addUgcCommentParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                super.onFailCallBack(errorCode, errorMsg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
                // Only a map response with "result" equal to "1" counts as success; any other map,
                // or a non-map, shows the send-failure toast and records a failed comment
                // statistic.
                if (baseHttpResponse.getContent() instanceof Map) {
                    Map<String, String> map = (Map) baseHttpResponse.getContent();
                    if ("1".equals(map.get("result"))) {
                        if (TextUtils.isEmpty(commentId)) {//不是回复时才计入评论数量
                            mUgcBusiness.addCommentCount(1);//本地评论数量加1
                            mUgcBusiness.mUGCHelper.statisticeComments(mUgcBusiness.curUgcModel, true);
                        }
                        //重新请求列表
                        UGCComment.this.onRefresh();
                    } else {
                        Toast.showShort(UGCComment.this, "@string/chating_toast_send_fail");
                        mUgcBusiness.mUGCHelper.statisticeComments(mUgcBusiness.curUgcModel, false);
                    }
                } else {//请求失败
                    Toast.showShort(UGCComment.this, "@string/chating_toast_send_fail");
                    mUgcBusiness.mUGCHelper.statisticeComments(mUgcBusiness.curUgcModel, false);
                }

            }
        });
    }

    /**
     * 设置评论列表数据
     */
    private void setData(UgcCommentListModel model, boolean isClear) {
        if (isClear) {
            allList.clear();
        }
        List<UgcCommentModel> result = new ArrayList<>();

        if (model != null) {
            ArrayList<UgcCommentModel> hots = model.getHots();
            if (hots != null) {
                result.addAll(hots);
            }

            ArrayList<UgcCommentModel> comments = model.getComments();
            if (comments != null) {
                result.addAll(comments);
            }
        }
        allList.addAll(result);
        findView("tv_comment_count").setValue("text", "" + allList.size());
        // Only this page goes to the base loader; with isClear it replaces the rows, otherwise it
        // is appended.
        setLoadData(result, isClear);
    }

    /**
     * 设置评论输入框的位置
     */
    private void setInputLayoutUpper(boolean isUp) {

        int y = isUp ? layoutListener.inputLayoutOffsetY : 0;
        ((View) inputLayout).setTranslationY(y);
    }

    /***
     * 上级用户评论
     */
    private void setReplyView(TextView replyView, final UgcCommentModel model) {
        String nameString = "@" + model.getUpperNickname();
        SpannableString replyString = new SpannableString(nameString + ": ");
        replyString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                Window.closePop("@window/ugc_comment_pop");
                UserModel upperUserModel = model.getUpperUserModel();
                if (upperUserModel != null) {
                    mUgcBusiness.openUserInfo(upperUserModel);
                }
                // Reports the span click to the Sensors Data analytics SDK, since the span's
                // onClick is not a regular view click listener.
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xffff4b4b);//设置文字颜色
                ds.setUnderlineText(false);//不显示下划线
            }
        }, 0, replyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        replyView.setText(replyString);

        String upperContent = model.getUpperContent();

        // A quoted comment whose text starts with this marker is shown as the localized "comment
        // deleted" text instead.
        if (upperContent != null && upperContent.startsWith("#[NULL]#")) {
            upperContent = Manager.StringManager().findAndExecute("@string/msg_comment_title_comment_delete", this);
        }
        // A null upper content becomes "" here, so append never gets null.
        upperContent = getLimitLengthString(upperContent, 140);

        replyView.append(upperContent);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan, and
        // the name link would not respond.
        replyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private int spannColor = Color.parseColor("#5294FF");

    /**
     * Passes the view to the MySpannableTextView limiter together with the link color and two
     * callbacks. Each callback adds a one-time pre-draw listener that sets the view's "h" and
     * "max_lines" before the next frame. The first callback uses the real line count, and the
     * second caps the view at maxLines.
     */
    private void setSpanContent(final ViewSuper view, final UgcCommentModel model, int position, int lines) {
        final TextView textView = (TextView) view;
        MySpannableTextView.getSpanner().limitTextViewString(getContext(), view, position, spannColor, new CallBack() {
            @Override
            public void call(Object... objects) {
                textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Adds one padding gap between each pair of lines. For example, 2 lines at
                        // text size 14 px with a padding of 10 px give 2*14 + 1*10 = 38.
                        measuredH = textView.getLineCount() * ((int) textView.getTextSize()) + (textView.getLineCount() - 1) * SizeFormula.size(UGCComment.this.getContext(), textPaddingTB);

                        view.setValue("h", measuredH);
                        view.setValue("max_lines", textView.getLineCount());
                        textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The listener removes itself so it runs once, and returning false cancels
                        // this draw so the new height is applied first.
                        return false;
                    }
                });
            }
        }, new CallBack() {
            @Override
            public void call(Object... objects) {
                textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int padding = SizeFormula.size(UGCComment.this.getContext(), textPaddingTB);

                        // Counts one padding per line. For example, text size 14 px and padding 10
                        // px give 3*(14+10) = 72.
                        view.setValue("h", maxLines * (((int) textView.getTextSize()) + padding));
                        view.setValue("max_lines", maxLines);
                        textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }
        });
    }

    public void report(UgcCommentModel model) {
        // Passes the UGC owner's uid, the UGC id, the comment id and the reason-title string to
        // the report dialog.
        new ReportDialog(mUgcBusiness, 2).initData(mUgcBusiness.getCurUgcModel().getUserModel().getUid(), mUgcBusiness.curUgcId, model.getCommentId(), "@string/me_reportpopup_title_report_reason", "");
    }

    @Override
    protected void onSwipeLoad(final boolean isRefresh, final int from, int quantity) {
        UgcCommentListParams ugcCommentListParams = new UgcCommentListParams(mUgcBusiness.curUgcId,
                mUgcBusiness.ownUid, mUgcBusiness.token, from, quantity);
        CommentPraiseDaoUtil.getInstance(context).getCommentList(ugcCommentListParams, new BusinessCallBack<UgcCommentListModel>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
                // The default failure handling of the callback runs only when setLoadFail returns
                // true.
                if (UGCComment.this.setLoadFail(from == 0)) {
                    super.onFailCallBack(errorCode, errorMsg);
                }
            }

            @Override
            public void onSucCallBack(UgcCommentListModel commentListModel) {
                // Results that arrive after the popup has closed are dropped, so no view is
                // updated after closing.
                if (closed) return;
                setData(commentListModel, from == 0);
            }
        });
    }

    public void sendMsg(ViewSuper edit, final String input) {
        if (input.trim().length() > 0) {

            // The sensitive-word check is strict only when the server config has
            // "taboo_words_comment_on" set to "1"; its callback gets a boolean in datas[0] meaning
            // the text is suspect.
            SensitiveWordManager.checkSensitive(this, TVConfigResponse.off.containsKey("taboo_words_comment_on") && "1".equals(TVConfigResponse.off.get("taboo_words_comment_on")), input, new CallBack() {
                @Override
                public void call(Object... datas) {
                    boolean suspect_sensitive = (boolean) datas[0];
                    if (!suspect_sensitive) {
                        // The reply id is read before resetEditText clears replyComment; swapping
                        // these steps would send every reply as a top-level comment.
                        String commentId = replyComment != null ? replyComment.getCommentId() : "";
                        sendComment(input, commentId);
                        mEditText.setText("");
                        resetEditText();
                        hideKeyboard();
                    }
                }
            });
        }
    }

    @Override
    public void postShow(Bundle bundle) {

        // The status view and binder factory are set before super.postShow, and the child views
        // are looked up after it.
        mSwipeToLoadView().getDataStatusView().setOffsetY("0");
        mSwipeToLoadView().getDataStatusView().setTextColor(0xffffffff);
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<CommentViewBinder>() {
            @Override
            public CommentViewBinder createNewBinder() {
                return new CommentViewBinder();
            }
        });
        super.postShow(bundle);
        duiListView = findView("stll_comment");
        inputLayout = findView("comment_input_layout");
        editView = findView("et_comment_input");
        mEditText = (EditText) editView;

        comment_Layout = findView("comment_Layout");

        layoutListener = new LayoutListener();
        // Registered globally on MainActivity; onClose removes it, so every popup that opens is
        // matched by one removal.
        MainActivity.addOnKeyBoardListener(layoutListener);
        // Saved so resetEditText can put back the default hint after a "@name" reply hint.
        inputHintString = Manager.StringManager().findAndExecute("@string/ugc_title_comment_title", this);
    }

    /**
     * 软键盘监听
     */
    private class LayoutListener implements MainActivity.OnKeyboardListener {

        public int inputLayoutOffsetY;
        public boolean keyboardShow = false;
        private int windowY;

        @Override
        public void hide() {
            keyboardShow = false;

            if (replyComment != null) {
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    resetEditText();
                }
            }
        }

        @Override
        public void show() {
            keyboardShow = true;
        }
    }

    /**
     * 评论item
     */
    private class CommentViewBinder extends DUIRecyclerBinder<UgcCommentModel> {

        ViewSuper iv_comment_head;
        ViewSuper tv_comment_name;
        ViewSuper ivPraise;
        ViewSuper tv_comment_content;
        ViewSuper timeView;
        ViewSuper replyView;
        ViewSuper tv_comment_praise_count;
        @Override
        public void onBindView(final UgcCommentModel model, int position, int viewType) {

            iv_comment_head.setValue("src", model.getIco());
            tv_comment_name.setValue("text", model.getNickname());
            tv_comment_praise_count.setValue("text", model.getLikeNums());

            // Rows are reused, so both branches set the icon; otherwise a recycled row would keep
            // the previous comment's praise icon.
            if (model.isPraise()) {
                ivPraise.setValue("src", "@img/comment_praise_yellow.png");
            } else {
                ivPraise.setValue("src", "@img/comment_praise_empty.png");
            }

            String content = model.getContent();
            content = getLimitLengthString(content, 140);
            tv_comment_content.setValue("text", content);
            if (!TextUtils.isEmpty(model.getLastTime())) {
                // lastTime is parsed as a long number and formatted with format type 0.
                timeView.setValue("text", DateTimeUtil.formatByType(Long.parseLong(model.getLastTime()), 0));
            }
            // A top-level comment hides the reply line and puts the time under the content; a
            // reply shows the quoted comment and puts the time under it instead.
            if (TextUtils.isEmpty(model.getUpperUid())) {
                replyView.setValue("visibility", View.GONE);
                timeView.setValue("y", "@view/tv_comment_content|tobottom|" + textPaddingTB);
            } else {
                replyView.setValue("visibility", View.VISIBLE);
                replyView.setValue("clickable", true);
                setReplyView((TextView) replyView, model);
                timeView.setValue("y", "@view/tv_comment_content_reply|tobottom|" + textPaddingTB);
            }

        }


        @Override
        public boolean onItemLongClick(UgcCommentModel ugcCommentModel, int position) {
            // The long press is always consumed, whatever dialog the outer class builds.
            UGCComment.this.onCommentItemLongClick(ugcCommentModel, position);
            return true;
        }

        @Override
        public void onInitView(ViewSuper itemView, int viewType) {
            addToViewClickListener(itemView);
            iv_comment_head = itemView.findView("iv_comment_head");
            tv_comment_name = itemView.findView("tv_comment_name");
            tv_comment_praise_count = itemView.findView("tv_comment_praise_count");
            addToViewClickListener(tv_comment_praise_count);
            ivPraise = itemView.findView("iv_comment_praise");
            addToViewClickListener(ivPraise);
            tv_comment_content = itemView.findView("tv_comment_content");

            timeView = itemView.findView("tv_comment_time");
            replyView = itemView.findView("tv_comment_content_reply");

            addToItemLongClickListener();
        }

        @Override
        public void onViewClick(ViewSuper view, UgcCommentModel model, int position) {
            // Every click registered in onInitView ends up here, and onCommentItemClick tells them
            // apart by the clicked view's "stringId".
            UGCComment.this.onCommentItemClick(view, model);
        }
    }
}
