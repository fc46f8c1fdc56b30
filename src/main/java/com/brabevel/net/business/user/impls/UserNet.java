/*
 * Turns each IUserNet call into a request for the inherited doTask: it pairs the caller's params
 * and callback with a server action name and the type the reply is expected as, and returns the
 * Future that doTask gives back. Every method passes the same trailing true, false arguments, so
 * the methods differ only in action name, params class and response type. The single instance
 * comes from getInstance and keeps no per-request state, so methods can be called in any order and
 * from several callers. Generic response shapes are described with Gson TypeTokens and plain
 * response classes with class literals.
 */
package com.brabevel.net.business.user.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.pay.impls.VipTimeModel;
import com.brabevel.net.business.toview.ToViewResponse;
import com.brabevel.net.business.user.IUserNet;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;
import com.brabevel.net.business.user.impls.gift.LiveSendGiftParams;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import com.brabevel.net.business.user.impls.info.AccountGoodsModel;
import com.brabevel.net.business.user.impls.info.AccountModel;
import com.brabevel.net.business.user.impls.info.CustomerSInfo;
import com.brabevel.net.business.user.impls.info.GetCustomerSParams;
import com.brabevel.net.business.user.impls.info.GetTagParams;
import com.brabevel.net.business.user.impls.info.GetTagResponse;
import com.brabevel.net.business.user.impls.info.IdentifyModel;
import com.brabevel.net.business.user.impls.info.SetTagParams;
import com.brabevel.net.business.user.impls.info.UserSetParams;
import com.brabevel.net.business.user.impls.params.CommentParams;
import com.brabevel.net.business.user.impls.photo.AddPhotoParams;
import com.brabevel.net.business.user.impls.photo.DeletePhotoParams;
import com.brabevel.net.business.user.impls.photo.PhotoListParams;
import com.brabevel.net.business.user.impls.photo.PhotoListResponse;
import com.brabevel.net.business.user.impls.relation.GetRelationParams;
import com.brabevel.net.business.user.impls.relation.RelationResponse;
import com.brabevel.net.business.user.impls.report.ReportParams;
import com.brabevel.net.business.user.impls.response.AccountRecordDetailModel;
import com.brabevel.net.business.user.impls.response.AccountRecordModel;
import com.brabevel.net.business.user.impls.scan.GetScanInfoParams;
import com.brabevel.net.business.user.impls.sign.AddFlowsParams;
import com.brabevel.net.business.user.impls.sign.CheckSignModel;
import com.brabevel.net.business.user.impls.sign.SignParams;
import com.brabevel.net.business.user.impls.sign.SignResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Adds no request logic of its own beyond choosing the action name and response type for doTask;
 * anything about how a request is sent or how the callback is invoked lives in NetWorkExcutor.
 */
public class UserNet extends NetWorkExcutor implements IUserNet {
    /**
     * Private so that the only way to obtain an instance is getInstance.
     */
    private UserNet() {
    }

    private static volatile UserNet businiss = null;

    /**
     * Lazy singleton using double-checked locking. The field is volatile, so the instance is
     * safely published to threads that read it outside the synchronized block.
     */
    public static UserNet getInstance() {
        if (businiss == null) {
            synchronized (UserNet.class) {
                if (businiss == null) {
                    businiss = new UserNet();
                }
            }
        }
        return businiss;
    }

    @Override
    public Future getUserInfo(UserParams paramas, BusinessCallBack<UserResponse> cll) {
        // Uses the info_getAttributesByUid action; the params are expected to carry the target
        // under the ${uid} key that UserParams(String) sets, and the reply's payload is a
        // UserModel through UserResponse.
        return doTask(cll, "info_getAttributesByUid", paramas,
                UserResponse.class, true, false);
    }


    @Override
    public Future setUserTag(SetTagParams paramas, BusinessCallBack<BaseHttpResponse> cll) {
        // setUserTag writes tags through tag_set_user_tag, and getTags below reads them back
        // through tag_get_user_tag; each uses its own params class.
        return doTask(cll, "tag_set_user_tag", paramas,
                BaseHttpResponse.class, true, false);
    }

