/*
 * Holds one parent's receipt of a notice, with the parent's summary parsed by UserSimpleInfoData.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * One parent's receipt of a notice. is_receipt "1" asked, "2" given (at receipt_time).
 */
public class ReceiptData {
	public String is_receipt;
	public String receipt_time;
	/**
	 * Null when the response has no user_info object, so check it before reading nick or avator.
	 */
	public UserSimpleInfoData user_info;

	public static ReceiptData parse(JsonObject object) {
		if (object == null) return null;
		ReceiptData rt = new ReceiptData();
		rt.is_receipt = object.getString("is_receipt");
		rt.receipt_time = object.getString("receipt_time");
		rt.user_info = UserSimpleInfoData.parse(object.getJsonObject("user_info"));
		return rt;
	}
}
