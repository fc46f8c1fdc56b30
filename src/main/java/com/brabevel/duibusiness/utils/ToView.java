/*
 * Dispatches a navigation request described by a ToviewModel to the matching screen, dialog,
 * Android intent or network-backed action. toView switches on the model's jump type string and
 * reads each type's arguments from the model's id and its extra JSON object. Most branches either
 * open a DUI window by id through Window, enter another business screen, or start an intent from
 * the top fragment's activity. Some branches first record a statistics source page, and some fetch
 * data (room info, a UGC list, a code login) and navigate only in the success callback. Branches
 * that carry a topic store it in the shared static field topic.
 */
package com.brabevel.duibusiness.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.Statistics;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.ActivityPlayActivity;
import com.brabevel.duibusiness.business.Login;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.business.me.H5ModelShare;
import com.brabevel.duibusiness.business.me.Setting;
import com.brabevel.duibusiness.business.me.my.MyFans;
import com.brabevel.duibusiness.business.me.my.MyFollow;
import com.brabevel.duibusiness.business.me.my.MyVip;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.business.message.notice.NoticeListBusiness;
import com.brabevel.duibusiness.business.ranklist.RankHotSing;
import com.brabevel.duibusiness.business.ranklist.RankHotSong;
import com.brabevel.duibusiness.business.ranklist.RankHotSongDetails;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.im.ConversationManager;
import com.brabevel.im.ImClient;
import com.brabevel.im.msg.IMConversation;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.model.RoomInfoResponse;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginByCodeParams;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.toview.ToviewModel;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its only state is the static topic field, so each call to toView otherwise works from its
 * arguments and the current fragment stack.
 */
public class ToView {
    /**
     * Holds the last topic parsed from a topicId/topicName pair and is shared across calls.
     * SINGER, KHOME and CHORUS_LIST overwrite it only when both strings are non-empty, so a topic
     * from an earlier call survives otherwise. SONG_PLAY, TOPIC_SONG_PLAY and SONG_CHORUS_PLAY
     * reset it to null in that case. It is public, so code outside this class can read it.
     */
    public static TlkgEditText.SpanText topic;

    /**
     * 通用模块跳转代码
     */

