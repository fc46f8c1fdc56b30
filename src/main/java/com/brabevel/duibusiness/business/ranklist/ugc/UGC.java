/*
 * Runs a vertically paged player page for a list of user recordings. The static open and replace
 * methods check a list and a position and pass them in a Bundle to the window layer. postShow
 * reads that Bundle back, and completeShow wires observers onto the shared PlayController and then
 * builds the recycler list, whose pages are filled by UGCListBinder. When a page becomes current,
 * updateCurUGC stops the previous item unless it is reused, stores the current binder, model and
 * ids in shared fields, prepares a video surface or an image area, starts playback and refreshes
 * counters, follow state, rank, contribution avatars and lyrics. Player callbacks then drive
 * loading and play-button state, lyric position, video sizing and auto-advance, while onTouch
 * turns horizontal drags on the control layer into seeking.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.LiveImagePlay;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.PhotoUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.TextUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.bootpage.BootpageUitl;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.duibusiness.business.sing.sing.ReadyPhotoStream;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.duibusiness.utils.HtmlEnterUtil;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.duibusiness.utils.ReportDialog;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.UGCRankListPop;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.topic.impls.TopicGetByNameParams;
import com.brabevel.net.business.topic.impls.TopicModel;
import com.brabevel.net.business.ugc.impls.GetUgcByTopicParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.UgcRecordListModel;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A full-screen business page that is also the touch listener of its own control layer. The
 * instance fields track the one item that is playing now, and network and player callbacks draw
 * through curBinder, so they change whichever page is current when they arrive.
 */
public class UGC extends PlayerIconBusinessSuper implements View.OnTouchListener {

    /**
     * One binder per list page. onInitView caches that page's views once, onBindView fills them
     * from a UgcModel, and onViewClick maps a tapped view back to an action. The outer page keeps
     * the current binder in curBinder.
     */
    public class UGCListBinder extends DUIRecyclerBinder<UgcModel> {
        /**
         * Plain views taken from the ViewSuper lookups. ivPlayerCover is the same object as
         * iv_player_cover, kept as a View so its visibility and alpha can be animated directly.
         */
        View ivPlayerCover, playView, loadingView;
        LrcView lrcView;
        /**
         * Handles for every tappable or data-driven element of a page. onViewClick tells them
         * apart by reference equality, so each must be the exact object registered in onInitView.
         */
        ViewSuper play_state_layout, tv_song_name, iv_title_level, tv_location, tv_avatar_name, iv_avatar,
                avatar, tv_avatar_chorus_name, iv_avatar_chorus, avatar_chorus, iv_avatar_follow, iv_avatar_chorus_follow,
                contribution_layout, iv_contribution1,
                iv_contribution2, iv_contribution3, tvRankRecord, tvJoinChorus, operation_comment, operation_favorite, operation_share,
                operation_gift, operation_sing,operation_more, iv_favorite, iv_close, iv_player_cover;
        /**
         * Counter labels whose text is set directly with formatted numbers, plus the description
         * label that receives clickable hashtag spans.
         */
        TextView tvComment, tvFavorite, tvShare, tvGift, tvDesccribe;
        /**
         * Hosts the SurfaceView that createSurface adds for video items; its first child is what
         * setPlayerContainerSize resizes.
         */
        ViewGroup playerContainer;
        /**
         * Photo slideshow for items without video, created inside imageSwicherContainer and filled
         * by loadPhotoList.
         */
        LiveImagePlay netwokImageSwicher;
        ViewGroup imageSwicherContainer;

        /**
         * Looks up every view by its id string inside the page layout. The chorus avatar block
         * reuses the child ids of the main avatar block, so its children are found through
         * avatar_chorus and not through the page root.
         */
        @Override
        public void onInitView(ViewSuper viewSuper, int viewType) {
            playerContainer = (ViewGroup) viewSuper.findView("player_container");
            imageSwicherContainer = (ViewGroup) viewSuper.findView("nis_player_cover");
            // Builds the slideshow inside its container, or leaves the field null when the layout
            // has no such container.
            netwokImageSwicher = initNetwokImageSwicher(imageSwicherContainer);
            iv_player_cover = viewSuper.findView("iv_player_cover");
            ivPlayerCover = (View) iv_player_cover;
            play_state_layout = viewSuper.findView("play_state_layout");
            // The play state layout is itself clickable and toggles playback through triggerClick.
            // The play icon and the loading spinner inside it are switched by setPlayBtnState and
            // setLoadingState.
            addToViewClickListener(play_state_layout);
            playView = (View) play_state_layout.findView("iv_play");
            loadingView = (View) play_state_layout.findView("loadingView");

            ViewSuper lyric_layout = viewSuper.findView("lyric_layout");
            lrcView = (LrcView) lyric_layout.findView("ugc_lrc");
            // The lyric view is display-only here; its position is driven from
            // onPlayPositionChanged.
            lrcView.setClickEnable(false);

            ViewSuper ugc_info_layout = viewSuper.findView("ugc_info_layout");
            tv_song_name = ugc_info_layout.findView("tv_song_name");
            tvDesccribe = (TextView) ugc_info_layout.findView("tv_describe");
            iv_title_level = ugc_info_layout.findView("iv_title_level");
            tv_location = ugc_info_layout.findView("tv_location");

            // A LayoutTransition on each avatar group animates the layout when its follow icon is
            // shown or hidden, for both the main and the chorus avatar blocks.
            avatar = viewSuper.findView("cell_avatar_layout");
            ((ViewGroup) avatar).setLayoutTransition(new LayoutTransition());
            iv_avatar = avatar.findView("iv_avatar");
            tv_avatar_name = avatar.findView("tv_avatar_name");
            iv_avatar_follow = avatar.findView("iv_avatar_follow");

            avatar_chorus = viewSuper.findView("cell_avatar_chorus_layout");
            ((ViewGroup) avatar_chorus).setLayoutTransition(new LayoutTransition());
            iv_avatar_chorus = avatar_chorus.findView("iv_avatar");
            tv_avatar_chorus_name = avatar_chorus.findView("tv_avatar_name");
            iv_avatar_chorus_follow = avatar_chorus.findView("iv_avatar_follow");

            // Registers these views so their taps reach onViewClick.
            addToViewClickListener(avatar, avatar_chorus, iv_avatar_follow, iv_avatar_chorus_follow);

            contribution_layout = viewSuper.findView("contribution_layout");
            // Each contribution slot exposes its avatar through a child named icon;
            // refreshContribution fills them in rank order.
            iv_contribution1 = contribution_layout.findView("contribute_first").findView("icon");
            iv_contribution2 = contribution_layout.findView("contribute_second").findView("icon");
            iv_contribution3 = contribution_layout.findView("contribute_third").findView("icon");

            tvRankRecord = viewSuper.findView("cell_rank_layout");
            tvJoinChorus = viewSuper.findView("cell_join_chorus_layout");

            addToViewClickListener(contribution_layout, tvRankRecord, tvJoinChorus);

            ViewSuper operation_layout = viewSuper.findView("operation_layout");
            operation_comment = operation_layout.findView("cell_operation_comment");
            operation_favorite = operation_layout.findView("cell_operation_favorite");
            operation_share = operation_layout.findView("cell_operation_share");
            operation_gift = operation_layout.findView("cell_operation_gift");
            operation_sing = operation_layout.findView("cell_operation_sing");
            operation_more = operation_layout.findView("cell_operation_more");
            tvComment = (TextView) operation_comment.findView("tv_operation");
            tvFavorite = (TextView) operation_favorite.findView("tv_operation");
            tvShare = (TextView) operation_share.findView("tv_operation");
            tvGift = (TextView) operation_gift.findView("tv_operation");
            // A shadow under the counter labels keeps them legible over video or cover images.
            setTextViewShadowLayer(tvComment, tvFavorite, tvShare, tvGift);
            iv_favorite = operation_favorite.findView("iv_operation");

            iv_close = viewSuper.findView("iv_close");

            addToViewClickListener(operation_comment, operation_favorite, operation_share, operation_gift,
                    operation_sing, operation_more, iv_close);
        }

        /**
         * Dispatches by comparing the tapped ViewSuper with this binder's fields, and acts on the
         * model and index that the adapter passes in. Follow toggles and favorite work on
         * curUgcModel instead of the passed model.
         */
        @Override
        public void onViewClick(ViewSuper viewSuper, UgcModel ugcModel, int dataIndex) {
            if (viewSuper == play_state_layout) {
                triggerClick();
            } else if (viewSuper == avatar) {
                // The main avatar slot opens the accompanying user when the model has one, and
                // otherwise the uploader.
                UserModel accompanyUserModel = getAccompanyUser(ugcModel);
                openUserInfo(accompanyUserModel == null ? ugcModel.getUserModel() : accompanyUserModel);
            } else if (viewSuper == iv_avatar_follow) {
                // false selects the main avatar slot; switchFollow works out which user that slot
                // stands for.
                switchFollow(false);
            } else if (viewSuper == tvRankRecord) {
                // curRankRecordList is filled by setRankRecord for the current item and set to
                // null by releaseCurUGC, so it may still be null when the rank request has not
                // answered.
                java.util.List ugcRankList = curRankRecordList;
                UGCRankListPop.show(UGC.this, ugcModel.getUgcId(), ugcModel.getUserId(), ugcRankList);
            } else if (viewSuper == avatar_chorus) {
                openUserInfo(ugcModel.getUserModel());
            } else if (viewSuper == iv_avatar_chorus_follow) {
                switchFollow(true);
            } else if (viewSuper == tvJoinChorus) {
                // Opens the join-chorus pop with the tapped model.
                UGCJoinChorus joinChorus = new UGCJoinChorus(ugcModel);
                Window.openDUIPop(UGC.this, "37001e", "@window/ugc_join_chorus_pop", joinChorus);
            } else if (viewSuper == contribution_layout) {//贡献值排名
                onContributionClick(ugcModel);
            } else if (viewSuper == iv_close) {
                // The close icon behaves like the back key, including its guard against an open
                // deletion dialog.
                back(null);
            } else {//底部栏事件
                // Bottom bar: actions that open a pop fill these three locals and fall through to
                // the single openDUIPop call at the end. Favorite, gift and sing handle themselves
                // and return early.
                PlayerIconBusinessSuper popView = null;
                String popBusinessId = "";
                String popWindowId = "";
                if (viewSuper == operation_comment) {
                    popView = new UGCComment(UGC.this);
                    popBusinessId = "37001a";
                    popWindowId = "@window/ugc_comment_pop";
                } else if (viewSuper == operation_favorite) {
                    switchFavorite();
                    return;
                } else if (viewSuper == operation_share) {
                    popView = new UGCShare(UGC.this);
                    popBusinessId = "37001c";
                    popWindowId = "@window/ugc_share_pop";
                } else if (viewSuper == operation_gift) {
                    //礼物
                    UGCGift gift = new UGCGift(ugcModel, 1, new CallBack() {
                        // After a gift is sent, counters and contribution avatars are refreshed
                        // two seconds later through refreshContributionRunnable. releaseCurUGC and
                        // onClose remove that runnable if the item changes or the page closes
                        // first.
                        @Override
                        public void call(Object... objects) {
                            MainThreadHandler.postDelayed(refreshContributionRunnable, 2000);
                        }
                    });
                    Window.openDUIPop(UGC.this, "37001g", "@window/ugc_gift_pop", gift);
                    return;
                } else if (viewSuper == operation_sing) {
                    onSingClick(ugcModel);
                    return;
                }else if (viewSuper == operation_more) {
                    popView = new UGCMoreOperation(UGC.this);
                    popBusinessId = "37001d";
                    popWindowId = "@window/ugc_more_operation_pop";
                } else {
                    // A registered view with no bottom-bar action does nothing.
                    return;
                }
                Window.openDUIPop(UGC.this, popBusinessId, popWindowId, popView);
            }
        }

