/*
 * Declares an empty BaseModel subtype with no fields or parcel logic of its own.
 */
package com.brabevel.net.business.user.impls.gift;

import com.brabevel.net.business.system.model.BaseModel;

public class GiftListModel extends BaseModel {

}
