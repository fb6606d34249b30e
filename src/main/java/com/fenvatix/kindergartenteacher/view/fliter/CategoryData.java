/*
 * Holds one category node with id, parent id, display name and a checked flag, filled from a JSON
 * object by parser. A parent_id of "0" marks a top-level node: addData keeps only those in a flat
 * list, while addChild attaches non-root nodes under the node whose id they name. Equality rests
 * on id alone.
 */
package com.fenvatix.kindergartenteacher.view.fliter;

import android.text.TextUtils;

import com.fenvatix.kindergartenteacher.json.JsonObject;

import java.util.ArrayList;

public class CategoryData {
	public final String TAG="com.db.sublist.subjectListData";
	
	public CategoryData() {
		
	}

	public CategoryData(String id, String parent_id, String name) {
		this.id = id;
		this.parent_id = parent_id;
		this.name = name;
	}

	public String id = "";
	public String parent_id = "";
	public String name = "";
	public String checked = "0";

	public static CategoryData parser(JsonObject object) {
		CategoryData rt = new CategoryData();
		rt.id = object.getString("id");
		rt.parent_id = object.getString("parent_id");
		rt.name = object.getString("name");
		rt.checked = object.getString("checked");
		return rt;
	}

	public boolean addChild(CategoryData child) {
		// Rejects null, top-level nodes and nodes belonging to another parent; the child list is
		// created on the first accepted child.
		if (child != null && !TextUtils.equals(child.parent_id, "0") && TextUtils.equals(child.parent_id, id)) {
			if (childs == null) {
				childs = new ArrayList<CategoryData>();
			}
			childs.add(child);
			return true;
		}
		return false;
	}

	public ArrayList<CategoryData> childs;

	public static <T extends CategoryData> boolean addData(ArrayList<T> datas, T child) {
		// A node with parent_id "2" is refused and false is returned, leaving the list untouched.
		if (TextUtils.equals(child.parent_id, "0")) {
			datas.add(child);
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean rt=super.equals(o);
		if(rt){
			return true;
		}
		if(!(o instanceof CategoryData)){
			return false;
		}
		CategoryData d=(CategoryData)o;
		if(!TextUtils.equals(d.id, id)){
			return false;
		}
		return true;
	}

	public String toString2() {
		StringBuilder sb = new StringBuilder();
		sb.append("CategoryData");
		sb.append(" [id=").append(id).append("\n");
		sb.append(" parent_id=").append(parent_id).append("\n");
		sb.append(" name=").append(name).append("\n");
		sb.append(" childs=").append("\n");
		sb.append(" checked=").append(checked).append("]");
		return sb.toString();
	}

}