        /**
         * Fills one page from its model; a null model leaves the page as it was. Binding also
         * makes this binder current, and updateCurUGC later keeps it or replaces it with the
         * binder of the page that actually became current.
         */
        @Override
        public void onBindView(UgcModel ugcModel, int dataPosition, int viewType) {
            if (ugcModel == null) {
                return;
            }
            DebugLogger.getInstance().log(TAG, "onBindView bind dataPosition=" + dataPosition);

            curBinder = this;

            if (tv_song_name != null) {
                tv_song_name.setValue("text", ugcModel.getTitle());
            }

            // LinkMovementMethod is what lets a ClickableSpan react to taps, and a highlight
            // colour of 0 keeps the tapped span from being tinted.
            if (ugcModel.getDescription() != null && tvDesccribe != null){
                tvDesccribe.setMovementMethod(LinkMovementMethod.getInstance());
                tvDesccribe.setHighlightColor(0);
                String description = ugcModel.getDescription();
                // Keeps a leading hashtag whole and cuts the rest to 60 characters before spans
                // are applied, so span offsets are computed on the shortened text.
                String constraintDescriptionLength = constraintDescriptionLength(description, 60);
                tvDesccribe.setText(getDescriptionSpannableString(constraintDescriptionLength));
            }

            String systemLevel = ugcModel.getSystemLevel();
            // The level badge uses plain string ordering against "S": "S" and "SS" give compareTo
            // >= 0 and show the badge, while "A" or "B" sort before "S" and hide it, as does an
            // empty level.
            if (iv_title_level != null && !TextUtils.isEmpty(systemLevel) && systemLevel.compareTo("S") >= 0) {
                iv_title_level.setValue("visibility", View.VISIBLE);
                iv_title_level.setValue("src", UGCHelper.score2image(systemLevel));
            } else if (iv_title_level != null){
                iv_title_level.setValue("visibility", View.GONE);
            }

            UserModel userModel = ugcModel.getUserModel();
            UserModel birthParentUserModel = getAccompanyUser(ugcModel);//可以为null;
            // Chorus items with a known accompanying user show two avatars: the accompanying user
            // in the main slot and the uploader in the chorus slot. Any other item shows only the
            // uploader in the main slot and hides the chorus slot.
            if (mUGCHelper.ugcIsChorus(ugcModel) && birthParentUserModel != null) {
                if (iv_avatar != null) {
                    iv_avatar.setValue("src", UserInfoUtil.getIcon(birthParentUserModel));
                }

                if (tv_avatar_name != null) {
                    // Display names go through getLimitStr with a limit of 7.
                    tv_avatar_name.setValue("text", TextUtil.getLimitStr(UserInfoUtil.getName(birthParentUserModel), 7));
                }

                // false routes the follow state to the main slot's follow icon.
                showFollowView(this, false, birthParentUserModel.getUid());

                if (userModel != null) {
                    if (avatar_chorus != null) {
                        avatar_chorus.setValue("visibility", View.VISIBLE);
                    }

                    if (iv_avatar_chorus != null) {
                        iv_avatar_chorus.setValue("src", UserInfoUtil.getIcon(userModel));
                    }

                    if (tv_avatar_chorus_name != null) {
                        tv_avatar_chorus_name.setValue("text", TextUtil.getLimitStr(UserInfoUtil.getName(userModel), 7));
                    }

                    // true routes the follow state to the chorus slot's follow icon.
                    showFollowView(this, true, userModel.getUid());
                }
            } else {
                if (avatar_chorus != null) {
                    avatar_chorus.setValue("visibility", View.GONE);
                }

                if (userModel != null) {
                    if (iv_avatar != null) {
                        iv_avatar.setValue("src", UserInfoUtil.getIcon(userModel));
                    }

                    if (tv_avatar_name != null) {
                        tv_avatar_name.setValue("text", TextUtil.getLimitStr(UserInfoUtil.getName(userModel), 7));
                    }

                    showFollowView(this, false, userModel.getUid());
                }
            }

            // The first rank label comes from the model; setRankRecord replaces it when the
            // current item's rank request answers.
            showRankRecord(this, ugcModel.getUgcRecordModel());

            // The join-chorus label appears only for accompaniment items that already have at
            // least one chorus; the count goes into the localized format through
            // getJoinChorusCount.
            if (tvJoinChorus != null && mUGCHelper.ugcIsAccompany(ugcModel) && ugcModel.getChorusCount() > 0) {
                tvJoinChorus.setValue("visibility", View.VISIBLE);
                tvJoinChorus.setValue("text", getJoinChorusCount(ugcModel.getChorusCount()));
            } else if (tvJoinChorus != null) {
                tvJoinChorus.setValue("visibility", View.GONE);
            }

            // The gift total arrives as a string. An empty value, or one that Float.parseFloat
            // rejects, leaves it at 0, so "12.5" shows 12.5 and "abc" shows 0.
            float gifts = 0;
            if (!TextUtils.isEmpty(ugcModel.getGifts())) {
                try {
                    gifts = Float.parseFloat(ugcModel.getGifts());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            showCommentCollectShareNum(this, ugcModel.getComments(), ugcModel.getCollects(), ugcModel.getForwardNumber(), gifts);

            if (iv_player_cover != null) {
                ViewSuper coverViewSuper = iv_player_cover;
                String coverSrc;
                // Items with video use a fixed background image as their cover; other items show
                // their own cover resource.
                if (UGCHelper.hasVideo(ugcModel)) {
                    coverSrc = "@img/ugc_bg_new.png";
                } else {
                    coverSrc = ugcModel.getCoverResourceId();
                }
                coverViewSuper.setValue("src", coverSrc);
            }

            // Hides the play button at once: viewIsGone true with doAnim false sets it INVISIBLE
            // without animation.
            setPlayBtnState(this, true, false);

            // The heart starts from the helper's cached state only; setFavoriteView corrects it
            // from the network once playback starts.
            showFavoriteView(this, mUGCHelper.isFavoriteOnlyCache(ugcModel.getUgcId()), false);

            // Contribution avatars stay invisible until refreshContribution has data for the
            // current item. INVISIBLE keeps their space in the layout, and the visibility check
            // avoids setting the same value again.
            if (contribution_layout != null && ((View) contribution_layout).getVisibility() != View.INVISIBLE) {
                contribution_layout.setValue("visibility", View.INVISIBLE);
            }

            // disposeUgcDeleted sets shouldUpdateUgc after removing an item. The next bind
            // consumes the flag once, resets prevPosition and makes this page current, so playback
            // moves to whatever item now sits at this position.
            if (shouldUpdateUgc) {
                shouldUpdateUgc = false;
                prevPosition = -1;
                updateCurUGC(new UpdateCurUGCEvent(this, dataPosition));
            }
        }
    }

    /**
     * Builds the join-count text by replacing every "%s" in the localized format with the number,
     * so a format "%s x" and a count of 12 give "12 x".
     */
    private String getJoinChorusCount(int chorusCount) {
        String originformat = Manager.StringManager().findAndExecute("@string/ugc_btn_join_count", this);
        return originformat.replace("%s", String.valueOf(chorusCount));
    }

    /**
     * Area names load asynchronously in the helper. When they are ready, the location and rank of
     * the current item are drawn again, because both look up area names and may already have been
     * drawn without them.
     */
    private void initAreaInfo() {
        mUGCHelper.initAreaInfo(new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                setLocation(curBinder, curUgcModel);

                if (curUgcModel != null && curUgcModel.getUgcRecordModel() != null) {
                    showRankRecord(curBinder, curUgcModel.getUgcRecordModel());
                }
            }
        });
    }

    /**
     * Creates the photo slideshow so that it fills its container. The screen width passed to the
     * LayoutParams constructor is replaced right away by MATCH_PARENT for both sides, so the
     * container alone decides the size.
     */
    private LiveImagePlay initNetwokImageSwicher(ViewGroup nis_player_cover) {
        if (nis_player_cover == null) {
            return null;
        }

        LiveImagePlay networkImageSwitcher = new LiveImagePlay(nis_player_cover.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        networkImageSwitcher.setLayoutParams(layoutParams);
        nis_player_cover.addView(networkImageSwitcher);
        return networkImageSwitcher;
    }

    /**
     * Opens the player on a single model. A model without an uploader is rejected. The list is
     * opened at position 0 with reqUGCEnabled true and no source page.
     */
    public static void open(BusinessSuper super1, UgcModel ugcModel) {
        if (ugcModel == null || ugcModel.getUserModel() == null) {
            DUI.log("ugc open error! .. ugcModel error");
            return;
        }

        ArrayList<UgcModel> list = new ArrayList<>();
        list.add(ugcModel);
        open(super1, list, 0, true, 0, 0);
    }

    public static void open(BusinessSuper super1, String ugcid, String uuid) {
        open(super1, ugcid, uuid, 0);
    }

    /**
     * Loads items by item id and uploader id before opening, and both ids must be non-empty. The
     * loading dialog closes on failure and on success. On success the returned list opens at
     * position 0 with reqUGCEnabled false and the given sourcePage; a response without content
     * opens nothing.
     */
    public static void open(final BusinessSuper businessSuper, String ugcid, String uuid, final int sourcePage) {
        if (TextUtils.isEmpty(ugcid)) {
            DebugLogger.getInstance().log(TAG, "ugc open error, ugcId is null");
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            DebugLogger.getInstance().log(TAG, "ugc open error, userId is null");
            return;
        }

        LoadingDialog.show();
        NetFactory.getInstance().getUgcNet().ugcGet(new UgcGetParams(ugcid, uuid), new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
            @Override
            public void onFailCallBack(String code, String message) {
                LoadingDialog.close();
                DebugLogger.getInstance().log(TAG, "net fail. open->ugcGet() code=" + code + " message=" + message);
                super.onFailCallBack(code, message);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<UgcGetModel> baseHttpResponse) {
                LoadingDialog.close();
                UgcGetModel content = baseHttpResponse.getContent();
                if (content != null) {
                    ArrayList<UgcModel> ugcs = content.getUgcs();
                    open(businessSuper, ugcs, 0, false, sourcePage, 0);
                }
            }
        });
    }

