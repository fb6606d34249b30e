/*
 * Holds a class notice and reads its receipt state from the text code is_receipt.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A class notice. is_receipt: "0" no receipt asked, "1" asked, "2" given.
 */
public class NoticeData {
	public String id;
	public String content;
	public String create_time;
	public String is_receipt;

	public static NoticeData parse(JsonObject object) {
		if (object == null) return null;
		NoticeData rt = new NoticeData();
		rt.id = object.getString("id");
		rt.content = object.getString("content");
		rt.create_time = object.getString("create_time");
		rt.is_receipt = object.getString("is_receipt");
		return rt;
	}

	/**
	 * True only for "2". A null or unknown code makes both this check and dontReceipt return
	 * false.
	 */
	public boolean isReceipted() {
		return "2".equals(is_receipt);
	}

	public boolean dontReceipt() {
		return "0".equals(is_receipt);
	}
}
