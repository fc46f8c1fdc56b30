/*
 * Serves as the entry point to the network layer: it sets up shared request parameters and error
 * texts, and hands out the module objects declared by INetFactory. init seeds SharedPrefsStore,
 * ServerParamsUtils and ResourceIdConverterHttpUrl. setErrorTxt, setLanguage and setLanguageId
 * write static fields of other classes, so their values are process-wide and the last call wins.
 * Every getter delegates to that module's own getInstance, so this class holds no module state of
 * its own.
 */
package com.brabevel.net.business.factory;

import android.content.Context;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.feed.IFeedNet;
import com.brabevel.net.business.feed.impls.FeedNet;
import com.brabevel.net.business.karaoke.IKaraokeNet;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.live.ILiveNet;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.log.ILogNet;
import com.brabevel.net.business.log.impls.LogNet;
import com.brabevel.net.business.login.ILoginNet;
import com.brabevel.net.business.login.impls.LoginNet;
import com.brabevel.net.business.member.IMemberNet;
import com.brabevel.net.business.member.impls.MemberNet;
import com.brabevel.net.business.pay.IPayNet;
import com.brabevel.net.business.pay.impls.PayNet;
import com.brabevel.net.business.rank.IRankList;
import com.brabevel.net.business.rank.impls.RankListNet;
import com.brabevel.net.business.setting.ISettingNet;
import com.brabevel.net.business.setting.impls.SettingNet;
import com.brabevel.net.business.system.ISystemBusiness;
import com.brabevel.net.business.system.impls.SystemBusiness;
import com.brabevel.net.business.topic.ITopicNet;
import com.brabevel.net.business.topic.impls.TopicNet;
import com.brabevel.net.business.ugc.IUgcNet;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.upload.UploadNet;
import com.brabevel.net.business.upload.impls.IUpload;
import com.brabevel.net.business.user.IUserNet;
import com.brabevel.net.business.user.impls.UserNet;

public class NetFactory implements INetFactory {
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this one object.
     */
    static NetFactory factory = new NetFactory();

    public static NetFactory getInstance() {
        return factory;
    }

    private NetFactory() {

    }

    /**
     * Copies the three texts into static fields of NetWorkExcutor, replacing earlier values for
     * every caller.
     */
    public void setErrorTxt(String networkErrorTxt, String businessErrorTxt, String unknownErrorTxt){
        NetWorkExcutor.NETWORK_ERROR_TXT = networkErrorTxt;
        NetWorkExcutor.BUSINESS_ERROR_TXT = businessErrorTxt;
        NetWorkExcutor.UNKNOWN_ERROR_TXT = unknownErrorTxt;
    }

    /**
     * Each setup step gets the application context rather than the one passed in, so these
     * long-lived singletons do not keep a short-lived Activity alive.
     */
    public void init(Context context, int appKey, String key, String channelId, String deviceId, String token) {
        SharedPrefsStore.getInstance().open(context.getApplicationContext());
        ServerParamsUtils.init(context.getApplicationContext(), appKey, key, channelId, deviceId, token);
        ResourceIdConverterHttpUrl.getInstance().init("RalnenixTools");
    }

    @Override
    public ILoginNet getLoginNet() {
        return LoginNet.getInstance();
    }

    @Override
    public IKaraokeNet getKaraokeNet() {
        return KaraokeNet.getInstance();
    }

    @Override
    public ILiveNet getLiveNet() {
        return LiveNet.getInstance();
    }

    @Override
    public ILogNet getLogNet() {
        return LogNet.getInstance();
    }

    @Override
    public IMemberNet getMemberNet() {
        return MemberNet.getInstance();
    }

    @Override
    public IPayNet getPayNet() {
        return PayNet.getInstance();
    }

    @Override
    public IRankList getRankListNet() {
        return RankListNet.getInstance();
    }

    @Override
    public IUserNet getUserNet() {
        return UserNet.getInstance();
    }

    @Override
    public ISettingNet getSettingNet() {
        return SettingNet.getInstance();
    }

    @Override
    public IFeedNet getFeedNet() {
        return FeedNet.getInstance();
    }

    @Override
    public ITopicNet getTopicNet() {
        return TopicNet.getInstance();
    }

    /**
     * Forwards its Context, unlike the other getters, because SystemBusiness.getInstance requires
     * one.
     */
    @Override
    public ISystemBusiness getSystemBusiness(Context context) {
        return SystemBusiness.getInstance(context);
    }

    @Override
    public IUgcNet getUgcNet() {
        return UgcNet.getInstance();
    }

    @Override
    public IUpload getUpLoadNet() {
        return UploadNet.getInstance();
    }

    /**
     * An instance method, while setLanguageId is static. Both write static fields of
     * ServerParamsUtils, so either change affects every reader of those fields.
     */
    public void setLanguage(String language) {
        ServerParamsUtils.language = language;
    }


    /**
     * Static, so it can be called without first obtaining the factory through getInstance.
     */
    public static void setLanguageId(String languageId) {
        ServerParamsUtils.languageId = languageId;
    }
}