    @Override
    public Future getTags(GetTagParams paramas, BusinessCallBack<GetTagResponse> cll) {
        return doTask(cll, "tag_get_user_tag", paramas,
                GetTagResponse.class, true, false);
    }

    @Override
    public Future setUserInfo(UserSetParams setParams, BusinessCallBack<BaseHttpResponse> cll) {
        // Only success or failure is described, since the expected type is the raw
        // BaseHttpResponse with no payload type.
        return doTask(cll, "setting_attributes",
                setParams, BaseHttpResponse.class, true, false);
    }

    @Override
    public Future signIn(SignParams setParams, BusinessCallBack<BaseHttpResponse> cll) {
        // The TypeToken wraps the raw BaseHttpResponse, so the resulting Type carries no payload
        // type argument.
        Type type = new TypeToken<BaseHttpResponse>() {}.getType();
        return doTask(cll, "sign_signIn",
                setParams, type, true, false);
    }

    @Override
    public Future addPhoto(AddPhotoParams paramas, BusinessCallBack<BaseHttpResponse<Map<String,String>>> cll) {
        // A class literal cannot express BaseHttpResponse<Map<String,String>> because generics are
        // erased at runtime; the anonymous TypeToken subclass captures the full parameterized type
        // so the reply's data can be read as a string-to-string map.
        Type type = new TypeToken<BaseHttpResponse<Map<String,String>>>() {}.getType();
        return doTask(cll, "addDefaultAlbumPhotos",
                paramas,type, true, false);
    }

    @Override
    public Future deletePhoto(DeletePhotoParams paramas, BusinessCallBack<BaseHttpResponse<Boolean>> cll) {
        // The reply's payload is a single Boolean.
        Type type = new TypeToken<BaseHttpResponse<Boolean>>() {}.getType();
        return doTask(cll, "albumDelPhoto",
                paramas,type, true, false);
    }

    @Override
    public Future getPhotoList(PhotoListParams paramas, BusinessCallBack<PhotoListResponse> cll) {
        // getPhotoList and getMyPhotoList take the same params and response class and differ only
        // in the action, albumGetPhotoList versus albumGetPhotoListSelf.
        return doTask(cll, "albumGetPhotoList",
                paramas,PhotoListResponse.class, true, false);
    }
    @Override
    public Future getMyPhotoList(PhotoListParams paramas, BusinessCallBack<PhotoListResponse> cll) {
        return doTask(cll, "albumGetPhotoListSelf",
                paramas,PhotoListResponse.class, true, false);
    }
    @Override
    public Future getRelations(RelationsParams paramas, BusinessCallBack<BaseHttpResponse<ArrayList<RelationTomeMode>>> cll) {
        // The payload is a list of RelationTomeMode, so the list element type must be spelled out
        // in the TypeToken for it to survive erasure.
        Type type = new TypeToken<BaseHttpResponse<ArrayList<RelationTomeMode>>>() {}.getType();
        return doTask(cll, "relation_get_all_relation",
                paramas,type, true, false);
    }
    @Override
    public Future getFlowList(FlowsListParams paramas, BusinessCallBack<UserFollowResponse> cll) {
        // getFlowList, getFanList, getBlackList, getFriendsList and the two self variants all take
        // FlowsListParams and answer with UserFollowResponse; only the action name differs.
        return doTask(cll, "relation_get_flows",
                paramas,UserFollowResponse.class, true, false);
    }
    @Override
    public Future report(ReportParams paramas, BusinessCallBack<BaseHttpResponse<Integer>> cll) {
        // The reply's payload is an Integer.
        Type type = new TypeToken<BaseHttpResponse<Integer>>() {}.getType();
        return doTask(cll, "report_userReport_add",
                paramas,type, true, false);
    }
    @Override
    public Future getFanList(FlowsListParams paramas, BusinessCallBack<UserFollowResponse> cll) {
        return doTask(cll, "relation_get_fans",
                paramas,UserFollowResponse.class, true, false);
    }
    @Override
    public Future getBlackList(FlowsListParams paramas, BusinessCallBack<UserFollowResponse> cll) {
        return doTask(cll, "relation_get_blackes",
                paramas,UserFollowResponse.class, true, false);
    }