    public static void toView(final BusinessSuper business, ToviewModel model) {
        // One try surrounds the whole dispatch. Any exception thrown while it runs is printed and
        // the jump is abandoned partway, and steps already done, such as a statistics update, stay
        // in place. This covers a JSONException from get, getString or getInt on a missing key, a
        // NumberFormatException and a NullPointerException.
        try {
            // The activity is looked up for every jump type, but only the browser and dialer
            // branches use it. If this lookup throws, no branch runs.
            FragmentActivity act = DUIFragmentManager.get().getTopFragment().getActivity();
            // A null model is replaced by one with an empty jump type, so the switch lands in
            // default, where the emptiness check makes the call a no-op. A non-null model whose
            // jump type is null is not covered: switching on a null String throws
            // NullPointerException, which the outer catch swallows.
            if (model == null) {
                model = new ToviewModel();
                model.setJumpType("");
            }
            // Cases match exact, case-sensitive strings, so "rankListHome" and "RANK_LIST" are
            // distinct jump types.
            switch (model.getJumpType()) {
                case "UGC":
                    // page_model falls back to "web_view" when the key is absent or reading it
                    // throws. USER, TOPIC_SONG_PLAY and the UGC_CONTAIN_LIST callback repeat the
                    // same pattern.
                    String pageModel = "web_view";
                    if (model.getExtra().has("page_model")) {
                        try {
                            pageModel = String.valueOf(model.getExtra().get("page_model"));
                        } catch (Exception e) {
                            pageModel = "web_view";
                        }
                    }
                    // The source page is recorded before UGC.open. It therefore stays updated even
                    // if getString("uid") then throws on a missing key.
                    Statistics.instance().getCurrentStatisticsInfo().updateTempSourceType(SourceType.PAGE, pageModel);
                    UGC.open(business, model.getId(), model.getExtra().getString("uid"));
                    break;
                case "M_ZDY_VIDEO_URL":
                    // Starts the player with the business context rather than the top activity.
                    // The URL and name come from playUrl and playName, and if either is missing
                    // the case throws before the activity starts.
                    Intent it = new Intent(business.getContext(), ActivityPlayActivity.class);
                    it.putExtra("play_url", model.getExtra().getString("playUrl"));
                    it.putExtra("play_name", model.getExtra().getString("playName"));
                    business.getContext().startActivity(it);
                    break;
                case "UGC_RANKING_INFO":
                    UGCRankListPop.show(business, model.getId(), model.getExtra().getString("uid"), null);
                    break;
                case "RANK_LIST":
                    // songId, areaId and timeType must all be present, because getString throws on
                    // a missing key.
                    RankHotSongDetails.enter(model.getExtra().getString("songId") + "", model.getExtra().getString("areaId"), model.getExtra().getString("timeType"));
                    break;
                case "FANS":
                    MyFans.enter(model.getId());
                    break;
                case "SONG_CATEGORY":
                    // subType picks the window. A value of 2 opens 33001 with the model id as
                    // title, and 1 opens 32008 with the id and needTitle set to true. Any other
                    // value opens nothing, and getInt throws when subType is missing or not
                    // numeric.
                    switch (model.getExtra().getInt("subType")) {
                        case 2:
                            Bundle SingListF = new Bundle();
                            SingListF.putString("title", model.getId());
                            Window.openNewDui("33001", SingListF);
                            break;
                        case 1:
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("needTitle", true);
                            bundle.putString("id", model.getId());
                            Window.openNewDui("32008", bundle);
                            break;
                    }
                    break;
                case "SINGER":
                    // isNull is true both for an absent key and for JSON null, so both topic keys
                    // must really be present. The values are stringified, so a numeric topicId of
                    // 12 becomes "12".
                    if (!model.getExtra().isNull("topicId") && !model.getExtra().isNull("topicName")) {
                        String id = String.valueOf(model.getExtra().get("topicId"));
                        String name = String.valueOf(model.getExtra().get("topicName"));
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            topic = new TlkgEditText.SpanText(name, id);
                        }
                    }
                    // The 32008 window opens whether or not a topic was parsed, with the same
                    // bundle keys as SONG_CATEGORY subType 1.
                    Bundle bundleS = new Bundle();
                    bundleS.putString("id", model.getId());
                    bundleS.putBoolean("needTitle", true);
                    Window.openNewDui("32008", bundleS);
                    break;
                case "SONG":
                    Bundle sv = new Bundle();
                    sv.putString("id", model.getId());
                    Window.openNewDui("32003", sv);
                    break;
                case "ATTENTION":
                    MyFollow.enter(model.getId());
                    break;
                case "PAYVIP":
                case "PAYVIP_FREE":
                case "M_ZDY_RECHARGE":
                    MyVip.enter();
                    break;
                case "CHAT":
                    // The user model comes from an existing chat conversation when there is one.
                    // Otherwise a bare UserModel carrying only the model id as uid is passed, so
                    // the chat still opens for a user with no conversation yet.
                    IMConversation conversation = ConversationManager.getInstance().getConversation(model.getId(), ImClient.CmdType.CHAT);
                    UserModel userModel = null;
                    if (conversation != null) {
                        userModel = conversation.getUserModel();
                    }
                    if (userModel == null) {
                        userModel = new UserModel();
                        userModel.setUid(model.getId());
                    }
                    ChatListBusiness.noticeEnter(userModel);
                    break;
                case "CHAT_COMMENT":
                    // The 30000 window opens first and then a string event goes out on the default
                    // EventBus. CHAT_GIFTS, USER, rankListHome and KHOME follow the same pair with
                    // their own event strings. A plain post reaches only subscribers registered at
                    // that moment, so this order matters.
                    Window.openDui("30000");
                    EventBus.getDefault().post("noticeToComment");
                    break;
                case "CHAT_GIFTS":
                    Window.openDui("30000");
                    EventBus.getDefault().post("noticeToGift");
                    break;
                case "CHAT_NOTICE":
                    Window.openDui("30000");
                    Bundle noticeBundle = new Bundle();
                    // Unlike the other chat cases, a second window, 39003, opens on top with an
                    // empty bundle.
                    Window.openNewDui("39003", noticeBundle);
                    break;
                case "CHAT_NOTICE_OFFICIAL_ANNOUNCEMENT":
                    // Each CHAT_NOTICE_* case enters the same notice list with the model id. The
                    // cases differ only in the ImClient command type value passed.
                    NoticeListBusiness.enter(model.getId(), ImClient.CmdType.OFFICIAL_ANNOUNCEMENT.getValue());
                    break;
                case "CHAT_NOTICE_RANKING":
                    NoticeListBusiness.enter(model.getId(), ImClient.CmdType.RANKING_NOTICE.getValue());
                    break;
                case "CHAT_NOTICE_FAVORITED":
                    NoticeListBusiness.enter(model.getId(), ImClient.CmdType.UGC_FAVORITED_NOTICE.getValue());
                    break;
                case "CHAT_NOTICE_SYSTEM":
                    NoticeListBusiness.enter(model.getId(), ImClient.CmdType.SYSTEM_NOTICE.getValue());
                    break;
                case "CHAT_NOTICE_NEW_FANS":
                    NoticeListBusiness.enter(model.getId(), ImClient.CmdType.NEW_FANS.getValue());
                    break;
                case "H5_WEB_VIEW":
                    Bundle o = new Bundle();
                    // A fresh TLBaseParamas supplies the parameters that buildGetRequestUrl
                    // combines with the extra url before the 43000 window gets it.
                    TLBaseParamas t = new TLBaseParamas();
                    String url = ServerParamsUtils.buildGetRequestUrl(model.getExtra().getString("url"), t.params);
                    o.putString("url", url);
                    Window.openNewDui("43000", o);
                    break;
                case "H5_OPEN_BROWSER":
                    Uri uri = Uri.parse(model.getExtra().getString("url"));
                    // Hands the url to whatever app handles ACTION_VIEW, started from the top
                    // activity.
                    Intent starter = new Intent(Intent.ACTION_VIEW, uri);
                    act.startActivity(starter);
                    break;
                case "M_ZDY_PHONETEL":
                    // ACTION_DIAL only fills in the dialer and does not place the call. The tel
                    // value is appended to "tel:", so 12345 gives "tel:12345", and a missing tel
                    // key throws before anything starts.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getExtra().get("tel")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(intent);
                    break;
                case "M_ZDY_LOGIN":
                    Window.openDui("20003");
                    break;
                case "M_ZDY_CLOSE":
                    // Closes the current business page, passing null to back.
                    business.back(null);
                    break;
                case "M_ZDY_SHARE":
                    ShareContent shareContent = new ShareContent();
                    // The type is compared with the string "1". A JSON string "1" gives content
                    // type 12. Any other value gives 11, including the number 1, because an
                    // Integer never equals a String. A missing type throws before anything is
                    // shown.
                    if (model.getExtra().get("type").equals("1")) {
                        shareContent.setContentType(12);
                    } else {
                        shareContent.setContentType(11);
                    }
                    // Without a content object no popup opens. The share url and title come from
                    // content.shareUrl and content.name, and both must be present.
                    if (!model.getExtra().isNull("content")) {
                        shareContent.setUrl(model.getExtra().getJSONObject("content").getString("shareUrl"));
                        shareContent.setTitle(model.getExtra().getJSONObject("content").getString("name"));
                        H5ModelShare shareM = new H5ModelShare(shareContent);
                        Window.openDUIPop(business, "41025", "@window/h5_share_pop", shareM);
                    }
                    break;
                case "USER":
                    String pageModel2 = "web_view";
                    if (model.getExtra().has("page_model")) {
                        try {
                            pageModel2 = String.valueOf(model.getExtra().get("page_model"));
                        } catch (Exception e) {
                            pageModel2 = "web_view";
                        }
                    }
                    Statistics.instance().getCurrentStatisticsInfo().updateTempSourceType(SourceType.PAGE, pageModel2);
                    // If the logged-in user's uid equals the target id, the 30000 window opens and
                    // noticeToMe is posted. Otherwise 41001 opens with userId. When userModel() is
                    // null every id takes the 41001 path.
                    if (UserInfoUtil.userModel() != null && UserInfoUtil.userModel().getUid().equals(model.getId())) {
                        Window.openDui("30000");
                        EventBus.getDefault().post("noticeToMe");
                    } else {
                        String uid = model.getId();
                        Bundle bun = new Bundle();
                        bun.putString("userId", uid);
                        Window.openDui("41001", bun);
                    }
                    break;
                case "rankListHome":
                    // get throws when areaId is missing, which aborts the case before the 30000
                    // window opens.
                    String areaId = String.valueOf(model.getExtra().get("areaId"));
                    Window.openDui("30000");
                    EventBus.getDefault().post("noticeToRank");
                    break;
                case "hitSolo":
                    // hitSolo, hitChorus and hitSong differ only in the first argument ("1", "2"
                    // or "3") and in the target screen. areaId and timeType are read with get, so
                    // a missing key throws.
                    RankHotSing.enter("1", String.valueOf(model.getExtra().get("areaId")), String.valueOf(model.getExtra().get("timeType")));
                    break;
                case "hitChorus":
                    RankHotSing.enter("2", String.valueOf(model.getExtra().get("areaId")), String.valueOf(model.getExtra().get("timeType")));
                    break;
                case "hitSong":
                    RankHotSong.enter("3", String.valueOf(model.getExtra().get("areaId")), String.valueOf(model.getExtra().get("timeType")));
                    break;
                case "hitSongUgc":
                    // Parsing and reformatting normalises both numbers, so an areaId of "007" is
                    // passed on as "7". A non-numeric value throws NumberFormatException, which
                    // the outer catch handles. Note that songId is passed first and areaId second.
                    int song_areaId = Integer.parseInt(model.getExtra().getString("areaId"));
                    int songId = Integer.parseInt(model.getExtra().getString("songId"));
                    RankHotSongDetails.enter(String.valueOf(songId), String.valueOf(song_areaId), String.valueOf(model.getExtra().get("timeType")));
                    break;
                case "CODE_LOGIN":
                    // The code is stringified and kept in a final local so the anonymous callbacks
                    // below can capture it.
                    final String uuid = String.valueOf(model.getExtra().get("code"));
                    // When a session exists, a two-button dialog asks for confirmation, and the
                    // code login happens only from its OK callback. It never runs while the old
                    // session is still active.
                    if (LoginManager.getManager().isLogin()) {
                        new TwoButtonDialog(business).setTitle("@string/setting_popup_title_signout")
                                .setOk("@string/setting_btn_ok", new CallBack() {
                                    @Override
                                    public void call(Object... args) {
                                        // Logout is called before the code login request is
                                        // issued, using the business context captured from
                                        // toView's parameter.
                                        Setting.realLogout(business.getContext());
                                        LoginManager.getManager().loginByCode(new LoginByCodeParams(uuid), new BusinessCallBackNew<LoginResponse>() {

                                            @Override
                                            public void onSucCallBack(LoginResponse response) {
                                                // Only the success path is handled here: the
                                                // response goes to Login.loginSuccess together with
                                                // the same business.
                                                Login.loginSuccess(business, response);
                                            }
                                        });
                                    }
                                }).create();
                    } else {
                        // With no session, the code login is sent straight away without a dialog.
                        LoginManager.getManager().loginByCode(new LoginByCodeParams(uuid), new BusinessCallBackNew<LoginResponse>() {

                            @Override
                            public void onSucCallBack(LoginResponse response) {
                                Login.loginSuccess(business, response);
                            }
                        });
                    }
                    break;
                case "SONG_PLAY":
                    // When both topic keys are present, topic is set or cleared and then passed.
                    // When either key is missing, null goes to SoloMode but the static topic keeps
                    // whatever an earlier call left in it.
                    if (!model.getExtra().isNull("topicId") && !model.getExtra().isNull("topicName")) {
                        String id = String.valueOf(model.getExtra().get("topicId"));
                        String name = String.valueOf(model.getExtra().get("topicName"));
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            topic = new TlkgEditText.SpanText(name, id);
                        } else {
                            topic = null;
                        }
                        SoloMode.enterSoloMode(business, model.getId(), topic);
                    } else {
                        SoloMode.enterSoloMode(business, model.getId(), null);
                    }
                    break;
                case "KHOME":
                    // The navigation sits inside the topic check, so a KHOME model without both
                    // topicId and topicName does nothing.
                    if (!model.getExtra().isNull("topicId") && !model.getExtra().isNull("topicName")) {
                        String id = String.valueOf(model.getExtra().get("topicId"));
                        String name = String.valueOf(model.getExtra().get("topicName"));
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            topic = new TlkgEditText.SpanText(name, id);
                        }
                        Window.openDui("30000");
                        EventBus.getDefault().post("noticeToKege");
                    }
                    break;
                case "UGC_CONTAIN_LIST":
                    // Without a params object no request is made and nothing opens.
                    if (!model.getExtra().isNull("params")) {

                        JSONObject value = model.getExtra().getJSONObject("params");
                        Iterator<String> iterator = value.keys();
                        final UgcGetParams ugcGetParams = new UgcGetParams("1");
                        // The extra key is passed to setUrlKey and must be present.
                        ugcGetParams.setUrlKey(model.getExtra().getString("key"));
                        // Each params entry becomes a "${name}" placeholder with its value
                        // stringified. For example, {"uid": 42} adds "${uid}" mapped to "42" to
                        // the request parameters.
                        while (iterator.hasNext()) {
                            String json = iterator.next();
                            ugcGetParams.params.put("${" + json + "}", String.valueOf(value.get(json)));
                        }
                        // model is reassigned when it arrives null, so it is not effectively final
                        // and the anonymous callback cannot capture it. This final alias can be
                        // captured.
                        final ToviewModel toViewModel = model;
                        UgcNet.getInstance().getCommonUgcList(ugcGetParams, new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                            @Override
                            public void onSucCallBack(BaseHttpResponse<UgcGetModel> response) {
                                // The callback catches JSONException itself, so a missing or
                                // non-integer index only logs and opens nothing.
                                try {
                                    if (response.getContent() != null) {
                                        // Nothing opens when the response has no content or an
                                        // empty list. page_model and index are read only after a
                                        // non-empty list arrives.
                                        if (response.getContent().getUgcs() != null && response.getContent().getUgcs().size() > 0) {
                                            String pageModel = "web_view";
                                            if (toViewModel.getExtra().has("page_model")) {
                                                try {
                                                    pageModel = String.valueOf(toViewModel.getExtra().get("page_model"));
                                                } catch (Exception e) {
                                                    pageModel = "web_view";
                                                }
                                            }
                                            Statistics.instance().getCurrentStatisticsInfo().updateTempSourceType(SourceType.PAGE, pageModel);
                                            // Opens the fetched list at the position given by the
                                            // extra index.
                                            UGC.open(business, response.getContent().getUgcs(), toViewModel.getExtra().getInt("index"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                case "CHORUS_LIST":
                    // As in KHOME, the 34001 window opens only when both topic keys exist, with
                    // current set to 0.
                    if (!model.getExtra().isNull("topicId") && !model.getExtra().isNull("topicName")) {
                        String id = String.valueOf(model.getExtra().get("topicId"));
                        String name = String.valueOf(model.getExtra().get("topicName"));
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            topic = new TlkgEditText.SpanText(name, id);
                        }
                        Bundle bd = new Bundle();
                        bd.putInt("current", 0);
                        Window.openDui("34001", bd);
                    }
                    break;
                case "TOPIC_SONG_PLAY":
                    // Works like SONG_PLAY, except that the source page is recorded first and
                    // nothing happens at all when either topic key is missing.
                    if (!model.getExtra().isNull("topicId") && !model.getExtra().isNull("topicName")) {
                        String id = String.valueOf(model.getExtra().get("topicId"));
                        String name = String.valueOf(model.getExtra().get("topicName"));
                        String pageModel3 = "web_view";
                        if (model.getExtra().has("page_model")) {
                            try {
                                pageModel3 = String.valueOf(model.getExtra().get("page_model"));
                            } catch (Exception e) {
                                pageModel3 = "web_view";
                            }
                        }
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            topic = new TlkgEditText.SpanText(name, id);
                        } else {
                            topic = null;
                        }
                        Statistics.instance().getCurrentStatisticsInfo().updateTempSourceType(SourceType.PAGE, pageModel3);
                        SoloMode.enterSoloMode(business, model.getId(), topic);
                    }
                    break;
                case "SONG_CHORUS_PLAY":
                    if (!model.getExtra().isNull("topicId") && !model.getExtra().isNull("topicName")) {
                        String id = String.valueOf(model.getExtra().get("topicId"));
                        String name = String.valueOf(model.getExtra().get("topicName"));
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            topic = new TlkgEditText.SpanText(name, id);
                        } else {
                            topic = null;
                        }
                        // topic is updated but not passed here. The chorus is entered with the
                        // model id and the extra userId, which must be present.
                        ChorusMode.enterChorusMode(business, model.getId(), model.getExtra().getString("userId"));
                    }
                    break;
                case "ROOM":
                    // An empty room id skips the case entirely.
                    if (!TextUtils.isEmpty(model.getId())) {
                        String room_id = model.getId();
                        // already inside a live room window
                        if (DUIFragmentManager.get().getTopFragment().modelId.equals("51004")) {
                            // The string resource is shown and no room request is made.
                            Toast.show(business, "@string/room_toview_fail_inroom");
                        } else {
                            // The invite code is optional: it is read only when the key exists and
                            // is otherwise null.
                            String inviteCode = model.getExtra().has("code") ? model.getExtra().getString("code") : null;
                            LiveNet.getInstance().getRoomInfo(new RoomCommonParams(room_id), new BusinessCallBack<BaseHttpResponse<RoomInfoResponse>>() {
                                @Override
                                public void onSucCallBack(BaseHttpResponse<RoomInfoResponse> response) {
                                    RoomInfoResponse content = response.getContent();
                                    // The callback enters only when a room was returned. It wraps
                                    // that room in a one-element list and enters it at index 0
                                    // with the invite code.
                                    if (content.getRoom() != null) {
                                        ArrayList<LiveRoomModel> list    = new ArrayList<LiveRoomModel>(1);
                                        LiveRoomModel             roomInfo = content.getRoom();
                                        list.add(roomInfo);
                                        LiveRoom.enter(business, list, 0, inviteCode);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case "CHAT_CUSTOMER_SERVICE":
                    ChatListBusiness.goServiceOnline();
                    break;
                default:
                    // An empty jump type, which is what a null model becomes, leaves default
                    // silently.
                    if (!TextUtils.isEmpty(model.getJumpType())) {
                        // A non-empty jump type that no case matches shows a one-button dialog
                        // with the updated-version title. Its OK button calls GradeApp.gradeApp
                        // with the business context.
                        new OneButtonDialog(business).setTitle("@string/common_toast_updated_version").setOk("@string/common_popup_btn_ok", new CallBack() {
                            @Override
                            public void call(Object... args) {
                                GradeApp.gradeApp(business.getContext(), "");
                            }
                        }).create();

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入房间
     *
     * @param business
     * @param model
     * @param inviteCode
     */
    private static void toViewEnterRoom(final BusinessSuper business, final ToviewModel model, final String inviteCode) {
        // Fetches the room by the model id and, when one comes back, enters it as a one-element
        // list at index 0. Unlike the ROOM case it does no top-window check and calls the
        // three-argument LiveRoom.enter.
        LiveNet.getInstance().getRoomInfo(new RoomCommonParams(model.getId()), new BusinessCallBack<BaseHttpResponse<RoomInfoResponse>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<RoomInfoResponse> response) {
                final RoomInfoResponse content = response.getContent();
                if (content.getRoom() != null) {
                    ArrayList<LiveRoomModel> list    = new ArrayList<LiveRoomModel>(1);
                    LiveRoomModel             roomInfo = content.getRoom();
                    list.add(roomInfo);
                    LiveRoom.enter(business, list, 0);
                }
            }
        });
    }
}
