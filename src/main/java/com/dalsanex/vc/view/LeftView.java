/*
 * Builds the sliding left menu inside the left_view container: a header that depends on login
 * state, a one-pixel divider, then a fixed list of menu rows. init sets the layout, builds the
 * views, stores itself in the static instance and registers a receiver for
 * UserHomeActivity.action, and destroy must be called to unregister it. initData fetches corporate
 * data asynchronously, and a success status loads the corp image into userPhoto. repleace_header
 * posts IS_LOGIN so the static handler swaps the header at index 0 through instance, which init
 * must have set before that message is handled.
 */
package com.dalsanex.vc.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.LoginActivity;
import com.dalsanex.vc.MainActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.UserHomeActivity;
import com.dalsanex.vc.review.ShopReviewList;
import com.dalsanex.vc.settle.ShopSettle;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.vo.LineVo;
import com.alberio.framework.app.SlidingMenuActivity;
import com.alberio.framework.util.BaseMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeftView extends BaseMenuView {

	/**
	 * Message code that the static handler reads as "login state changed".
	 */
	public final static int IS_LOGIN = 1;

	/**
	 * Assigned at the end of init; the static handler reaches the view only through this field, so
	 * it must be set before any IS_LOGIN message is dispatched.
	 */
	public static LeftView instance;

	public static int time = 0;

	public static String sort;

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class. It
	 * overrides dispatchMessage, so messages are handled here directly rather than through
	 * handleMessage.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case IS_LOGIN:
				// 登录状态变化后替换左侧头部
				instance.repleaceLeftHeader();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each broadcast re-runs initData only, so the photo is fetched again while the header and
	 * rows stay as they are.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};

	/**
	 * Posts a message rather than rebuilding directly, so the header swap runs on the handler's
	 * looper thread whichever thread calls this.
	 */
	public void repleace_header() {
		Message msg = handler.obtainMessage();
		msg.what = IS_LOGIN;
		handler.sendMessage(msg);
	}

	/**
	 * Relies on the header being child 0, where initLeftHeader inserts it, then builds a new
	 * header for the current login state.
	 */
	protected void repleaceLeftHeader() {
		id(R.id.left_view).removeView(0);
		initLeftHeader();
	}

	/**
	 * The content view must be set before initView, because every step there looks up left_view.
	 */
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.left_sliding_view);
		initView();
		instance = this;
		// 注册广播接收器，收到广播后重新加载数据
		IntentFilter filter = new IntentFilter(UserHomeActivity.action);
		// Registered on the host activity; destroy removes it from the same activity.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	/** The host calls it when it is destroyed: the receiver registered in init goes with it. */
	public void destroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Order matters: the header goes to index 0 and its divider is appended, the data request runs
	 * in the background, and the menu rows are appended after the divider.
	 */
	private void initView() {

		initLeftHeader();
		initData();
		initLines();
	}

	/**
	 * Holds the last image URL set by refresh_data; the local url in initData shadows it.
	 */
	String url;

	/**
	 * Sends the user's name and MD5 password as ID and PWD, appended to the base URL by
	 * params.toString(), and bypasses the cache.
	 */
	private void initData() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser().getName());
		params.put("PWD", getUser().getMd5_pwd());

		String url = "https://www.market.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=corpManage";

		String path = url + params.toString();
		AsyncHttpClient.getAsyncNoCache(path, new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Only the first entry of the result list is used, and it is cast to a map without
				// a check.
				refresh_data((Map<String, Object>) result.getResult().get(0));
			}

		});

	}

	/**
	 * status is turned into a string, so a numeric 1 and the text "1" both give "1" and match. A
	 * missing status gives "null" and nothing changes.
	 */
	protected void refresh_data(Map<String, Object> map) {

		String status = map.get("status") + "";
		Map<String, Object> data = (Map<String, Object>) map.get("data");

		if ("1".equals(status)) {
			// Any failure while reading data.corp, such as a null data or corp, is swallowed, and
			// the photo stays as it was.
			try {
				Map<String, Object> corp = (Map<String, Object>) data
						.get("corp");
				// String concatenation turns a missing content_img into the text "null", and that
				// is what gets loaded.
				url = corp.get("content_img") +"";
				id(R.id.userPhoto).width(90).height(90).loadImg(url);

			} catch (Exception e) {
				// 数据解析失败
			}

		}

	}

	/**
	 * A full-width view one pixel tall with the left_solid background, appended at the end of
	 * left_view.
	 */
	private void addLine() {
		TextView line = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		line.setBackgroundResource(R.drawable.left_solid);
		line.setLayoutParams(params);
		id(R.id.left_view).addView(line);

	}

	/**
	 * Chooses the header from getUser().isLogin() at call time. Inserting at index 0 keeps it
	 * above the rows when it is rebuilt later, and the container gets 2 wdp of padding at top and
	 * bottom.
	 */
	private void initLeftHeader() {

		View header_view;
		if (getUser().isLogin()) {
			header_view = initLoginedHeader();
		} else {
			header_view = initDefaultHeader();
		}
		id(R.id.left_view)
				.addView(header_view, 0)
				.padding(0, 2 * ScreenAdaptiveHelper.wdp, 0,
						2 * ScreenAdaptiveHelper.wdp).getView();

		// During init the container holds only the header at this point, so this divider lands
		// right under it.
		addLine();
	}

	/**
	 * Greets the user with R.string.hollo, the user name and a full-width exclamation mark, with 2
	 * wdp padding on every side.
	 */
	private View initLoginedHeader() {

		CodeQuery result = inflate(R.layout.left_logined_header).padding(
				2 * ScreenAdaptiveHelper.wdp, 2 * ScreenAdaptiveHelper.wdp,
				2 * ScreenAdaptiveHelper.wdp, 2 * ScreenAdaptiveHelper.wdp);
		result.id(R.id.person_name).padding(ConstantParams.header_padding,
				ConstantParams.header_padding, ConstantParams.header_padding,
				ConstantParams.header_padding);
		result.id(R.id.person_name).text(
				getActivity().getString(R.string.hollo)
						+ getUser().getName() + "！");

		return result.getRoot();

	}

	/**
	 * Logged-out header with login and register buttons, each 16 by 8 wdp, and 6 wdp of vertical
	 * padding.
	 */
	private View initDefaultHeader() {
		CodeQuery query = inflate(R.layout.left_login_defalut_header);
		CodeQuery result = query
				.padding(2 * ScreenAdaptiveHelper.wdp,
						6 * ScreenAdaptiveHelper.wdp,
						2 * ScreenAdaptiveHelper.wdp,
						6 * ScreenAdaptiveHelper.wdp);
		result.id(R.id.login_in).width(16 * ScreenAdaptiveHelper.wdp)
				.height(8 * ScreenAdaptiveHelper.wdp)
				.padding(ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 登录后返回的目标界面
						IntentBundle.add("target_clazz", MainActivity.class);
						ActionHelper.action_go_login(getActivity());
					}

				});
		result.id(R.id.free_register).width(16 * ScreenAdaptiveHelper.wdp)
				.height(8 * ScreenAdaptiveHelper.wdp)
				.padding(ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding)
				.click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionHelper.action_go_register(getActivity());
					}
				});

		return result.getRoot();
	}

	/**
	 * Builds eleven rows, left_line_0 to left_line_10, in display order. Each row has a text
	 * resource, a gradient_line bottom drawable and a click action, and each row's chain ends with
	 * setIconId(0).
	 */
	private void initLines() {

		List<LineVo> textList = new ArrayList<LineVo>();

		textList.add(LineVo.with().setTextId(R.string.left_line_0)
				.setIconId(0).setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionHelper.action_shop_cart(getActivity());

					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_1).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionHelper.action_orders(getActivity(), getActivity().getString(R.string.left_line_1));
					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_2)
				.setIconId(R.drawable.left_item_icon_2).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionHelper.action_commercial_collect(getActivity(), getActivity().getString(R.string.left_line_2));
					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_3)
				.setIconId(R.drawable.left_item_icon_3).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ShopSettle.class);
						getActivity().startActivity(intent);
					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_4)
				.setIconId(R.drawable.left_item_icon_4).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionHelper.action_management_analysis(getActivity());
					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_5)
				.setIconId(R.drawable.left_item_icon_5).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The review list gets sort "5" and time "0" as string extras.
						Intent intent = new Intent(getActivity(),
								ShopReviewList.class);
						intent.putExtra("sort", "5");
						intent.putExtra("time", "0");
						getActivity().startActivity(intent);

					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_6)
				.setIconId(R.drawable.left_item_icon_5).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						ActionHelper.action_message(getActivity());

					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_7)
				.setIconId(R.drawable.left_item_icon_5).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						ActionHelper.action_hotline(getActivity());

					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_8)
				.setIconId(R.drawable.left_item_icon_5).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						ActionHelper.action_about_app(getActivity());

					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_9)
				.setIconId(R.drawable.left_item_icon_5).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						ActionHelper.action_change_password(getActivity());

					}
				}));
		textList.add(LineVo.with().setTextId(R.string.left_line_10)
				.setIconId(R.drawable.left_item_icon_5).setIconId(0)
				.setLineId(R.drawable.gradient_line)
				.setClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(intent);

					}
				}));

		// Each row's root view gets its click listener, and the rows are appended after the header
		// divider in list order.
		for (LineVo lineData : textList) {
			// inflate()是任意获得view的方法，点击事件为view的监听事件
			CodeQuery line = inflate(R.layout.left_line).click(
					lineData.getClick());
			// 这是获得子控件的方式，上面是获得根控件的方式

			line.id(R.id.line).padding(3 * ScreenAdaptiveHelper.wdp,
					1 * ScreenAdaptiveHelper.wdp,
					ScreenAdaptiveHelper.wdp,
					1 * ScreenAdaptiveHelper.wdp);
			line.id(R.id.left_icon).width(ConstantParams.icon_wh)
					.height(ConstantParams.icon_wh)
					.padding(ConstantParams.icon_padding, ConstantParams.icon_padding, 0,
							ConstantParams.icon_padding)
					.imageResource(lineData.getIconId());
			line.id(R.id.text).text(
					getActivity().getString(lineData.getTextId()));
			line.id(R.id.bottom_line).bgResource(lineData.getLineId());

			id(R.id.left_view).addView(line.getRoot());
		}
	}

	/**
	 * Asks the host, cast to SlidingMenuActivity, to show UserHomeActivity as the default
	 * fragment; a host of another type throws ClassCastException.
	 */
	public void defaultFragment() {
		((SlidingMenuActivity) getActivity()).defaultFragment(UserHomeActivity.class
				.getName());
	}

	public void changeFragment(String key) {
		((SlidingMenuActivity) getActivity()).changeFragment(key);
	}

	/**
	 * Closes the menu by showing the content, then switches the fragment. The host must be a
	 * MainActivity.
	 */
	private void targetFragment(String key) {
		((MainActivity) getActivity()).getMenu().showContent();
		changeFragment(key);
	}

	final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			
		}
	}

}
