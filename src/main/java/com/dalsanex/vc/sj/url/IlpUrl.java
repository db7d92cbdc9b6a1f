/*
 * Holds the rescue-driver endpoints as constants fixed at class load. Most of them append
 * "&app_com=com_rescue&task=..." to URL_TITLE, which uses method=appSev. The finish, abandon and
 * respond calls use method=save on the same base. Account-wide addresses are taken from
 * HttpUrlsHelper.
 */
package com.dalsanex.vc.sj.url;

import com.dalsanex.vc.util.HttpUrlsHelper;

/**
 * 救援司机端接口地址: each one a full URL to which the callers append "&k=v" parameters.
 */
public class IlpUrl {
	/**
	 * URL_TITLE already carries a query, so every suffix starts with "&", and so does the
	 * HttpParamsHelper.toString() text that callers append.
	 */
	public static final String URL_TITLE = HttpUrlsHelper.URL_TITLE
			+ "index.php?com=com_appService&method=appSev";

	public static final String login = HttpUrlsHelper.LOGIN_URL;
	public static final String update = HttpUrlsHelper.UPDATE_APP_URL;
	public static final String editPwd = HttpUrlsHelper.CHANGE_PWD_URL;
	public static final String captcha = HttpUrlsHelper.SEEK_PASSWORD_URL;
	public static final String seek = HttpUrlsHelper.RESET_PWD_URL;
	public static final String app = HttpUrlsHelper.ABOUT_APP_URL;
	public static final String about = HttpUrlsHelper.ABOUT_US_URL;
	public static final String JpushUrl = URL_TITLE
			+ "&app_com=com_pcenter&task=app_jpush";

	public static final String userInfo = HttpUrlsHelper.USER_INFOR_URL;
	public static final String on_off = URL_TITLE
			+ "&app_com=com_rescue&task=onoff";
	public static final String exit = URL_TITLE
			+ "&app_com=com_rescue&task=logout";
	public static final String upLat = URL_TITLE
			+ "&app_com=com_rescue&task=uplat";

	public static final String orders = URL_TITLE
			+ "&app_com=com_rescue&task=orderlist";
	public static final String help_reason = URL_TITLE
			+ "&app_com=com_rescue&task=helpinfo";
	/**
	 * This one and the next two are built from HttpUrlsHelper.URL_TITLE directly, because they
	 * need method=save instead of appSev.
	 */
	public static final String overHelp = HttpUrlsHelper.URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_rescue&task=finish";
	public static final String notOverHelp = HttpUrlsHelper.URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_rescue&task=abandon";
	/**
	 * Order_Respond and Service_detail both read a single order from here by its auto_id.
	 */
	public static final String orderView = URL_TITLE
			+ "&app_com=com_rescue&task=orderview";
	/**
	 * Order_Respond.respond posts the order's auto_id here to take the order.
	 */
	public static final String respond = HttpUrlsHelper.URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_rescue&task=respond";
	/**
	 * ServiceActivity appends a page number to this for each page of history.
	 */
	public static final String service = URL_TITLE
			+ "&app_com=com_rescue&task=history";
}
