/*
 * Small flags kept in the setting preferences file: whether the profile is complete, whether two
 * help screens were seen, and whether there are unread messages. Each getPreferences call wraps
 * the file anew; the values persist, and every write commits at once. init must run first.
 */
package com.fenvatix.kindergartenteacher.base.set;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（引导页是否看过、未读消息等）
 */
public class Setting {

	private static Context context;

	private final SharedPreferences sp;

	private Setting(SharedPreferences sp) {
		this.sp = sp;
	}

	/**
	 * 由 MyApplication 调用
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Setting getPreferences() {
		return new Setting(context.getSharedPreferences("setting", Context.MODE_PRIVATE));
	}

	/**
	 * 资料是否已完善
	 */
	public void saveCompletPageLogin(boolean complet) {
		sp.edit().putBoolean("complet_page_login", complet).commit();
	}

	/**
	 * False until setWelcome_homeHelp runs; only that setter writes true.
	 */
	public boolean getWelcome_homeHelp() {
		return sp.getBoolean("welcome_home_help", false);
	}

	public void setWelcome_homeHelp() {
		sp.edit().putBoolean("welcome_home_help", true).commit();
	}

	/**
	 * Same rule as above, with setFriend_Help.
	 */
	public boolean getFriend_Help() {
		return sp.getBoolean("friend_help", false);
	}

	public void setFriend_Help() {
		sp.edit().putBoolean("friend_help", true).commit();
	}

	public void setHasUnreadMessage(boolean has) {
		sp.edit().putBoolean("unread_message", has).commit();
	}

	public boolean hasUnreadMessage() {
		return sp.getBoolean("unread_message", false);
	}
}
