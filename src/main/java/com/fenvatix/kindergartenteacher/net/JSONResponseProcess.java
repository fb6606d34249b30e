package com.fenvatix.kindergartenteacher.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvatix.kindergartenteacher.LoginTecActivity;
import com.fenvatix.kindergartenteacher.base.set.LoginInfoData;
import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;

/**
 * Reads the server's envelope {"code":200,"message":"..","data":{..}} on the main thread:
 * 200 hands the whole body to success, any other code goes to fail with the server's message.
 * 512 (not logged in) also clears the stored login and opens the password login.
 */
public class JSONResponseProcess {
	/** Opens the login page on a 512: the application (MyApplication) until MainTabActivity sets itself. */
	public static Context context;

	static void process(int httpCode, String body, MyHttpUtils.OnNetCallBack callBack) {
		if (body == null) {
			callBack.fail(MyHttpUtils.NetError, "网络连接失败，请检查网络");
			return;
		}
		JsonObject object = JsonObject.parse(body);
		if (object == null || object.getString("code") == null) {
			callBack.fail(httpCode, "服务器返回数据错误 (" + httpCode + ")");
			return;
		}
		int rt = Integer.parseInt(object.getString("code"));
		if (rt == RequstManagerWraper.ResponseDataOK) {
			saveLogin(object.getJsonObject("data"));
			callBack.success(body);
			return;
		}
		if (rt == RequstManagerWraper.ResponseDataNotLogin_Err) {
			MyappInfo.get_LoginInfoData().logout();
			Intent intent = new Intent(context, LoginTecActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		callBack.fail(rt, object.getString("message"));
	}

	/** Keeps data.userId, data.token and data.classId whenever a reply carries them. */
	private static void saveLogin(JsonObject data) {
		if (data == null) return;
		LoginInfoData login = MyappInfo.get_LoginInfoData();
		if (data.getString("userId") != null) login.set_userId(data.getString("userId"));
		if (data.getString("token") != null) login.set_token(data.getString("token"));
		if (data.getString("classId") != null) login.set_classId(data.getString("classId"));
	}
}
