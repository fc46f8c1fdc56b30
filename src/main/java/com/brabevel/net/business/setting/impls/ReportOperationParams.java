/*
 * Parameters for the log reports: the constructor decides whether a single ${log} value is sent,
 * or a ${uid} and ${info} pair.
 */
package com.brabevel.net.business.setting.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ReportOperationParams extends TLBaseParamas {

	public ReportOperationParams( String log){
		params.put("${log}", log);
	}
	
	public ReportOperationParams( String uid, String info) {
		params.put("${uid}", uid);
		params.put("${info}", info);
	} 
}
