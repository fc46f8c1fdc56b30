/*
 * Serves the member-list request through one shared executor. getInstance lazily creates a single
 * MemberNet. getMemberList passes the params and callback to the inherited doTask under the name
 * get_vip_list, together with a Gson type for the reply.
 */
package com.brabevel.net.business.member.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.member.IMemberNet;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class MemberNet extends NetWorkExcutor implements IMemberNet {
    /**
     * volatile, combined with the second null check under the class lock, ensures that other
     * threads see a fully constructed instance and that at most one instance is ever created.
     */
    private static volatile MemberNet businiss;

    private MemberNet() {
    }

    public static MemberNet getInstance() {
        if (businiss == null) {
            synchronized (MemberNet.class) {
                if (businiss == null) {
                    businiss = new MemberNet();
                }
            }
        }

        return businiss;
    }

    @Override
    public Future getMemberList(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ArrayList<MemberGModel>>> back) {
        // The anonymous TypeToken subclass captures the full generic type
        // BaseHttpResponse<ArrayList<MemberGModel>>, which a plain class literal would erase.
        return doTask(back, "get_vip_list", paramas,
                new TypeToken<BaseHttpResponse<ArrayList<MemberGModel>>>() {
                }.getType(), true, false);
    }
}