    /**
     * Loads one page of items for a topic and keyword, then opens at currentPosition. No loading
     * dialog is shown here, and a position outside the returned list is rejected by the final open
     * overload.
     */
    public static void open(final BusinessSuper businessSuper, String topicName, String keyWord, int page, int pageSize,
                            final int currentPosition) {

        UgcNet.getInstance().getUgcByTopic(new GetUgcByTopicParams(topicName, keyWord, page, pageSize),
                new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                    @Override
                    public void onFailCallBack(String code, String message) {
                        DebugLogger.getInstance().log(TAG, "net fail. getUgcByTopic() code=" + code + " message=" + message);
                        super.onFailCallBack(code, message);
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<UgcGetModel> baseHttpResponse) {
                        if (baseHttpResponse.getContent() != null){
                            UgcGetModel content = baseHttpResponse.getContent();
                            open(businessSuper, content.getUgcs(), currentPosition,false, 0, 0);
                        }
                    }
                });
    }

    /**
     * Opens an existing list at the given position with reqUGCEnabled true and no source page.
     */
    public static void open(BusinessSuper super1, ArrayList<UgcModel> ugcList, int position) {
        open(super1, ugcList, position, true, 0, 0);
    }

    /**
     * Final open path: the list must be non-empty and the position must lie inside it. Only the
     * type of the item at that position is checked. VIDEO, SELFIE and AUDIO open this page; any
     * other type goes to ToView.toView with a null target. The Bundle keys written here are the
     * ones postShow reads back.
     */
    public static void open(BusinessSuper bs, ArrayList<UgcModel> ugcList, int position, boolean reqUGCEnabled, int sourcePage, int reserved) {
        if (ugcList == null || ugcList.size() <= 0 || position < 0 || position >= ugcList.size()) {
            DUI.log("ugc open error!");
            return;
        }

        String type = ugcList.get(position).getUgcType();
        if (("VIDEO".equals(type)) || "SELFIE".equals(type) || "AUDIO".equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("ugcList", ugcList);
            bundle.putInt("position", position);
            bundle.putInt("sourcePage", sourcePage);
            bundle.putBoolean("reqUGCEnabled", reqUGCEnabled);
            Window.openDuiAndRemoveOld("37001", bundle);
        } else {
            ToView.toView(bs, null);
        }
    }

    /**
     * Replaces the current page under the same list and position checks as open, but without the
     * type check and without sourcePage. postShow then reads sourcePage as 0, so back leaves
     * without returning parameters.
     */
    public static void replace(ArrayList<UgcModel> ugcList, int position) {
        if (ugcList == null || ugcList.size() <= 0 || position < 0 || position >= ugcList.size()) {
            DUI.log("ugc replace error!");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ugcList", ugcList);
        bundle.putInt("position", position);
        bundle.putBoolean("reqUGCEnabled", true);
        Window.replaceDui("37001", bundle);
    }

    private static final String TAG = "UGC";

    /**
     * Gates the player observer callbacks. releaseCurUGC sets it to false, and onPrepareing sets
     * it back to true; initPlayLogic starts it true only when the controller is already playing
     * this item.
     */
    boolean allowCallback;

    /**
     * Set in onPause after the sing button was used, so that the next onResume re-attaches this
     * page's observers to the shared controller and skips the usual refresh.
     */
    private boolean resumeInitPlayLogic;

    /**
     * Full size of the player area, computed once by initPlayerContainerSize and used as the
     * bounds for fitting the video.
     */
    private int[] playerContainerInitSize;

    /**
     * The last width and height reported by onVideoSizeChange. It is static, so it is shared by
     * every instance of this page; releaseCurUGC sets it to null so the next item starts from the
     * defaults.
     */
    private static int[] videoSize;
    public ArrayList<UgcModel> ugcList;
    /**
     * Index of the current item in ugcList; updateCurUGC and playCurrent clamp it to the last
     * index.
     */
    private int curPosition;
    /**
     * Position handled by the previous updateCurUGC call; -1 means none, which is the value
     * onBindView resets it to after a deletion.
     */
    private int prevPosition = -1;

    public UgcModel curUgcModel;
    public boolean curIsMineUgc;
    public String curUgcId;
    public String curUserId;
    /**
     * The rank list shown by the rank pop, filled by setRankRecord for the current item.
     */
    private List<UgcRecordModel> curRankRecordList;

    private View curIvPlayerCover;
    private LrcView curLrcView;

    private TlkgRecyclerView mTlkgRecyclerView;
    private UGCAdapter mUGCAdapter;
    public String ownUid = "";

    /**
     * Counts lyric download attempts for the current item. It is reset to 0 before each fresh
     * download, and downloadLrcAndPlay stops retrying once it reaches 2.
     */
    private volatile int downloadTryCount;
    /**
     * Read from the Bundle in postShow. open sets it false when the list came straight from a
     * network load and true otherwise.
     */
    private boolean reqUGCEnabled;

    /**
     * UGCHelper持有了UGC
     */
    public UGCHelper mUGCHelper;

    public String token;

    /**
     * Image urls gathered by setPhotos before they are handed to the slideshow.
     */
    private ArrayList<String> photos = new ArrayList<>();

    public UGCListBinder curBinder;

    public ViewSuper curDuiView;

    /**
     * Set by onPause so that the next onResume refreshes follow state, counts and photos.
     */
    private boolean updateFollow;

    /**
     * Set when onPlayCompleted advances the controller itself. The next updateCurUGC then keeps
     * playback running instead of stopping it, and clears the flag.
     */
    boolean autoPlaynext = false;
    boolean showPauseing = true;

    private boolean curHasVideo;

    /**
     * True when the controller was already playing this item as the page opened. The first
     * updateCurUGC then skips stop and play and only refreshes the page; the flag is cleared
     * afterwards.
     */
    private boolean isPlayingSame = false;

    /**
     * Delay between onPrepareing and onPrepared, sent in the playback quality records.
     */
    private long firstTime;
    private long prepareTime;

    /**
     * Stall durations collected by getCatonTimes since the last prepare, sent in the quality
     * records as text.
     */
    private ArrayList caton = new ArrayList<>();

    /**
     * One-shot request from disposeUgcDeleted for the next bound page to become current.
     */
    boolean shouldUpdateUgc = false;
    /**
     * Set by back so that a later releaseCurUGC does not stop a controller that back has already
     * handed off or stopped.
     */
    private boolean pressBack;

    /**
     * Set when loadPhotoList finds photos for the current item and reset by updateCurUGC.
     */
    private boolean hasImageSwicher;//是否有图集

    /**
     * The shared controller, obtained in initPlayLogic; many methods return early while it is
     * null.
     */
    PlayController mPlayController;

    PlayController.PlayObserver mPlayObserver = null;

    LyricView mLrcObserver = null;

    PlayViewObserver mPlayerViewChangeObserver = null;

    /**
     * A nonzero value makes back return the first item and this value to the previous page.
     */
    private int sourcePage;

    /**
     * Set by onSingClick so that onPause can mark the observers for re-attachment on resume.
     */
    private boolean singClicked;

    /**
     * True while the deletion dialog for the current item is open; back is ignored meanwhile.
     */
    boolean deletedDailogShowing = false;

    /**
     * 刷新图集、评论、收藏、关注、位置、排行、贡献，并下载歌词
     */
    private void checkUGCEnabledAndRefreshData() {
        // Skipped once the page is closed, since every step below draws into curBinder or starts a
        // download.
        if (closed) {
            return;
        }

        // The photo slideshow is fetched only for items without video; see loadPhotoList.
        loadPhotoList();

        // true asks the helper to fetch the counts from the network instead of its cache.
        setCommentCollectShareNum(true);
        setFavoriteView();
        refreshFollowView();

        // When area names are not ready yet, the initAreaInfo callback draws the location later.
        if (mUGCHelper.areaInfoReady()) {
            setLocation(curBinder, curUgcModel);
        }

        //排行榜
        setRankRecord();

        //点歌贡献排行
        refreshContribution();

        // The lyric download waits for the location check so it can pass an area id. -1 is sent
        // when no area or an empty id comes back, and a non-empty id is parsed with
        // Integer.parseInt, so it must be numeric.
        Permission.checkLocationPermissionAndLocation(this, false, true, new Permission.onLocation() {
            @Override
            public void onLocation(AreaModel areaModel) {
                int areaId = -1;
                if (areaModel != null && !TextUtils.isEmpty(areaModel.getId())) {
                    areaId = Integer.parseInt(areaModel.getId());
                }
                // Resets the attempt counter so that every refresh gets its own two attempts.
                downloadTryCount = 0;
                downloadLrcAndPlay(curUgcId, areaId);
            }
        });
    }

    /**
     * Runs on the main looper. downloadLrcAndPlay and mainThreadPlay post work through it;
     * messages sent to it only log their text.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DebugLogger.getInstance().log(TAG, "onLrcDownloadFailure last s1=" + msg.obj);
        }
    };

    /**
     * Downloads lyrics for the current item's song and hands the local path to the player on the
     * main thread. A call for an id that is no longer current returns at once. The first failure
     * posts one retry (count 1 becomes 2); the second failure logs the error and plays with an
     * empty path, which hides the lyric view.
     */
    private void downloadLrcAndPlay(final String ugcId, final int areaId) {
        if (!ugcId.equals(curUgcId)) {
            return;
        }

        downloadTryCount++;

        // The song id string is parsed as an int for the download manager, so it must be numeric.
        final String songId = curUgcModel.getSongId();

        //此方法内有2个onLrcDownload回调，方法外的curUgcId可能已经改变了
        DownloadFactory.getDownloadManager().asynDownloadLrc(Integer.parseInt(songId), areaId, new IDownloadManager.ILrcDownloadListener() {
            @Override
            public void onLrcDownloadFailure(String code, String errorMsg) {
                DebugLogger.getInstance().log(TAG, "onLrcDownloadFailure s=" + code + " s1=" + errorMsg);

                // The listener can answer after the item has changed; a result for an earlier item
                // is dropped.
                if (!ugcId.equals(curUgcId)) {
                    return;
                }

                if (downloadTryCount < 2) {//重试一次
                    // The retry is posted to mHandler instead of being called inside the listener,
                    // and it checks again whether the id is still current.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadLrcAndPlay(ugcId, areaId);
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // The final error text goes to mHandler, which only logs it.
                        mHandler.obtainMessage(0, errorMsg).sendToTarget();
                    }

                    // An empty path hides the lyric view and clears the controller's lyric path,
                    // so playback runs without lyrics.
                    mainThreadPlay("");
                }
            }

            @Override
            public void onLrcDownloadSuccess(String localLrc) {
                DebugLogger.getInstance().log(TAG, "onLrcDownloadSuccess path=" + localLrc);

                // A successful path is used only if the item is still current and a controller
                // exists.
                if (ugcId.equals(curUgcId) && mPlayController != null) {
                    mainThreadPlay(localLrc);
                }
            }
        });
    }

    /**
     * Posts showLrc to the main-looper handler, because showLrc changes view visibility.
     */
    private void mainThreadPlay(final String lrcPath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showLrc(lrcPath);
            }
        });
    }

    /**
     * The lyric view is visible only with a non-empty path and a controller. A null path is passed
     * on as "", which is how updateCurUGC clears lyrics before a new download.
     */
    private void showLrc(String lrcPath) {
        if (!TextUtils.isEmpty(lrcPath) && mPlayController != null) {
            curBinder.lrcView.setVisibility(View.VISIBLE);
        } else {
            curBinder.lrcView.setVisibility(View.GONE);
        }
        mPlayController.setLrcPath(lrcPath == null ? "" : lrcPath);
    }

    /**
     * Exactly one of the two areas is shown: the video container for items with video, the image
     * area for the rest.
     */
    private void videoOrImageSwicher() {
        DebugLogger.getInstance().log(TAG, "videoOrImageSwicher curHasVideo=" + curHasVideo);
        if (curHasVideo) {
            curBinder.playerContainer.setVisibility(View.VISIBLE);
            curBinder.imageSwicherContainer.setVisibility(View.GONE);
        } else {
            curBinder.playerContainer.setVisibility(View.GONE);
            curBinder.imageSwicherContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Items without video get a null surface and no SurfaceView.
     */
    private void createSurface(boolean callUpdate) {
        if (!curHasVideo) {
            mPlayController.setSurface(null);
            DebugLogger.getInstance().log(TAG, "no video. setSurface(null)");
            return;
        }
        // Any earlier surface is dropped, so each video item gets a fresh SurfaceView. The
        // controller receives the surface only in surfaceChanged, and surfaceDestroyed hands it
        // null again.
        curBinder.playerContainer.removeAllViews();
        DebugLogger.getInstance().log(TAG, "player no surfaceView.  create...");
        SurfaceView sv = new SurfaceView(context);

        curBinder.playerContainer.addView(sv);

        sv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                DebugLogger.getInstance().log(TAG, "createSurface() -> surfaceCreated.");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                DebugLogger.getInstance().log(TAG, "createSurface() -> surfaceChanged. mPlayController.setSurface(surface) width=" +
                        width + ",height=" + height);
                if (mPlayController != null) {
                    mPlayController.setSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mPlayController != null) {
                    mPlayController.setSurface(null);
                }
            }
        });

        // When the controller is already playing this item, sizing is posted so it runs after the
        // new SurfaceView has been added. Otherwise sizing waits for onVideoSizeChange, or for
        // callUpdate when a size is already known.
        if (isPlayingSame) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setPlayerContainerSize();
                }
            });
        }

        sv.bringToFront();
        if (callUpdate) {
            updatePlayerContainerSize();
        }
    }

    /**
     * 初始化播放逻辑
     */
    private void initPlayLogic() {
        // The controller is obtained through PlayController.getInstance, the same accessor the
        // seek and toggle code uses; this page attaches a play list and observers to it.
        mPlayController = PlayController.getInstance(context);
        mPlayController.setOrigin_page(null, false);
        // setPlayList's result is treated as "this item is already playing". It makes updateCurUGC
        // skip stop and play, and lets observer callbacks through right away.
        isPlayingSame = mPlayController.setPlayList(curUgcModel, this.ugcList);
        allowCallback = isPlayingSame;

        mPlayObserver = new PlayController.PlayObserver() {

            // Stores the latest duration reported by the controller on this observer object.
            public int duration;

            @Override
            public void onListPlayCompleted() {
            }

            // On completion the video cover comes back and callbacks are checked. Blocked
            // callbacks skip the advance but still queue the end-of-play quality record below.
            @Override
            public void onPlayCompleted() {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onPlayCompleted() allowCallback=" + allowCallback);
                if (allowCallback) {
                    if (curHasVideo) {//是视频类型的
                        setIvPlayerCoverShow(true, false);
                    }

                    setImageSwicherState(false);

                    // Play order 1, the one transformPlayOrder toasts as cycle, replays the same
                    // position and skips both auto-advance and the end-of-play record.
                    if (mPlayController.getPlayOrder() == 1) {
                        mPlayController.play(curPosition);
                        return;
                    }

                    // When viewSatate is nonzero, the controller itself moves to the next position
                    // and wraps at the end (size 3: 2 becomes 3, then 0). autoPlaynext then tells
                    // the next updateCurUGC to keep the player running. The list scrolls to the
                    // next page in every allowed case.
                    if (viewSatate != 0) {
                        if (ugcList != null && mPlayController != null) {
                            curPosition++;
                            if (curPosition >= ugcList.size()) {
                                curPosition = 0;
                            }
                            mPlayController.play(curPosition);
                        }
                        autoPlaynext = true;
                    }
                    mUGCAdapter.scrollToNext();
                }
                // The end-of-play quality record is queued even when callbacks are blocked. It
                // carries the first-frame delay, the stall list and the final position.
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onPrepared() allowCallback=" + allowCallback);
                if (mPlayController != null && curUgcModel != null) {
                    InfoReportUtils.getInfoReportUtils().addInfo("ugcPlayQualityEnd",
                            mPlayController.getPlayUrl(curUgcModel.getUgcResourceId()), firstTime + "",
                            caton.toString(), mPlayController.getCurPositon() + "", curUgcModel.getUgcId(),
                            curUgcModel.getUgcType(), "ip", System.currentTimeMillis() + "", "",
                            ServerParamsUtils.softwareVersion + "", curUgcModel.getSingType(), curUgcModel.getPlayTimes() + "",
                            "2", curUgcModel.getUserId(), LoginManager.getManager().getUserModel() != null ?
                                    LoginManager.getManager().getUserModel().getUid() : "",
                            ServerParamsUtils.deviceOSType + "");
                }
            }

            @Override
            public void onPlayPositionChanged(int position) {
                // Each position update also feeds stall sampling, which only acts once per second.
                getCatonTimes();

                // The lyric view is placed at the model's sing start time plus the play position,
                // so a start of 30000 and a position of 5000 put the lyrics at 35000.
                if (allowCallback && curBinder != null) {
                    curBinder.lrcView.seekLrcToTime(curUgcModel.getSingStartTime() + position);
                }
            }

            @Override
            public void onStartPlay() {
            }

            @Override
            public void onPrepareing() {
                // Marks when preparing began; onPrepared turns this into firstTime.
                prepareTime = System.currentTimeMillis();
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onPrepareing()");
                // The first prepare after a release opens the callbacks again.
                allowCallback = true;
                // A prepare that follows a tap on a playing item consumes interceptLoadingState
                // and leaves the UI alone. Otherwise the spinner shows, the play button is hidden,
                // and seeking is disabled until onStarted.
                if (interceptLoadingState) {
                    interceptLoadingState = false;
                } else {
                    setLoadingState(true);
                    setPlayBtnState(curBinder, true, false);
                    seekEnabled = false;
                }
            }

            @Override
            public void onPrepared() {
                long currentTimeMillis = System.currentTimeMillis();
                // firstTime is the delay between onPrepareing and onPrepared, sent in the quality
                // record queued right below.
                firstTime = currentTimeMillis - prepareTime;
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onPrepared() allowCallback=" + allowCallback);
                if (mPlayController != null && curUgcModel != null) {
                    InfoReportUtils.getInfoReportUtils().addInfo("ugcPlayQualityStart",
                            mPlayController.getPlayUrl(curUgcModel.getUgcResourceId()), firstTime + "",
                            caton.toString(), mPlayController.getCurPositon() + "", curUgcModel.getUgcId(),
                            curUgcModel.getUgcType(), "ip", System.currentTimeMillis() + "", "",
                            ServerParamsUtils.softwareVersion + "", curUgcModel.getSingType(), curUgcModel.getPlayTimes() + "",
                            "", curUgcModel.getUserId(), LoginManager.getManager().getUserModel() != null ?
                                    LoginManager.getManager().getUserModel().getUid() : "",
                            ServerParamsUtils.deviceOSType + "");
                }
                // Playback starts only when callbacks are allowed, so a prepare from an item that
                // has already been released does not start it.
                if (allowCallback) {
                    mPlayController.startPlay();
                }

                // During auto-advance the old surface is detached; the new page's SurfaceView
                // supplies one in surfaceChanged.
                if(autoPlaynext){
                    mPlayController.setSurface(null);
                }

                //重新计算卡顿记录
                currentNext = 0;
                // Resets stall sampling so that getCatonTimes measures from this prepare onwards.
                currentEnd = 0;
                currentTime = System.currentTimeMillis();
                caton.clear();
            }

            @Override
            public void onPaused() {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onPaused() allowCallback=" + allowCallback);
                // On pause the spinner hides and the play button fades in.
                if (allowCallback) {
                    setLoadingState(false);
                    setPlayBtnState(curBinder, false, true);
                    setImageSwicherState(false);
                }
                if (showPauseing) {
                    showPauseing = true;
                }
            }

            @Override
            public void onStarted() {
                checkUGCEnabledAndRefreshData();
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onStarted() allowCallback=" + allowCallback);
                if (allowCallback) {
                    if (curHasVideo) {
                        setIvPlayerCoverShow(false, true);
                    }

                    setPlayBtnState(curBinder, true, true);

                    setLoadingState(false);

                    setImageSwicherState(true);

                    seekEnabled = true;
                }
            }

            @Override
            public void onStoped() {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onStoped()");
            }

            @Override
            public void onVideoSizeChange(final int w, final int h) {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onVideoSizeChange() w=" + w + " h=" + h);
                if (allowCallback) {
                    videoSize = new int[]{w, h};

                    if (!keyboardShow && !autoPlaynext) {
                        setPlayerContainerSize();
                    }
                }
            }

            @Override
            public void onSeekCompleted() {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onSeekCompleted()");
            }

            @Override
            public boolean onPlayError(int what, String message) {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onPlayError()");
                return false;
            }

            @Override
            public void refreshList() {

            }

            @Override
            public boolean onInfo(int what, int extra) {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->onInfo() what=" + what + " extra=" + extra);
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {//701
                    setLoadingState(true);
                    seekEnabled = false;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {//702
                    setLoadingState(false);
                    seekEnabled = true;
                }
                return false;
            }

            @Override
            public void onPlayDurationChanged(int duration) {
                this.duration = duration;
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public void onUgcDeleted(final UgcModel deletedUgcModel) {
                MainThreadHandler.post(deletedUgcModel != null && curUgcModel != null && deletedUgcModel == curUgcModel ? new Runnable() {
                    @Override
                    public void run() {
                        new OneButtonDialog(UGC.this).setTitle("@string/ugc_player_toast_works_delete").setOk("@string/common_popup_btn_ok", new CallBack() {
                            @Override
                            public void call(Object... objects) {
                                deletedDailogShowing = false;
                                disposeUgcDeleted(deletedUgcModel);
                            }
                        }).setOutsideTouchable(false).create();
                        deletedDailogShowing = true;
                    }
                } : new Runnable() {
                    @Override
                    public void run() {
                        if (ugcList != null) {
                            ugcList.remove(deletedUgcModel);
                            mUGCAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        // Only initLrc acts: it loads parsed lyrics into the current page when callbacks are
        // allowed. The add and remove hooks only log.
        mLrcObserver = new LyricView() {
            @Override
            public void addLrcView() {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->addLrcView()");
            }

            @Override
            public void removeLrcView() {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->removeLrcView()");
            }

            @Override
            public void initLrc(LyricModel lyric) {
                DebugLogger.getInstance().log(TAG, "initPlayLogic()->initLrc() allowCallback=" + allowCallback);
                if (allowCallback) {
                    curBinder.lrcView.setLrc(lyric);
                }
            }
        };

        // Both observers are registered on the shared controller; onResume registers them again
        // after the sing flow, and back releases them.
        mPlayController.setLrcObserver(mLrcObserver);
        mPlayController.setPlayerObserver(mPlayObserver);
    }

    /**
     * Removes a deleted item. With no list or an empty result the page closes. Otherwise the
     * adapter refreshes and the flagged bind makes the page now at that position current, so
     * removing item 1 of 3 lets the former item 2 take over position 1.
     */
    private void disposeUgcDeleted(UgcModel ugcModel) {
        if (ugcList == null) {
            back(null);
            return;
        }

        ugcList.remove(ugcModel);

        if (ugcList.size() == 0) {
            back(null);
        } else {
            shouldUpdateUgc = true;
            mUGCAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Plays the item at curPosition, clamped to the last index (size 2 with curPosition 5 plays
     * index 1). Nothing happens without a controller or with an empty list.
     */
    private void playCurrent() {
        if (mPlayController == null || ugcList == null) {
            return;
        }
        int size = ugcList.size();
        if (size == 0) {
            return;
        }
        if (curPosition >= size) {
            curPosition = size - 1;
        }
        curUgcModel = ugcList.get(curPosition);
        mPlayController.play(curPosition);
    }

    /**
     * Ends the current item before another takes over. Pending gift refreshes are cancelled, the
     * controller is stopped unless back is already handling it, the cover is shown again and the
     * helper clears finished network futures. Per-item state is reset, so player callbacks are
     * ignored until the next onPrepareing.
     */
    private void releaseCurUGC() {
        MainThreadHandler.removeCallbacks(refreshContributionRunnable);
        if (mPlayController != null && !pressBack) {
            mPlayController.stop();
            PlayController.getInstance(context).setDuration(0L);
        }
        setIvPlayerCoverShow(true, false);
        mUGCHelper.clearDoneNetFutures();
        curRankRecordList = null;
        allowCallback = false;
        videoSize = null;
        seekEnabled = false;
    }

    public void saveSound() {
    }

    /**
     * Opens the sound settings pop for this page.
     */
    public void showSoundConfig() {
        UGCSound mUGCSound = new UGCSound(this);

        Window.openDUIPop(this, "37001b", "@window/ugc_save_sound_pop", mUGCSound);

    }

    /**
     * Makes the page at the event's position current, whether it comes from EventBus or from
     * onBindView after a deletion. Unless this item is already playing or being auto-advanced, the
     * previous one is released first. The shared fields are then updated, the surface or image
     * area is set up, and playback starts or the page is refreshed.
     */
    @Subscribe
    public void updateCurUGC(UpdateCurUGCEvent updateCurUGCEvent) {
        DebugLogger.getInstance().log(TAG, "updateCurUGC() ----------------------------  p=" + updateCurUGCEvent.position);
        // Seeking is allowed at once; the next onPrepareing disables it again until playback
        // starts.
        seekEnabled = true;

        if (!isPlayingSame && !autoPlaynext) {
            releaseCurUGC();
        }

        this.curPosition = updateCurUGCEvent.position;
        // From here on, every callback draws into this page's binder.
        this.curBinder = updateCurUGCEvent.binder;

        // Lyrics are cleared until downloadLrcAndPlay finds a file for the new item.
        showLrc(null);

        if (ugcList == null) {
            return;
        }

        // Clamps to the last index, which matters after items were removed.
        if (curPosition >= ugcList.size()) {
            curPosition = ugcList.size() - 1;
        }
        curUgcModel = ugcList.get(curPosition);
        curUgcId = curUgcModel.getUgcId();

        curUserId = curUgcModel.getUserId();

        // True when the item's uploader is the logged-in user (ownUid).
        curIsMineUgc = curUserId != null && curUserId.equals(ownUid);

        hasImageSwicher = false;

        curHasVideo = UGCHelper.hasVideo(curUgcModel);

        // Video items get a new SurfaceView; sizing is left to later steps.
        if (curHasVideo) {
            createSurface(false);
        }

        // During auto-advance the controller is paused so the new surface can attach. After 500 ms
        // the container is resized with the known video size and playback resumes.
        if (autoPlaynext && mPlayController != null) {
            showPauseing = false;
            mPlayController.pausePlay();
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayController != null) {
                        updatePlayerContainerSize();
                    }

                    mPlayController.resumePlay();
                }
            }, 500);
        }

        videoOrImageSwicher();

        if (curPosition == 0 && prevPosition == ugcList.size() - 1) {
            prevPosition = -2;
        } else if (prevPosition == 0 && curPosition == ugcList.size() - 1) {
            prevPosition = ugcList.size();
        }

        // A new item is played from the list; an item that is already playing only shows its video
        // at once and refreshes the page data.
        if (!isPlayingSame) {
            playCurrent();
        } else {
            if (curHasVideo) {//视频
                setIvPlayerCoverShow(false, true);
            }

            checkUGCEnabledAndRefreshData();
        }

        // Both flags cover only one transition and are cleared here.
        isPlayingSame = false;
        autoPlaynext = false;

        prevPosition = updateCurUGCEvent.position;

        // If the controller is already playing, no prepare will follow to hide the spinner, so it
        // is hidden here.
        if (mPlayController.isPlaying()) {
            setLoadingState(false);
        }
    }
    /**
     * Resizes only when a video size is known; otherwise sizing waits for onVideoSizeChange.
     */
    public void updatePlayerContainerSize() {
        if (videoSize != null) {
            setPlayerContainerSize();
            return;
        }
    }

    private void setImageSwicherState(boolean play) {
    }

    /**
     * Shows or hides the current page's cover; nothing happens when it is already in the requested
     * state. Hiding with animation fades the alpha to 0 over 500 ms, then sets it GONE and
     * restores the alpha to 1 so the next show is opaque.
     */
    private void setIvPlayerCoverShow(boolean show, final boolean hasAmin) {
        if (curBinder == null) {
            return;
        }

        if (curBinder.ivPlayerCover == null) {
            return;
        }

        if (curBinder.ivPlayerCover.getVisibility() == (show ? View.VISIBLE : View.GONE)) {
            return;
        }

        if (show) {
            curBinder.ivPlayerCover.setVisibility(View.VISIBLE);
        } else if (!hasAmin) {
            curBinder.ivPlayerCover.setVisibility(View.GONE);
        } else {
            final View coverView = curBinder.ivPlayerCover;
            coverView.animate().alpha(0.f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    coverView.setVisibility(View.GONE);
                    coverView.setAlpha(1.f);
                    coverView.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Shows the cover from the current model's cover resource, or hides it.
     */
    private void showIvPlayCover(boolean show, ViewSuper coverViewSuper) {
        if (show) {
            coverViewSuper.setValue("visibility", View.VISIBLE);
            coverViewSuper.setValue("src", curUgcModel.getCoverResourceId());
        } else {
            coverViewSuper.setValue("visibility", View.GONE);
        }
    }

    /**
     * Fits the video inside the full player area while keeping its aspect ratio, then centres it.
     * Without a reported size it uses 720x1280, or 720x640 for chorus items. For example, an area
     * of 1080x1920 and a chorus default give a ratio of 0.889 against 1.778, so the width is
     * matched: the height becomes 960 and the video is shifted down by (1920-960)/2 = 480.
     */
    private void setPlayerContainerSize() {
        int videoWidth = 720;
        int videoHeight = 1280;
        if (videoSize != null) {
            videoWidth = videoSize[0];
            videoHeight = videoSize[1];
        } else {
            videoHeight = mUGCHelper.ugcIsChorus(curUgcModel) ? 640 : videoHeight;
        }

        initPlayerContainerSize();
        int prev_width = playerContainerInitSize[0];
        int prev_height = playerContainerInitSize[1];

        int maxWidth = prev_width;
        int maxHeight = prev_height;

        float ratio = videoHeight * 1f / videoWidth;

        // If the area is taller than the video, the full width is used and the height is scaled;
        // otherwise the full height is used and the width is scaled.
        if (maxHeight * 1f / maxWidth > ratio) {
            //宽度匹配
            maxHeight = (int) (maxWidth * ratio);
        } else {
            //高度匹配
            maxWidth = (int) (maxHeight / ratio);
        }

        Logger.print(TAG, "setPlayerContainerSize width=" + maxWidth + ",height=" + maxHeight);

        // Only the first child is sized, which is the SurfaceView from createSurface; without one
        // nothing changes.
        if (curBinder.playerContainer == null) {
            return;
        }
        View child = curBinder.playerContainer.getChildAt(0);
        if (child == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.width = maxWidth;
        layoutParams.height = maxHeight;
        // The offset is applied on the axis that was shrunk, using integer division, so an odd
        // difference loses half a pixel.
        if (maxWidth == prev_width) {
            child.setY((prev_height - maxHeight) / 2);
        } else {
            child.setX((prev_width - maxWidth) / 2);
        }
        child.setLayoutParams(layoutParams);
        child.setVisibility(View.VISIBLE);
    }

    /**
     * The area size is computed once from SizeFormula with "100w" and "100h" and cached for every
     * later fit.
     */
    private void initPlayerContainerSize() {
        if (playerContainerInitSize == null) {
            playerContainerInitSize = new int[]{SizeFormula.size(getContext(), "100w"), SizeFormula.size(getContext(), "100h")};
        }
    }

    /**
     * Stall sampling state: the position seen at the last sample, the time of that sample and the
     * stall time accumulated so far.
     */
    private long currentNext;

    private long currentEnd;

    private long currentTime;

    private long catonTime;

    // 每秒采样一次播放位置，位置未前进的时长记为一次卡顿
    private void getCatonTimes() {

        // For example, if the position stays the same over two one-second samples, catonTime
        // reaches about 2000. When the position moves again, 2000 is added to caton and the
        // counter restarts at 0.
        long now = System.currentTimeMillis();

        if (now - currentTime >= 1000) {

            if (currentNext == mPlayController.getCurPositon()) {

                catonTime += now - currentTime;

            } else {

                if (catonTime > 0) {

                    caton.add(catonTime);
                    catonTime = 0;

                }

                currentEnd = mPlayController.getCurPositon();
            }

            currentNext = mPlayController.getCurPositon();
            currentTime = now;
            Log.d("========", caton.toString());

        }
    }

    /**
     * Shows or hides the spinner of the current page, if one is bound.
     */
    private void setLoadingState(boolean isLoad) {
        if (curBinder != null && curBinder.loadingView != null) {
            curBinder.loadingView.setVisibility(isLoad ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * viewIsGone true asks to hide the play icon, false to show it. A hide request with the icon
     * already INVISIBLE, or a show request with it already visible, does nothing. Without doAnim
     * the change is instant. With doAnim the hide fades the alpha 1 to 0 while the scale grows 1
     * to 2 over 300 ms, and the show does the reverse.
     */
    private void setPlayBtnState(UGCListBinder uGCListBinder, boolean viewIsGone, boolean doAnim) {
        if (uGCListBinder == null) {
            return;
        }

        final View PLAYVIEW = uGCListBinder.playView;

        ValueAnimator va;
        // This branch is also entered for a show request when the icon is already visible, and the
        // next check returns for that case.
        if (viewIsGone || PLAYVIEW.getVisibility() == View.VISIBLE) {
            if (!viewIsGone || PLAYVIEW.getVisibility() == View.INVISIBLE) {
                return;
            } else if (!doAnim) {
                PLAYVIEW.setVisibility(View.INVISIBLE);
                return;
            }
            va = ValueAnimator.ofFloat(1, 0).setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    PLAYVIEW.setAlpha(v);
                    PLAYVIEW.setScaleX(2-v);
                    PLAYVIEW.setScaleY(2-v);
                }
            });
            // After the hide animation, the icon is left INVISIBLE with alpha and scale reset so
            // the next show starts from normal values.
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PLAYVIEW.setVisibility(View.INVISIBLE);
                    PLAYVIEW.setAlpha(1.f);
                    PLAYVIEW.setScaleX(1.f);
                    PLAYVIEW.setScaleY(1.f);
                }
            });
        } else {
            PLAYVIEW.setVisibility(View.VISIBLE);
            if (!doAnim) {
                return;
            }
            va = ValueAnimator.ofFloat(0, 1).setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    PLAYVIEW.setAlpha(v);
                    PLAYVIEW.setScaleX(2-v);
                    PLAYVIEW.setScaleY(2-v);
                }
            });
        }
        va.start();
    }

    /**
     * obtainNet chooses between a network fetch and cached counts. The result is drawn into
     * whichever binder is current when it arrives.
     */
    public void setCommentCollectShareNum(boolean obtainNet) {
        mUGCHelper.getCommentCollectShareNum(obtainNet, new UGCHelper.ICallback() {
            @Override
            public void accept(Object object) {
                UGCHelper.UgcNumBean ugcNumBean = (UGCHelper.UgcNumBean) object;
                showCommentCollectShareNum(curBinder, ugcNumBean.commentNum,
                        ugcNumBean.favoriteNum, ugcNumBean.shareNum, ugcNumBean.gifts);
            }
        });
    }

    /**
     * Counts use Tools.formatCount and the gift total uses Tools.formatFloatCount.
     */
    private void showCommentCollectShareNum(UGCListBinder uGCListBinder, int commentNum, int collectNum, int shareNum, float gifts) {
        uGCListBinder.tvComment.setText(Tools.formatCount(commentNum));
        uGCListBinder.tvFavorite.setText(Tools.formatCount(collectNum));
        uGCListBinder.tvShare.setText(Tools.formatCount(shareNum));
        uGCListBinder.tvGift.setText(Tools.formatFloatCount(gifts));
    }

    /**
     * After the helper confirms deletion, the model is marked disabled before the page closes.
     */
    public void deleteUgc() {
        mUGCHelper.deleteUgc(new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                boolean deleted = (boolean) param;
                if (deleted) {
                    Toast.showShort(UGC.this, "@string/me_toast_delete_works_seccess");
                    curUgcModel.setEnabled(false);
                    back(null);
                }
            }
        });
    }


    /**
     * Whether a horizontal drag may seek; it is turned off while preparing or buffering.
     */
    private boolean seekEnabled;

    private long triggerDownPositon;
    private int triggerDownX;
    private boolean interceptLoadingState;

    /**
     * Drag-to-seek steps from onTouch: 0 when the drag starts records the start position and x and
     * shows the progress overlay, 2 during the drag previews the target, and 1 on release seeks,
     * hides the overlay and reports the drag distance. It does nothing while the controller
     * reports a duration of 0.
     */
    private void triggerHorizontal(int type, float x) {
        if (PlayController.getInstance(context).getDuration() == 0) {
            return;
        }

        long toPositon;
        switch (type) {
            case 0:
                toPositon = triggerDownPositon = PlayController.getInstance(context).getCurPositon();
                triggerDownX = (int) x;
                updateProgressUI(toPositon, true, false, false);
                break;
            case 1:
                updateProgressUI(getToPositon((int) x), false, true, true);
                UGCHelper.statisticeOperationUGC(curUgcModel, (int) (x - triggerDownX), "", "");
                break;
            case 2:
                toPositon = getToPositon((int) x);
                updateProgressUI(toPositon, false, false, false);
                break;
        }
    }

    /**
     * Each pixel of drag moves the target by 20, clamped to between 0 and the duration. From
     * 10000, a drag of +150 gives 13000, and a drag of -600 gives -2000, which is clamped to 0.
     */
    private long getToPositon(int x) {
        return Math.min(Math.max((x - triggerDownX) * 20 + triggerDownPositon, 0), PlayController.getInstance(context).getDuration());
    }

    /**
     * The progress bar and label always show the target; show and dismiss toggle the overlay, and
     * only seek moves playback.
     */
    private void updateProgressUI(long toPositon, boolean show, boolean dismiss, boolean seek) {
        String progressPercent = String.valueOf(PlayController.getInstance(context).getProgressPercent(toPositon));
        String progressText = String.valueOf(PlayController.getInstance(context).getProgressString(toPositon));
        duiProgressBar.setValue("progress", progressPercent);
        duiProgressTextView.setValue("text", progressText);

        if (show) {
            duiProgressLayout.setValue("visibility", View.VISIBLE);
        } else if (dismiss) {
            duiProgressLayout.setValue("visibility", View.GONE);
        }
        if (seek) {
            PlayController.getInstance(context).seekTo((int) toPositon);
        }
    }

    /**
     * A tap on a playing item sets interceptLoadingState, so that a prepare following this toggle
     * does not show the spinner. When togglePlayState returns false, the current item is played
     * from the list.
     */
    private void triggerClick() {
        if (PlayController.getInstance(context).isPlaying()) {
            interceptLoadingState = true;
        }

        if (!PlayController.getInstance(context).togglePlayState()) {
            playCurrent();
        }
    }

    private ViewSuper playControlLayout;
    private ViewSuper duiProgressLayout;
    private ViewSuper duiProgressBar;
    private ViewSuper duiProgressTextView;

    /**
     * Gesture state machine for the control layer. Down resets the direction and is forwarded to
     * the list. A move locks horizontal once |dx| - |dy| exceeds 10 while the list is idle and
     * seeking is allowed, and the drag then seeks without reaching the list. It locks vertical
     * once |dy| - |dx| exceeds 10 and is forwarded. An undecided move, and every other action, is
     * consumed. Example: dx 30, dy 5 gives 25, which is horizontal.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                orientation = ORIENTATION_NO;
                break;
            case MotionEvent.ACTION_UP:
                // Releasing a horizontal drag commits the seek; any other release is forwarded to
                // the list.
                if (orientation == ORIENTATION_HORIZONTAL) {
                    triggerHorizontal(1, event.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // 列表处于空闲(0)且允许拖动时，水平滑动用于调整播放进度
                if (((Math.abs(dx) - Math.abs(dy) > 10 && orientation != ORIENTATION_VERTICAL) || orientation == ORIENTATION_HORIZONTAL)
                        && mTlkgRecyclerView.getScrollState() == 0 && seekEnabled) {
                    if (orientation == ORIENTATION_NO) {
                        orientation = ORIENTATION_HORIZONTAL;
                        triggerHorizontal(0, event.getX());
                        return true;
                    } else {
                        triggerHorizontal(2, event.getX());
                        return true;
                    }
                } else if ((Math.abs(dy) - Math.abs(dx) > 10 && orientation != ORIENTATION_HORIZONTAL) || orientation == ORIENTATION_VERTICAL) {
                    orientation = ORIENTATION_VERTICAL;
                } else {
                    return true;
                }
                break;
            default:
                return true;
        }
        dispatchRecyclerViewTouchEvent(event);
        return true;
    }

    private static final int ORIENTATION_NO = 0;
    private static final int ORIENTATION_HORIZONTAL = 1;
    private static final int ORIENTATION_VERTICAL = 2;
    private int orientation = ORIENTATION_NO;

    private float downX;
    private float downY;

    /**
     * -1 means the control layer's position has not been read yet.
     */
    private float evnetOffsetX = -1;
    private float evnetOffsetY = -1;

    // 按控制层的位置偏移触摸坐标后转发给列表
    private void dispatchRecyclerViewTouchEvent(MotionEvent event) {
        // The offset is read once, on the first forwarded event, and reused for every later event.
        if (evnetOffsetX == -1 || evnetOffsetY == -1) {
            evnetOffsetX = ((View)playControlLayout).getX();
            evnetOffsetY = ((View)playControlLayout).getY();
        }
        event.offsetLocation(evnetOffsetX, evnetOffsetY);
        mTlkgRecyclerView.dispatchTouchEvent(event);
    }

    @Override
    public void preShow(Bundle params) {
        super.preShow(params);
    }

    /**
     * Reads the Bundle written by open or replace. The helper is created first because
     * initAreaInfo and later calls use it. curUgcModel is taken from the list at the given
     * position, which open has already checked. The EventBus registration made here is undone in
     * onClose.
     */
    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        mUGCHelper = new UGCHelper(this);

        ArrayList<UgcModel> tmpList = params.getParcelableArrayList("ugcList");
        ugcList = tmpList;
        curPosition = params.getInt("position");

        sourcePage = params.getInt("sourcePage", 0);

        reqUGCEnabled = params.getBoolean("reqUGCEnabled", false);

        ownUid = UserInfoUtil.userModel().getUid();

        token = UserInfoUtil.getToken();

        curUgcModel = ugcList.get(curPosition);

        duiProgressLayout = findView("progress_state_layout");
        duiProgressBar = findView("progress");
        duiProgressTextView = findView("tv_progress_value");

        root_layout = findView("root_layout");
        playControlLayout = findView("play_control_layout");

        UGCGift.init(1);
        initAreaInfo();

        EventBus.getDefault().register(this);
    }

    /**
     * initPlayLogic runs first, so the controller exists before initUGCList hands it to the
     * adapter. The base completeShow, the list and the keyboard listener wait for the BootpageUitl
     * callback.
     */
    @Override
    public void completeShow(Bundle params) {
        initPlayLogic();

        BootpageUitl.ugc(this, new CallBack() {
            @Override
            public void call(Object... obj) {
                UGC.super.completeShow(params);

                initUGCList();
                MainActivity.addOnKeyBoardListener(mKeyboardListener);
            }
        });

        keepScreenLight(true);
    }

    /**
     * Builds the paged list: each page gets a new UGCListBinder, the adapter starts at curPosition
     * with the shared controller, and touches on the control layer go through onTouch.
     */
    private void initUGCList() {
        mTlkgRecyclerView = (TlkgRecyclerView) findView("rv_ugc");
        mTlkgRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<UGCListBinder>() {
            @Override
            public UGCListBinder createNewBinder() {
                return new UGCListBinder();
            }
        });
        mUGCAdapter = new UGCAdapter(mTlkgRecyclerView);
        // An item view cache size of 1 keeps few pages bound at once.
        mTlkgRecyclerView.setItemViewCacheSize(1);
        mTlkgRecyclerView.setAdapter(mUGCAdapter);

        mUGCAdapter.init(mPlayController, curPosition);

        ((View) playControlLayout).setOnTouchListener(this);
    }

    /**
     * Only items without video load photos. When photos exist, the slideshow is shown and fed, its
     * speed is derived from the model's audio image play rate times 3 through
     * ReadyPhotoStream.toReal, and the cover fades out. Float.valueOf requires a numeric rate.
     */
    private void loadPhotoList() {
        if (curHasVideo) {
            return;
        }

        mUGCHelper.getPhotoList(new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                ArrayList<PhotoModel> result = (ArrayList<PhotoModel>) param;

                if (result.size() > 0) {
                    hasImageSwicher = true;
                    curBinder.imageSwicherContainer.setVisibility(View.VISIBLE);
                    curBinder.netwokImageSwicher.setPhotos(result);
                    curBinder.netwokImageSwicher.setSpeed(ReadyPhotoStream.toReal(Float.valueOf(curUgcModel.getAudioImgPlayRate()) * 3));
                    setIvPlayerCoverShow(false, true);
                }
            }
        });
    }

    /**
     * The pending topic lookup from a hashtag tap; it is cancelled by the next tap and by onClose.
     */
    Future topic;

    /**
     * For chorus items the accompanying user's state goes to the main slot and the uploader's
     * state to the chorus slot; for other items the uploader's state goes to the main slot.
     */
    private void refreshFollowView() {
        boolean otherExpected = false;

        boolean meetHalf = mUGCHelper.ugcIsChorus(curUgcModel);
        if (meetHalf) {
            otherExpected = true;

            UserModel birthParentUserModel = getAccompanyUser(curUgcModel);
            if (birthParentUserModel != null) {
                showFollowView(curBinder, false, birthParentUserModel.getUid());
            }
        }

        showFollowView(curBinder, otherExpected, curUserId);
    }

    /**
     * The follow icon is hidden when the user is followed, muted, or is the logged-in user.
     */
    private void showFollowView(UGCListBinder uGCListBinder, boolean meetHalf, String uid) {
        boolean isFollowed = RelationCacheManager.getInstance().isMuted(uid) || RelationCacheManager.getInstance().isFollowed(uid)
                || uid != null && uid.equals(ownUid);

        showFollowView(uGCListBinder, meetHalf, isFollowed);
    }

    /**
     * otherExpected selects the chorus slot's icon; a binder without that icon is skipped.
     */
    private void showFollowView(UGCListBinder uGCListBinder, boolean otherExpected, boolean isFollowed) {
        ViewSuper mIvFollow = otherExpected ? uGCListBinder.iv_avatar_chorus_follow : uGCListBinder.iv_avatar_follow;
        if (mIvFollow == null){
            return;
        }
        if (isFollowed) {
            mIvFollow.setValue("visibility", View.GONE);
        } else {
            mIvFollow.setValue("visibility", View.VISIBLE);
            mIvFollow.setValue("src", "@img/ugc_unfollow.png");
        }
    }

    /**
     * Sets the heart image. When showToast is true, the favourite count is also changed by +1 or
     * -1 in the helper and the new total is shown.
     */
    private void showFavoriteView(UGCListBinder uGCListBinder, boolean isFavor, boolean showToast) {
        uGCListBinder.iv_favorite.setValue("src", isFavor ? "@img/ugc_heart_red.png" : "@img/ugc_heart_empty.png");
        if (showToast) {
            int num = mUGCHelper.addFavoriteNum(curUgcModel, isFavor ? 1 : -1);
            uGCListBinder.tvFavorite.setText(Tools.formatCount(num));
        }
    }

    /**
     * Asks the helper whether the current item is a favourite and redraws the heart without
     * changing the count.
     */
    private void setFavoriteView() {
        mUGCHelper.isFavorite(new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                showFavoriteView(curBinder, (Boolean) param, false);
            }
        });
    }

    /**
     * Falls back to the unknown-location string when the area name is empty or not found.
     */
    private void setLocation(UGCListBinder binder, UgcModel ugcModel) {
        if (binder == null || ugcModel == null) {
            return;
        }

        String areaName = mUGCHelper.getAreaName(ugcModel.getAreaId());
        if (TextUtils.isEmpty(areaName)) {
            areaName = "@string/leaderboard_position_title_unknow";
        }
        binder.tv_location.setValue("text", areaName);
    }

    /**
     * Coming back from the sing flow, the observers set before it are registered again, the video
     * cover is shown, and the method stops there. After any other pause, follow state and cached
     * counts are refreshed, playback is resumed if the controller reports playing, and photos are
     * reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        keepScreenLight(true);

        if (resumeInitPlayLogic) {
            resumeInitPlayLogic = false;
            mPlayController.setPlayerObserver(mPlayObserver);
            mPlayController.setLrcObserver(mLrcObserver);
            if (curHasVideo) {
                setIvPlayerCoverShow(true, false);
            }
            return;
        }

        if (updateFollow && curBinder != null) {
            refreshFollowView();

            setCommentCollectShareNum(false);

            if (mPlayController != null && mPlayController.isPlaying()) {
                mPlayController.resumePlay();
            }

            loadPhotoList();
        }
    }

    /**
     * Pausing closes the boot guide, stops gift animations, and marks the follow state and counts
     * for a refresh on resume.
     */
    @Override
    public void onPause() {
        super.onPause();

        BootpageUitl.dismissUgc();

        if (mPlayController == null) {
            return;
        }

        // Consumes the sing flag and hands it on as a request to re-attach the observers in
        // onResume.
        if (singClicked) {
            singClicked = false;
            resumeInitPlayLogic = true;
        }

        updateFollow = true;

        GiftPlayHelper.getInstance().stopGift();
        GiftPlayHelper.getInstance().stopStatic();
    }

    /**
     * Switches the play order between 0 and 1, then toasts the order that is now set. Order 2 also
     * has a toast text; any other value shows nothing.
     */
    public void transformPlayOrder() {
        String  tip;
        if (mPlayController != null){
            if (mPlayController.getPlayOrder() == 0){
                mPlayController.setPlayOrder(1);
            }else {
                mPlayController.setPlayOrder(0);
            }
        }

        switch (PlayController.getInstance(context).getPlayOrder()) {
            case 0:
                tip="@string/UGC_toast_order";
                break;
            case 1:
                tip="@string/UGC_toast_cycle";
                break;
            case 2:
                tip="@string/UGC_toast_random";
                break;
            default:
                return;
        }
        Toast.showShort(this,tip);
    }

    /**
     * Ignored while the deletion dialog is open. pressBack stops releaseCurUGC from stopping the
     * controller later. A playing controller goes to backPlay, any other is stopped, and this
     * page's observers are released. With a source page, the first list item and the source page
     * are returned to the previous page.
     */
    @Override
    public boolean back(ViewSuper v) {
        if (deletedDailogShowing) {
            return true;
        }

        pressBack = true;

        if (mPlayController != null) {
            if (mPlayController.isPlaying()) {
                mPlayController.backPlay();
            } else
                mPlayController.stop();
        }
        if (mPlayController != null) {
            mPlayController.release(this.mLrcObserver, mPlayerViewChangeObserver, mPlayObserver);
        }

        if (sourcePage != 0 && ugcList != null && ugcList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("UGC", ugcList.get(0));
            bundle.putInt("sourcePage", sourcePage);
            return super.backWithParams(bundle);
        }

        return super.back(v);
    }

    /**
     * Opens a report dialog for the current item's uploader and item id; nothing opens without an
     * uploader.
     */
    public void report() {
        UserModel userModel = curUgcModel.getUserModel();
        if (userModel != null) {
            new ReportDialog(this, 3).initData(userModel.getUid(), curUgcModel.getUgcId(), "", "@string/me_reportpopup_title_report_reason", "");
        }
    }

    /**
     * Null-safe lookup of the accompanying user; it returns null for a null model.
     */
    public UserModel getAccompanyUser(UgcModel ugcModel) {
        if (ugcModel == null) {
            return null;
        }

        return ugcModel.getAccompanyUserModel();
    }

    /**
     * Unregisters from EventBus, closes pops, cancels a pending topic lookup and the delayed gift
     * refresh, removes the keyboard listener and closes the helper. The play order of the shared
     * controller is reset to 0, so the next player page starts in order 0.
     */
    @Override
    public void onClose() {
        super.onClose();

        EventBus.getDefault().unregister(this);

        closeAllPop();

        if (topic != null) {
            topic.cancel(true);
        }

        MainActivity.removeKeyBoardListener(mKeyboardListener);

        if (mPlayController != null) {
            mPlayController.setPlayOrder(0);
        }
        MainThreadHandler.removeCallbacks(refreshContributionRunnable);
        if (mUGCHelper != null) {
            mUGCHelper.close();
        }

        keepScreenLight(false);
    }

    /**
     * Opens the contribution page for the tapped model.
     */
    public void onContributionClick(UgcModel ugcModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ugcModel", ugcModel);
        Window.openNewDui("37002", bundle);
    }

    /**
     * Opens the profile of the given user with the current item's area id; nothing happens without
     * a user or a controller.
     */
    public void openUserInfo(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        if (mPlayController == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", userModel);
        bundle.putString("areaId", curUgcModel.getAreaId());
        Window.openDuiAndRemoveOld("41001", bundle);
    }

    /**
     * Hides the page background image.
     */
    public void hideBackground() {
        findView("iv_background").setValue("visibility", View.GONE);
    }

    /**
     * Height of the root layout as currently laid out.
     */
    public int getRootViewHeight() {
        return ((View) root_layout).getHeight();
    }

    public int getCurPosition() {
        return curPosition;
    }

    public UgcModel getCurUgcModel() {
        return curUgcModel;
    }

    /**
     * Each counter change goes through the helper, which returns the new total that is then shown
     * on the current page.
     */
    public void addCommentCount(int count) {
        int num = mUGCHelper.addCommentNum(curUgcModel, count);
        curBinder.tvComment.setText(Tools.formatCount(num));
    }

    public void addGiftsCount(float count) {
        float gits = mUGCHelper.addGiftNum(curUgcModel, count);
        curBinder.tvGift.setText(Tools.formatFloatCount(gits));
    }

    public void addShareCount(int count) {
        int num = mUGCHelper.addShareNum(curUgcModel, count);
        curBinder.tvShare.setText(Tools.formatCount(num));
    }

    /**
     * Pauses playback and sets singClicked, so onPause and onResume can re-attach the observers
     * after the sing flow.
     */
    public void onSingClick(UgcModel ugcModel) {
        if (mPlayController == null) {
            return;
        }
        mPlayController.pausePlay();
        singClicked = true;
        enterSing(ugcModel);
    }


    /**
     * 唱同款
     */
    private void enterSing(UgcModel ugcModel) {
        // Chooses the sing flow from the sing type. For SOLO, the song ids "1" and "-26" go to the
        // unaccompaniment entry with id and title, and any other id enters solo mode with the
        // model. ACCOMPANY enters chorus mode with this model, and CHORUS enters it with the
        // accompanying item and user ids. Other types do nothing.
        switch (ugcModel.getSingType()) {
            case "SOLO":
                if (ugcModel.getSongId().equals("1") || ugcModel.getSongId().equals("-26")) {
                    String songId = ugcModel.getSongId();
                    String songName = ugcModel.getTitle();
                    SoloMode.unaccompaniment(this, songId, songName);
                } else {
                    SoloMode.enterSoloMode(this, ugcModel, null);
                }
                break;
            case "ACCOMPANY":
                ChorusMode.enterChorusMode(this, ugcModel);
                break;
            case "CHORUS":
                String ugcId = ugcModel.getAccompanyUgcId();
                String userId = ugcModel.getAccompanyUserId();
                ChorusMode.enterChorusMode(this, ugcId, userId);
                break;
        }
    }

    /**
     * Toggles the favourite through the helper, then toasts the new state, changes the count by
     * one and records the statistic.
     */
    private void switchFavorite() {
        mUGCHelper.switchFavorite(new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                boolean isFavorite = (boolean) param;
                Toast.showShort(UGC.this, isFavorite ? "@string/me_navbtn_collection" : "@string/me_btn_collect_cancel");
                showFavoriteView(curBinder, isFavorite, true);

                mUGCHelper.statisticeCollect(curUgcModel, isFavorite);
            }
        });
    }


    /**
     * 更新贡献列表
     */
    private void refreshContribution() {
        mUGCHelper.getContributionList(new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                // Anything that is not a List counts as no data.
                List<ContributionDetailModel> list = null;
                if (param != null && param instanceof List) {
                    list = (List) param;
                }
                // No contributors hides the whole row as INVISIBLE.
                if (list == null || list.isEmpty()) {
                    curBinder.contribution_layout.setValue("visibility", View.INVISIBLE);
                    return;
                }

                curBinder.contribution_layout.setValue("visibility", View.VISIBLE);

                ViewSuper contribution1 = curBinder.iv_contribution1;
                ViewSuper contribution2 = curBinder.iv_contribution2;
                ViewSuper contribution3 = curBinder.iv_contribution3;
                // One contributor fills slot one, two fill slots one and two, and any unfilled
                // slot gets the placeholder image. Three or more fill all three slots and return
                // early.
                if (list.size() == 1) {
                    setContributionHead(contribution1, true, list.get(0).getUser());
                    setContributionHead(contribution2, false, null);
                } else if (list.size() == 2) {
                    setContributionHead(contribution1, true, list.get(0).getUser());
                    setContributionHead(contribution2, true, list.get(1).getUser());
                } else {
                    setContributionHead(contribution1, true, list.get(0).getUser());
                    setContributionHead(contribution2, true, list.get(1).getUser());
                    setContributionHead(contribution3, true, list.get(2).getUser());
                    return;
                }
                setContributionHead(contribution3, false, null);
            }
        });
    }

    /**
     * 设置贡献者头像
     */
    private void setContributionHead(ViewSuper src, boolean showView, UserModel userModel) {
        // A shown slot with a user gets that user's icon. A shown slot without a user, or a slot
        // with showView false, gets the placeholder image, and only a shown slot has its
        // visibility changed.
        if (showView) {
            src.setValue("visibility", View.VISIBLE);
            if (userModel != null) {
                src.setValue("src", UserInfoUtil.getIcon(userModel));
                return;
            }
        }

        src.setValue("src", "@img/stranger_contribution_icon.png");
    }

    /**
     * 更新排名记录
     */
    private void setRankRecord() {
        // Only a response with a record updates the label and the list used by the rank pop; any
        // other response leaves both as they were.
        mUGCHelper.getRankRecord(new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                UgcRecordModel ugcRecordModel = null;
                if (param != null && (param instanceof UgcRecordListModel)) {
                    UgcRecordListModel successModel = (UgcRecordListModel) param;
                    if (successModel != null && successModel.getUgcRecord() != null) {
                        ugcRecordModel = successModel.getUgcRecord();
                        curRankRecordList = successModel.getList();
                    }
                }

                if (ugcRecordModel != null) {
                    showRankRecord(curBinder, ugcRecordModel);
                }
            }
        });
    }

    /**
     * No record hides the rank label; otherwise it shows the text built by getRankString.
     */
    private void showRankRecord(UGCListBinder uGCListBinder, UgcRecordModel ugcRecordModel) {
        if (uGCListBinder == null) {
            return;
        }

        if (ugcRecordModel == null) {
            uGCListBinder.tvRankRecord.setValue("visibility", View.GONE);
        } else {
            uGCListBinder.tvRankRecord.setValue("visibility", View.VISIBLE);
            uGCListBinder.tvRankRecord.setValue("text", getRankString(ugcRecordModel));
        }
    }

    /**
     * Joins area name, list title, time title and rank text in that order. An unknown list id or
     * time type adds nothing, and a missing area name leaves the prefix empty. Example: area A,
     * list 2, type WEEK and rank 3 give A, then the hot chorus title, then the week title, then
     * the ranking format with "%s" replaced by 3.
     */
    private String getRankString(UgcRecordModel record) {
        if (record == null) {
            return "";
        }

        String prefix = "";

        String timeTitleSplicing = "";
        if (!TextUtils.isEmpty(record.getTimeType())) {
            switch (record.getTimeType()) {
                case "DAY":
                    timeTitleSplicing = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_day_splicing", this);
                    break;
                case "WEEK":
                    timeTitleSplicing = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_week_splicing", this);
                    break;
            }
        }

        String areaName = mUGCHelper.getAreaName(record.getAreaId());
        if (areaName != null) {
            prefix = areaName;
        }

        String leaderTypeTitle = "";
        switch (record.getListId()) {
            case 1:
                leaderTypeTitle = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_hotcover", this);
                break;
            case 2:
                leaderTypeTitle = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_hotchorus", this);
                break;
            case 3:
            case 4:
                leaderTypeTitle = Manager.StringManager().findAndExecute("@string/leaderboard_navbtn_hotsong", this);
                break;
        }

        String rankTitle = Manager.StringManager().findAndExecute("@string/ugc_title_ranking", this);
        String replace = rankTitle.replace("%s", record.getRank());

        String rankString = prefix + leaderTypeTitle + timeTitleSplicing + replace;

        return rankString;
    }

    /**
     * isChorus false targets the main slot's user, which is the accompanying user when there is
     * one and otherwise the uploader; true targets the uploader. The logged-in user cannot follow
     * themselves.
     */
    private void switchFollow(final boolean isChorus) {
        final UserModel userModel = curUgcModel.getUserModel();
        final UserModel accompanyUserModel = getAccompanyUser(curUgcModel);
        UserModel showUserModel = !isChorus && accompanyUserModel != null ? accompanyUserModel : userModel;
        if (showUserModel == null) {
            return;
        }

        String uid = showUserModel.getUid();
        if (uid.equals(ownUid)) {
            Toast.showShort(this, "@string/common_toast_follow_myself_no");
            return;
        }

        mUGCHelper.switchFollow(uid, new UGCHelper.ICallback() {
            @Override
            public void accept(Object param) {
                boolean isFollow = (boolean) param;
                Toast.showShort(UGC.this, isFollow ? "@string/ugc_follow_success" : "@string/ugc_follow_cancel");
                showFollowView(curBinder, isChorus, isFollow);

                // When the uploader and the accompanying user share a uid, both slots show the
                // same state.
                if (userModel != null && accompanyUserModel != null
                        && userModel.getUid().equals(accompanyUserModel.getUid())) {
                    showFollowView(curBinder, !isChorus, isFollow);
                }
            }
        });
    }

    /**
     * Keeps a leading "#tag " whole and cuts the rest after maxNum characters, adding "...". For
     * example, "#dance " followed by 70 characters gives "#dance " plus the first 60 and "...".
     * Only text that starts with "#" and contains a space is split, and null or empty text is
     * returned unchanged.
     */
    private String constraintDescriptionLength(String description, int maxNum) {
        if (TextUtils.isEmpty(description)) {
            return description;
        }
        String finalDescription;

        String category = "";

        if (description.startsWith("#") && description.contains(" ")) {
            int index = description.indexOf(" ");
            category = description.substring(0, index + 1);
            description = description.substring(index + 1);
        }

        boolean needWrite = description.length() > maxNum;
        finalDescription = category + (needWrite ? description.substring(0, maxNum) + "..." : description);

        return finalDescription;
    }

    /**
     * Video sizing is suspended while the soft keyboard is shown and applied again when it hides.
     */
    private MainActivity.OnKeyboardListener mKeyboardListener = new MainActivity.OnKeyboardListener() {
        @Override
        public void hide() {
            keyboardShow = false;
            DebugLogger.getInstance().log(TAG, "------------------- hide  1");
            updatePlayerContainerSize();
        }

        @Override
        public void show() {
            keyboardShow = true;
        }
    };

    private ViewSuper root_layout;

    private boolean keyboardShow;

    /**
     * Refreshes cached counters and the contribution avatars; posted two seconds after a gift is
     * sent.
     */
    private Runnable refreshContributionRunnable = new Runnable() {
        @Override
        public void run() {
            setCommentCollectShareNum(false);
            refreshContribution();
        }
    };

    /**
     * Builds slideshow urls: a single photo is repeated three times, and otherwise each photo is
     * added, up to 10. For example, 1 photo gives 3 urls, 4 give 4, and 12 give the first 10.
     */
    private void setPhotos(ArrayList<PhotoModel> mPhotoList) {
        for (int i = 0, photoCount = mPhotoList.size() == 1 ? 3 : mPhotoList.size(); i < photoCount && i < 10; ++i) {
            String imgUrl = PhotoUtil.getUrl(mPhotoList.get(!(mPhotoList.size() == 1) ? i : 0).getResourceId());
            photos.add(imgUrl);
        }
        curBinder.netwokImageSwicher.addImageUrls(photos);
    }

    /**
     * Adds a soft semi-transparent black shadow (radius 5, offset 1,1) to each non-null label.
     */
    private void setTextViewShadowLayer(TextView... views) {
        if (views != null && views.length > 0) {
            for (TextView view : views) {
                if (view != null) {
                    view.setShadowLayer(5, 1, 1, 0xCC000000);
                }
            }
        }
    }

    /**
     * Makes each "#tag" followed by whitespace clickable, so "#dance fun" turns "#dance " into a
     * span. Each tap first cancels a pending topic lookup. Only when the config map has topic_on
     * set to "1" does it look the topic up by the tag without "#" and spaces and open the topic
     * page. Any exception leaves the spans added so far.
     */
    private SpannableString getDescriptionSpannableString(String text) {
        String regularExpression = "(#([^\\s]{1,})\\s)";
        SpannableString ss = new SpannableString(text);
        try {
            Pattern compile = Pattern.compile(regularExpression);
            Matcher matcher = compile.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ClickableSpan cs = new ClickableSpan() {
                    // The matched text is captured when the span is created, because the matcher
                    // moves on to later matches.
                    String mSpanText = matcher.group();

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        if (topic != null) {
                            topic.cancel(true);
                        }
                        if (TVConfigResponse.off.containsKey("topic_on") && "1".equals(TVConfigResponse.off.get("topic_on"))) {
                            topic = NetFactory.getInstance().getTopicNet().getTopicByName(new TopicGetByNameParams(mSpanText.replaceFirst("#", "").replace(" ", "")), new BusinessCallBack<BaseHttpResponse<TopicModel>>() {
                                @Override
                                public void onFailCallBack(String code, String message) {
                                    DebugLogger.getInstance().log(TAG, "net fail. getTopicByName() code=" + code + " message=" + message);
                                    super.onFailCallBack(code, message);
                                }

                                @Override
                                public void onSucCallBack(BaseHttpResponse<TopicModel> topicModelBaseHttpResponse) {
                                    if (topicModelBaseHttpResponse.getContent() != null) {
                                        HtmlEnterUtil.toTopicHtml(topicModelBaseHttpResponse.getContent().getTopicid(), topicModelBaseHttpResponse.getContent().getName(), topicModelBaseHttpResponse.getContent().getUrl());
                                    }
                                }
                            });
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Spans are drawn in a fixed pink-red with anti-aliasing and no underline.
                        ds.setColor(Color.parseColor("#ffFF5265"));
                        ds.setAntiAlias(true);
                        ds.setUnderlineText(false);//去除 超链接的下划线
                    }
                };
                ss.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }
}