    @Override
    public Future getMyFlowList(FlowsListParams paramas, BusinessCallBack<UserFollowResponse> cll) {
        // The self variants use relation_get_self_flows and relation_get_self_fans instead of
        // relation_get_flows and relation_get_fans, with the same params and response types.
        return doTask(cll, "relation_get_self_flows",
                paramas,UserFollowResponse.class, true, false);
    }
    @Override
    public Future getMyFanList(FlowsListParams paramas, BusinessCallBack<UserFollowResponse> cll) {
        return doTask(cll, "relation_get_self_fans",
                paramas,UserFollowResponse.class, true, false);
    }
    @Override
    public Future getFriendsList(FlowsListParams paramas, BusinessCallBack<UserFollowResponse> cll) {
        return doTask(cll, "relation_get_friends",
                paramas,UserFollowResponse.class, true, false);
    }
    @Override
    public Future getSignList(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<SignResponse>> cll) {
        // getSignList and checkSign take the base TLBaseParamas, so no endpoint-specific params
        // are added on top of it; their payloads are SignResponse and CheckSignModel.
        Type type = new TypeToken<BaseHttpResponse<SignResponse>>() {}.getType();
        return doTask(cll, "sign_querySignList",
                paramas,type, true, false);
    }
    @Override
    public Future checkSign(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<CheckSignModel>> cll) {
        Type type = new TypeToken<BaseHttpResponse<CheckSignModel>>() {}.getType();
        return doTask(cll, "sign_checkUserIsSignInToday",
                paramas,type, true, false);
    }

    @Override
    public Future isFlow(IsBlackParams paramas, BusinessCallBack<BaseHttpResponse<Integer>> cll) {
        // isFlow, removeFlow and addFlow reuse IsBlackParams and AddBlackParams, the same params
        // classes as the blacklist calls below, so a change to those classes affects both groups;
        // all six expect an Integer payload.
        Type type = new TypeToken<BaseHttpResponse<Integer>>() {}.getType();
        return doTask(cll, "relation_is_flow",
                paramas,type, true, false);
    }
    @Override
    public Future removeFlow(AddBlackParams paramas, BusinessCallBack<BaseHttpResponse<Integer>> cll) {
        Type type = new TypeToken<BaseHttpResponse<Integer>>() {}.getType();
        return doTask(cll, "relation_clear_flow",
                paramas,type, true, false);
    }
    @Override
    public Future addFlow(AddBlackParams paramas, BusinessCallBack<BaseHttpResponse<Integer>> cll) {
        Type type = new TypeToken<BaseHttpResponse<Integer>>() {}.getType();
        return doTask(cll, "relation_flow_user",
                paramas,type, true, false);
    }

    @Override
    public Future isBlack(IsBlackParams paramas, BusinessCallBack<BaseHttpResponse<Integer>> cll) {
        // isBlack, removeBlack and addBlack mirror the follow calls above with the
        // relation_*_black-style actions.
        Type type = new TypeToken<BaseHttpResponse<Integer>>() {}.getType();
        return doTask(cll, "relation_is_black",
                paramas,type, true, false);
    }
    @Override
    public Future removeBlack(AddBlackParams paramas, BusinessCallBack<BaseHttpResponse<Integer>> cll) {
        Type type = new TypeToken<BaseHttpResponse<Integer>>() {}.getType();
        return doTask(cll, "relation_clear_black",
                paramas,type, true, false);
    }
    @Override
    public Future addBlack(AddBlackParams paramas, BusinessCallBack<BaseHttpResponse<Integer>> cll) {
        Type type = new TypeToken<BaseHttpResponse<Integer>>() {}.getType();
        return doTask(cll, "retation_add_black",
                paramas,type, true, false);
    }


    @Override
    public Future sendGift(SendGiftParams cover, BusinessCallBack<BaseHttpResponse> cll) {
        Type type = new TypeToken<BaseHttpResponse>() {}.getType();
        // sendGift and LiveSendGift both use the backpack_sendGift action but with different
        // params classes, while buySendGift sends the same SendGiftParams to buy_gift.
        return doTask(cll, "backpack_sendGift",
                cover,type, true, false);
    }

