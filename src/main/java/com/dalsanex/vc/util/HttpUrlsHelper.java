/*
 * Holds the server addresses the app requests, as string constants. Most are URL_TITLE followed by
 * index.php and a query naming com, a method of save or appSev, an app_com module and a task, and
 * some also fix parameters such as row or type. These final strings are compile-time constants, so
 * Java copies their values into each class that reads them, and a change here reaches a caller
 * only once that caller is recompiled. Callers append more query parameters to these strings, as
 * PullListViewHelper does with the page number.
 */
package com.dalsanex.vc.util;

public class HttpUrlsHelper {
	/**
	 * The only mutable field, a shared static that stays null until some code assigns it; none of
	 * the addresses below include it.
	 */
	public static String UUID;

	/**
	 * Every address built from URL_TITLE starts with this base, so moving the app to another
	 * server mostly means changing this one value.
	 */
	public static final String URL_TITLE = "https://www.shopcircle.example/app/";
	/**
	 * Login, registration, password edits, info edits, password code and password reset all use
	 * method=save with app_com=com_passport, and only the task value tells them apart; for example
	 * LOGIN_URL expands to URL_TITLE plus
	 * index.php?com=com_appService&method=save&app_com=com_passport&task=app_doLogin.
	 */
	public static final String LOGIN_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_passport&task=app_doLogin";
	public static final String REGISTER_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_passport&task=app_corpreg";
	public static final String CHANGE_PWD_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_passport&task=app_editPwd";
	public static final String EDIT_INFO_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_passport&task=app_editInfo";
	/**
	 * Member info goes to the com_pcenter module with method=appSev, not to com_passport like the
	 * entries above.
	 */
	public static final String USER_INFOR_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=memberInfo";

	/**
	 * Written as a complete literal instead of starting from URL_TITLE, so changing URL_TITLE
	 * leaves this address as it is.
	 */
	public static final String USER_ORDERS_URL = "https://192.168.1.154/mmq/index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=orderlist";
	public static final String USER_UNORDERS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=unorderlist";
	public static final String USER_OKORDERS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=okorderlist";
	public final static String USER_CANCELORDERS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=cancelorder";
	public static final String USER_ADDRESS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=addrlist";

	/**
	 * The same string as USER_ADDRESS_URL, task=addrlist, so both names reach one endpoint.
	 */
	public static final String COMMON_ADDRESS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=addrlist";

	public static final String GET_Qiang_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_shoporder&task=responseGrapOrder";

	/**
	 * ORDER_LIST_URL and ORDER_VIEW_URL use com_corpcenter, while ORDER_DETAIL_URL further down
	 * reaches an orderview task in com_pcenter, so pick the constant by its module rather than by
	 * its name.
	 */
	public static final String ORDER_LIST_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderlist";
	public static final String ORDER_LIST_Respond_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_shoporder&task=responseOrder";

	public static final String ORDER_NOT = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=ordernot";
	public static final String ORDER_VIEW_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderView";

	/**
	 * Adding an address goes to com_shoporder, while deleting one and setting the default go to
	 * com_pcenter, so the address operations do not share a module.
	 */
	public static final String ADD_ADDRESS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_shoporder&task=addAddr";
	public static final String DELETE_ADDRESS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_delAddr";
	public static final String DEFAULT_ADDRESS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_setDefaultaddr";

	public static final String ADD_COLLECT_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_addCollect";
	public static final String COLLECT_URL_DELETE = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_delCollect";
	public static final String COMMODITY_COLLECT_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=profavlist";
	public static final String COMMERCIAL_COLLECT_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=corpfavlist";

	public static final String SEEK_PASSWORD_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_passport&task=app_pwdCode";

	public static final String RESET_PWD_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_passport&task=app_resetPwd";

