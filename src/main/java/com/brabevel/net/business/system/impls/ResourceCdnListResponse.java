/*
 * Binds the generic reply type to a list of ResourceCdnModel, so the CDN-list reply can be parsed
 * from a plain class.
 */
package com.brabevel.net.business.system.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.model.ResourceCdnModel;

import java.util.ArrayList;

public class ResourceCdnListResponse extends  BaseHttpResponse<ArrayList<ResourceCdnModel>>{

}
