/*
 * Response type whose content is a list of setting key-value nodes, with nothing added to the base
 * response.
 */
package com.brabevel.net.business.system.model;

import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.ArrayList;

public class ServerTypeResponse extends BaseHttpResponse<ArrayList<SettingNoteModel>> {

}
