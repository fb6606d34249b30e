/*
 * Builds server endpoint URLs by appending fixed route paths to ApiUrl, and names the numeric
 * response codes. Codes 200, 400, 404 and 500 follow their HTTP meanings, while 510 to 518 are
 * app-specific. Each static method returns a freshly concatenated string; no state is kept beyond
 * the constants.
 */
package com.fenvatix.kindergartenteacher.net.wraper;

public class RequstManagerWraper {
	/**
	 * Ends with a slash because each route is appended with no separator, e.g. ApiUrl +
	 * "jxttMember/login" gives the full login address.
	 */
	public static final String ApiUrl = "https://api.school.example/";
	public static final String H5Url = "https://h5.school.example/";
	public final String TAG = "com.fenvatix.kindergartenteacher.plugin.net.wraper.RequstManagerWraper";



	public static String getSetUMPushTokenUrl() {
		return ApiUrl + "jxttMember/pushToken";
	}

	/**
	 * The only route under jxtPublic rather than a member prefix.
	 */
	public static String sendVerifyNum() {
		return ApiUrl + "jxtPublic/sendVerifyNum";
	}

	/**
	 * login and loginTec both end in "login" but use the two different prefixes jxtpMember and
	 * jxttMember, so they reach different routes.
	 */
	public static String login() {
		return ApiUrl + "jxtpMember/login";
	}

	public static String loginTec() {
		return ApiUrl + "jxttMember/login";
	}

	public static String register() {
		return ApiUrl + "jxttMember/register";
	}

	public static String loginTecSms() {
		return ApiUrl + "jxttMember/smsLogin";
	}

	public static String getmsgListUrl() {
		return ApiUrl + "jxttMember/msgList";
	}

	public static String getHolidayListUrl() {
		return ApiUrl + "jxtpMember/getHolidayList";
	}

	public static String revertPwdUrl() {
		return ApiUrl + "jxttMember/revertPwd";
	}

	public static String getnoticeListUrl() {
		return ApiUrl + "jxttClass/noticeList";
	}

	public static String getnoticeUrl() {
		return ApiUrl + "jxttClass/notice";
	}

	public static String addNoticeUrl() {
		return ApiUrl + "jxttClass/addNotice";
	}

	public static String delStdUrl() {
		return ApiUrl + "jxttClass/delStd";
	}

	public static String leaveApproveUrl() {
		return ApiUrl + "jxttClass/leaveApprove";
	}

	public static String getstdListUrl() {
		return ApiUrl + "jxttClass/stdList";
	}

	public static String leaveListUrl() {
		return ApiUrl + "jxttClass/leaveList";
	}

	// 确认通知已读
	public static String getnoticeConfirmUrl() {
		return ApiUrl + "jxtpMember/noticeConfirm";
	}

	/**
	 * Maps to completeInfo under jxtpMember, while saveInfo and geteditInfoUrl use jxttMember
	 * routes.
	 */
	public static String updateUserInfo() {
		return ApiUrl + "jxtpMember/completeInfo";
	}

	public static String saveInfo() {
		return ApiUrl + "jxttMember/saveInfo";
	}

	public static String joinClass() {
		return ApiUrl + "jxtpMember/joinClass";
	}

	/**
	 * Uses the jxtpEvent prefix, while addEventUrl below uses jxttEvent.
	 */
	public static String addHolidayUrl() {
		return ApiUrl + "jxtpEvent/addHoliday";
	}

	public static String addEventUrl() {
		return ApiUrl + "jxttEvent/addEvent";

	}

	/**
	 * Maps to the index route under jxttEvent, as getCenterInfo does under jxttClass.
	 */
	public static String getSchenuleList() {
		return ApiUrl + "jxttEvent/index";
	}

	public static String getMemberInfoUrl() {
		return ApiUrl + "jxtpMember/getMemberInfo";
	}

	public static String geteditInfoUrl() {
		return ApiUrl + "jxttMember/editInfo";
	}

	public static String getTextbookList() {
		return ApiUrl + "jxttBook/getTextbookList";
	}

	public static String getPhotoList() {
		return ApiUrl + "jxtpMember/getPhotoList";
	}

	public static String getAlbumList() {
		return ApiUrl + "jxttClass/album";
	}

	public static String getDeletePictureUrl() {
		return ApiUrl + "jxttClass/delPhoto";
	}

	public static String getCenterInfo() {
		return ApiUrl + "jxttClass/index";
	}

	/**
	 * Returns the same URL as getPhotoList.
	 */
	public static String getMyselfPhoto() {
		return ApiUrl + "jxtpMember/getPhotoList";
	}

	public static String getEventList() {
		return ApiUrl + "jxttEvent/eventList";
	}

	/**
	 * Despite the delete name, this points at the endEvent route.
	 */
	public static String getDeleteEventUrl() {
		return ApiUrl + "jxttEvent/endEvent";
	}

	public static String getUploadPicUrl() {
		return ApiUrl + "jxttClass/uploadPic";
	}

	public static String getLogoutUrl() {
		return ApiUrl + "jxttMember/logout";
	}



	// 请求被拒绝
	public static final int ResponseContentBeRefuse_Err = 518;

	// 摘要错误
	public static final int ResponseDataDigest_Err = 510;

	// 已提交
	public static final int ResponseDataRepetSumbit_Err = 511;

	// 未登录
	public static final int ResponseDataNotLogin_Err = 512;
	// 重复登录
	public static final int ResponseDataRepeatLogin_Err = 513;

	// 用户资料未完善
	public static final int ResponseUserDataNoComplete_Err = 515;

	// 账号未绑定
	public static final int ResponseUserDataNoBind_Err = 517;

	// 正常返回
	public static final int ResponseDataOK = 200;

	// 参数错误
	public static final int ResponseDataArgument_Err = 400;

	// Api接口不存在
	public static final int ResponseDataApi_Err = 404;

	// 服务器未处理的异常
	public static final int ResponseDataServer_Err = 500;

}
