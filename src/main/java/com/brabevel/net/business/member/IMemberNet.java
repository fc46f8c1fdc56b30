/*
 * Declares the member-list call: given request params, it returns a Future for the pending work
 * and delivers a BaseHttpResponse holding a list of MemberGModel to the callback.
 */
package com.brabevel.net.business.member;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.member.impls.MemberGModel;

import java.util.ArrayList;
import java.util.concurrent.Future;

public interface IMemberNet
{

    Future getMemberList(TLBaseParamas paramas, BusinessCallBack<BaseHttpResponse<ArrayList<MemberGModel>>> back);
}