	public static final String ORDER_DETAIL_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=orderview";
	public static final String SUBMIT_ORDER_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_shoporder&task=app_addOrder";
	/**
	 * CONFIRM_ORDER_URL reaches com_shopcart with task=app_addCart, whereas SUBMIT_ORDER_URL calls
	 * app_addOrder in com_shoporder.
	 */
	public static final String CONFIRM_ORDER_URL = URL_TITLE
			+ "index.php?com=com_appService&method=save&app_com=com_shopcart&task=app_addCart";

	/**
	 * UPDATE_APP_URL and SERVICE_PHONE_URL carry their type parameter inside the string, so
	 * callers need not append one.
	 */
	public static final String UPDATE_APP_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=getversion&type=2";
	public static final String FILTER_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=searchfilter";
	public static final String SERVICE_PHONE_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=getconfig&type=site_tel";
	public static final String TRANDE_AREA_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=getcitylists";

	/**
	 * Appended only to SEARCH_RESULT_LIST_URL and SHOP_PRODUCT_URL, so changing it alters the row
	 * value of both; other list addresses write their own row, such as row=8, row=16 or row=1.
	 */
	private static final String ROW_LIST_NUM = "&row=10";
	public static final String SHOP_HOME_INFOR_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=corpview";
	/**
	 * Uses the same shoplists task as SHOP_PRODUCT_URL but carries page=1, sort=4 and row=8
	 * itself, whereas SHOP_PRODUCT_URL leaves the page to the caller.
	 */
	public static final String SHOP_HOME_LIST_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=shoplists&page=1&sort=4&row=8";

	public static final String SEARCHE_RESULT_URL = "";
	public static final String RUM_HOTS_WORDS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=ctglists";
	public static final String RECOMMEND_WORDS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=gettrade&row=16";
	public static final String SEARCHE_HOTS = "";
	public static final String SEARCHE_TEXT_CHANGE_URL = "";
	public static final String PRODUCT_SEARCH_CHANGE_TEXT_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=searchtips&row=10";
	public static final String ADDRESS_SEARCH_CHANGE_TEXT_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=mapSearch_app";
	/**
	 * Expands to URL_TITLE plus
	 * index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=prolists&row=10, and a
	 * caller such as PullListViewHelper then appends the page parameters after it.
	 */
	public static final String SEARCH_RESULT_LIST_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=prolists"
			+ ROW_LIST_NUM;
	public final static String SHOP_PRODUCT_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=shoplists"
			+ ROW_LIST_NUM;

	public final static String PRODUCT_FIANL_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=proview";

	public final static String PRODUCT_FINAL_ATLAS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=proimage";

	public static final String ABOUT_US_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_article&task=view&optionid=1017";

	public static final String ABOUT_APP_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_article&task=view&optionid=1030";

	public final static String GET_MSGLIST_URL = URL_TITLE
			+ "index.php?com=com_appService&&method=appSev&app_com=com_corpcenter&task=corpMsgList";

	public final static String EDIT_MSGSTATUS_URL = URL_TITLE
			+ "index.php?com=com_appService&&method=appSev&app_com=com_corpcenter&task=corpMsgView";

	public final static String GET_SHOPINFO = URL_TITLE
			+ "index.php?com=com_appService&&method=appSev&app_com=com_corpcenter&task=corpManage";

	public final static String GET_INFO_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=getInfo";

	/**
	 * The five analysis addresses all use com_corpcenter with method=appSev and differ only in
	 * their task value.
	 */
	public final static String GET_TIMEANALYSIS_LIST = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=timeAnalysis";

	public final static String GET_REFUNDANALYSIS_LIST = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=refundAnalysis";

	public final static String GET_PROANALYSIS_LIST = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=proAnalysis";

	public final static String GET_CITYANALYSIS_LIST = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=cityAnalysis";

	public final static String GET_CTGANALYSIS_LIST = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=ctganAlysis";
	public final static String GET_NEAR_SHOP_GPS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=getmap";
	/**
	 * Shares the gettrade task with RECOMMEND_WORDS_URL and differs only in asking for row=1
	 * instead of row=16.
	 */
	public final static String GET_ADDRESS_GPS_URL = URL_TITLE
			+ "index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=gettrade&row=1";

}
