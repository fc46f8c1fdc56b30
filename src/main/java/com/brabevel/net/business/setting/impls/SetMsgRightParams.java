/*
 * Parameters for both set-permission calls: the chosen right is sent as its decimal string in
 * ${right_property}, so 2 becomes "2".
 */
package com.brabevel.net.business.setting.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SetMsgRightParams extends TLBaseParamas {

	public SetMsgRightParams(int right) {
		params.put("${right_property}", String.valueOf(right));
	}
}
