package com.fenvatix.kindergartenteacher.view.fliter;

/**
 * 功能：抽象定义显示与隐藏方法
 */

public interface ViewBaseAction {
	/**
	 * 显示menu
	 */
	void showMenu();

	/**
	 * 隐藏menu
	 */
	void hideMenu();
}