    @Override
    public Future buySendGift(SendGiftParams cover, BusinessCallBack<BaseHttpResponse> cll) {
        Type type = new TypeToken<BaseHttpResponse>() {}.getType();
        return doTask(cll, "buy_gift",
                cover,type, true, false);
    }
    @Override
    public Future searchUsers(UserByKeyWordParamas paramas, BusinessCallBack<UserListResponse> cll) {
        // searchUsers matches by keyword and answers with a list response, whereas searchUser
        // below looks up one user via search_byTlkgid and answers with a single UserResponse.
        return doTask(cll, "search_user",
                paramas,UserListResponse.class, true, false);
    }
    @Override
    public Future searchUser(UserByTlkgIdParamas paramas, BusinessCallBack<UserResponse> cll) {
        return doTask(cll, "search_byTlkgid",
                paramas,UserResponse.class, true, false);
    }

    @Override
    public Future getAccountInfo(ContributionParams paramas, BusinessCallBack<BaseHttpResponse<AccountModel>> cll) {
        // getAccountInfo and getAccountNum take ContributionParams, while getAccountRecords and
        // getAccountRecordDetail take CommentParams; the payloads are AccountModel, a list of
        // AccountRecordModel, AccountRecordDetailModel and AccountGoodsModel.UserAccountBean.
        Type type = new TypeToken<BaseHttpResponse<AccountModel>>() {}.getType();
        return doTask(cll, "get_personal_gift",
                paramas,type, true, false);
    }

    @Override
    public Future getAccountRecords(CommentParams paramas, BusinessCallBack<BaseHttpResponse<ArrayList<AccountRecordModel>>> cll) {
        Type type = new TypeToken<BaseHttpResponse<ArrayList<AccountRecordModel>>>() {}.getType();
        return doTask(cll, "economic_consume_log",
                paramas,type, true, false);
    }

    @Override
    public Future getAccountRecordDetail(CommentParams paramas, BusinessCallBack<BaseHttpResponse<AccountRecordDetailModel>> cll) {
        Type type = new TypeToken<BaseHttpResponse<AccountRecordDetailModel>>() {}.getType();
        return doTask(cll, "economic_consume_detail",
                paramas,type, true, false);
    }
    @Override
    public Future getAccountNum(ContributionParams paramas, BusinessCallBack<BaseHttpResponse<AccountGoodsModel.UserAccountBean>> cll) {
        // The nested UserAccountBean class is named through its enclosing AccountGoodsModel inside
        // the TypeToken.
        Type type = new TypeToken<BaseHttpResponse<AccountGoodsModel.UserAccountBean>>() {}.getType();
        return doTask(cll, "economic_uer_useraccount",
                paramas,type, true, false);
    }
    @Override
    public Future getAccountGoodsInfo(UserParams userParams, BusinessCallBack<BaseHttpResponse<AccountGoodsModel>> cll) {
        Type type = new TypeToken<BaseHttpResponse<AccountGoodsModel>>() {}.getType();
        // The only account call that takes UserParams.
        return doTask(cll, "economic_account_goods_list",
                userParams,type, true, false);
    }



    @Override
    public Future getFansContribution(ContributionParams paramas, BusinessCallBack<ContributionResponse> cll) {
        // The three contribution calls share ContributionParams and ContributionResponse and
        // differ only in action: list2user, list2userbytime and mylist2user.
        return doTask(cll, "fanscontribution_list2user",
                paramas,ContributionResponse.class, true, false);
    }
    @Override
    public Future getFansGiftByTime(ContributionParams paramas, BusinessCallBack<ContributionResponse> cll) {
        return doTask(cll, "fanscontribution_list2userbytime",
                paramas,ContributionResponse.class, true, false);
    }


    @Override
    public Future getMyselfFansContribution(ContributionParams paramas, BusinessCallBack<ContributionResponse> cll) {
        return doTask(cll, "fanscontribution_mylist2user",
                paramas,ContributionResponse.class, true, false);
    }
    @Override
    public Future searchFriend(FriendByKeyWordParamas paramas, BusinessCallBack<BaseHttpResponse<ArrayList<UserModel>>> cll) {
        // The payload is a list of UserModel, so each friend or fan arrives in the same shape as a
        // single-user lookup.
        Type type = new TypeToken<BaseHttpResponse<ArrayList<UserModel>>>() {}.getType();
        return doTask(cll, "live_queryFriendsOrFans",
                paramas,type, true, false);
    }
    @Override
    public Future LiveSendGift(LiveSendGiftParams cover, BusinessCallBack<BaseHttpResponse> cll) {
        Type type = new TypeToken<BaseHttpResponse>() {}.getType();
        return doTask(cll, "backpack_sendGift",
                cover,type, true, false);
    }

