package com.fenvatix.kindergartenteacher.base;

/**
 * 普通界面的基类，与 MyBaseFragmentActivity 相同
 */
public abstract class MybaseActivity extends MyBaseFragmentActivity {
}
