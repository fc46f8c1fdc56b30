/*
 * Declares the accessors through which callers obtain each business network module, such as login,
 * payment, UGC and upload. Callers therefore depend on these interfaces rather than on concrete
 * classes.
 */
package com.brabevel.net.business.factory;

import android.content.Context;

import com.brabevel.net.business.feed.IFeedNet;
import com.brabevel.net.business.karaoke.IKaraokeNet;
import com.brabevel.net.business.live.ILiveNet;
import com.brabevel.net.business.log.ILogNet;
import com.brabevel.net.business.login.ILoginNet;
import com.brabevel.net.business.member.IMemberNet;
import com.brabevel.net.business.pay.IPayNet;
import com.brabevel.net.business.rank.IRankList;
import com.brabevel.net.business.setting.ISettingNet;
import com.brabevel.net.business.system.ISystemBusiness;
import com.brabevel.net.business.topic.ITopicNet;
import com.brabevel.net.business.ugc.IUgcNet;
import com.brabevel.net.business.upload.impls.IUpload;
import com.brabevel.net.business.user.IUserNet;

public interface INetFactory {
    ILoginNet getLoginNet();

    IKaraokeNet getKaraokeNet();

    ILiveNet     getLiveNet();

    public ILogNet getLogNet();

    public IMemberNet getMemberNet(); //会员业务

    IPayNet getPayNet(); //支付业务

    public IRankList getRankListNet();

    IUserNet getUserNet();

    ISettingNet getSettingNet();

    IFeedNet getFeedNet();

    ITopicNet getTopicNet();

    /**
     * The only accessor that takes a Context, which NetFactory passes on to
     * SystemBusiness.getInstance.
     */
    ISystemBusiness getSystemBusiness(Context context);  //系统业务

    IUgcNet getUgcNet();  //ugc业务

    IUpload getUpLoadNet();
}