    @Override
    public Future getRecommendFriends(RecommendFriendsParamas paramas, BusinessCallBack<UserListResponse> cll) {
        // Answers with the same UserListResponse as searchUsers.
        return doTask(cll, "recommend_systemFriends_getList",
                paramas,UserListResponse.class, true, false);
    }

    @Override
    public Future getIdentifyInfo(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<IdentifyModel>> cll) {
        // getIdentifyInfo, getCustomerServiceInfo, getScanInfo and getVipInfo each wrap a
        // different payload model in BaseHttpResponse through a TypeToken.
        Type type = new TypeToken<BaseHttpResponse<IdentifyModel>>() {}.getType();
        return doTask(cll, "user_queryIdentityById",
                paramas,type, true, false);
    }
    @Override
    public Future getCustomerServiceInfo(GetCustomerSParams cover, BusinessCallBack<BaseHttpResponse<CustomerSInfo>> cll) {
        Type type = new TypeToken<BaseHttpResponse<CustomerSInfo>>() {}.getType();
        return doTask(cll, "customerService_getInfo",
                cover,type, true, false);
    }

    @Override
    public Future getScanInfo(GetScanInfoParams paramas, BusinessCallBack<BaseHttpResponse<ToViewResponse>> cll) {
        Type type = new TypeToken<BaseHttpResponse<ToViewResponse>>() {}.getType();
        return doTask(cll, "qrcode_scanCode",
                paramas,type, true, false);
    }

    @Override
    public Future getVipInfo(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<VipTimeModel>> cll) {
        Type type = new TypeToken<BaseHttpResponse<VipTimeModel>>() {}.getType();
        return doTask(cll, "get_user_vip",
                paramas,type, true, false);
    }

    @Override
    public Future getThirdPartFriends(ThirdPartFriendsParams params, BusinessCallBack<ThirdUserListResponse> cll) {
        // getThirdPartFriends and reportThirdPartFriends pass plain class literals, since neither
        // response type needs type arguments.
        return doTask(cll, "recommend_thirdPartFriends_getList",
                params,ThirdUserListResponse.class, true, false);
    }

    @Override
    public Future reportThirdPartFriends(ReportThirdPartFriendsParams params, BusinessCallBack<BaseHttpResponse> cll) {
        return doTask(cll, "recommend_thirdPartFriends_reportInfo",
                params,BaseHttpResponse.class, true, false);
    }
    @Override
    public Future share_appurl(ShareUrlParams params, BusinessCallBack<BaseHttpResponse> cll) {
        // share_appurl and share_check_shareapp use action names identical to their method names
        // and expect no typed payload.
        Type type = new TypeToken<BaseHttpResponse>() {}.getType();
        return doTask(cll, "share_appurl",
                params,type, true, false);
    }
    @Override
    public Future share_check_shareapp(TLBaseParamas params, BusinessCallBack<BaseHttpResponse> cll) {
        Type type = new TypeToken<BaseHttpResponse>() {}.getType();
        return doTask(cll, "share_check_shareapp",
                params,type, true, false);
    }

    @Override
    public Future addFlows(AddFlowsParams paramas, BusinessCallBack<BaseHttpResponse<AddFlowsModel>> cll) {
        // Uses AddFlowsParams, unlike addFlow's AddBlackParams, and expects an AddFlowsModel
        // payload.
        Type type = new TypeToken<BaseHttpResponse<AddFlowsModel>>() {}.getType();
        return doTask(cll, "relation_flowUserAll",
                paramas,type, true, false);
    }

    @Override
    public Future getRelation(GetRelationParams paramas, BusinessCallBack<RelationResponse> cll) {
        // RelationResponse has no type arguments of its own, so this Type is equivalent to the
        // RelationResponse class.
        Type type = new TypeToken<RelationResponse>() {}.getType();
        return doTask(cll, "relation_get_relation",
                paramas,type, true, false);
    }

}
