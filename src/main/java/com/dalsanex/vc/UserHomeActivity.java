/*
 * Shows the store's home screen and keeps its shop summary current. Each time the fragment starts
 * or resumes, it builds ID and PWD parameters from the user held by the ApplicationInfor
 * application object. It then runs getShopTask, which fetches a Shop on a worker thread and fills
 * in the avatar, names, order counters and unread-message line. If the network is up during init,
 * a Runnable broadcasts the action intent and refetches every 60 seconds until onDestroy removes
 * it. The order tiles and goods buttons open list screens with sort or type extras and also set
 * the shared static fields proshelf, type and grabOrder.
 */
package com.dalsanex.vc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.view.framgent.CodeFragment;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.shopgl.LackShopList;
import com.dalsanex.vc.shopgl.ShopList;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.vo.LineVo;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.Shop;
import com.alberio.framework.util.BaseSlidingMenu;
import com.alberio.framework.util.StringUtil;
import com.alberio.service.ShopService;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 * 
 */
public class UserHomeActivity extends CodeFragment {
	/**
	 * Intent action sent by initData on every refresh, so any receiver registered for it is
	 * notified once per cycle.
	 */
	public static final String action = "jason.broadcast.action";

	HttpParamsHelper params = new HttpParamsHelper();

	BaseSlidingMenu menu;

	public BaseSlidingMenu getMenu() {
		return menu;
	}

	/**
	 * Mirrors the type extra of the goods buttons: "1" after the chu button, "0" after the xia
	 * button.
	 */
	public static String proshelf = "1";
	/**
	 * Every goods button in this class resets this to false before opening its list.
	 */
	public static boolean type = false;
	/**
	 * Set true only by the grabOrder tile and reset to false by the other order tiles, so it
	 * reflects the order tile pressed last.
	 */
	public static boolean grabOrder = false;
	Handler handler = new Handler();
	int refreshCount;
	/**
	 * After a successful tick it reposts itself 60000 ms later. If the network is down, it shows a
	 * toast and does not repost, so periodic refresh stops.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			System.out.println("=====i======" + (refreshCount++));
			if (TANetWorkUtil.isNetworkAvailable(getActivity())) {
				initData();
				handler.postDelayed(this, 60000);
			} else {
				Toast.makeText(getActivity(), R.string.no_network,
						Toast.LENGTH_LONG).show();
			}

		}
	};

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.user_home);
		if (TANetWorkUtil.isNetworkAvailable(getActivity())) {
			// The first tick waits 60 s; the immediate load comes from onStart and onResume.
			handler.postDelayed(runnable, 60000);
		} else {
			Toast.makeText(getActivity(), R.string.no_network,
					Toast.LENGTH_LONG).show();
		}
		initView();
	}

	/**
	 * Re-reads the current user's credentials on every tick, so the query follows the user stored
	 * in the application object.
	 */
	private void initData() {
		// 发送广播
		Intent intent = new Intent(action);
		getActivity().sendBroadcast(intent);
		params.put("ID",
				((ApplicationInfor) getActivity().getApplication()).getUser_2()
						.getName());
		params.put(
				"PWD",
				((ApplicationInfor) getActivity().getApplication()).getUser_2()
						.getMd5_pwd());
		// The query is the parameter helper's string form, and an AsyncTask can execute only once,
		// so each refresh creates a new task.
		getShopTask task = new getShopTask("" + params);
		task.execute();
	}

	private void initView() {
		initHeader();

		initRelatyout();

		// A non-empty "register" value in IntentBundle sends the user straight on to
		// StoreInformationActivity after the view is set up.
		String register = (String) IntentBundle.get("register");
		if (!StringUtil.isEmpty(register)) {
			Intent intent = new Intent(getActivity(),
					StoreInformationActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 初始化订单事件
	 */
	private void initRelatyout() {
		/**
		 * 待确认
		 */
		id(R.id.waitConfirm).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra(
						"url",
						"https://www.shopapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderlist");
				// Sort codes used here: waitConfirm and grabOrder send "1", waitDeliver sends "8",
				// and m1 sends none.
				intent.putExtra("sort", "1");
				grabOrder = false;
				intent.putExtra("title", getString(R.string.left_line_1));
				startActivity(intent);

			}
		});

		/**
		 * 物流抢单
		 */
		id(R.id.grabOrder).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra(
						"url",
						"https://www.shopapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderlist");
				intent.putExtra("sort", "1");
				grabOrder = true;
				// This tile differs from waitConfirm only in this settlement extra and in setting
				// grabOrder to true.
				intent.putExtra("settlement", "1");
				intent.putExtra("title", getString(R.string.left_line_1));
				startActivity(intent);

			}
		});

		/**
		 * 等待出库
		 */
		id(R.id.waitDeliver).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra(
						"url",
						"https://www.shopapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderlist");
				intent.putExtra("sort", "8");
				grabOrder = false;
				intent.putExtra("title", getString(R.string.left_line_1));
				startActivity(intent);

			}
		});
		// 查询所有订单
		id(R.id.m1).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra(
						"url",
						"https://www.shopapp.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=appOrderlist");
				// All orders: no sort extra, and it has its own title string.
				grabOrder = false;
				intent.putExtra("title", getString(R.string.left_line_11));

				startActivity(intent);

			}
		});
		// 出库商品
		id(R.id.chu).click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ShopList.class);
				type = false;
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				proshelf = "1";
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 缺货商品
		id(R.id.que).click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LackShopList.class);
				Bundle bundle = new Bundle();
				// 缺货商品传递的参数
				bundle.putString("auto_code", "lack");
				bundle.putString("brand", "");
				type = false;
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		id(R.id.xia).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ShopList.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				type = false;
				proshelf = "0";
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initHeader() {
		id(R.id.header)
				.padding(ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding,
						ConstantParams.header_padding)
				.height(ConstantParams.header_height);

		// A later call in this method replaces this title text; the width and padding set here
		// stay.
		id(R.id.header_title).text("优品汇店铺管家")
				.width(ScreenAdaptiveHelper.wdp * 50)
				.padding(ConstantParams.text_padding,
						ConstantParams.text_padding,
						ConstantParams.text_padding,
						ConstantParams.text_padding);
		// Both side buttons are hidden, so the left button's background and listener are not
		// visible to the user.
		id(R.id.header_right_but).vision(View.GONE);
		id(R.id.header_left_but).vision(View.GONE);
		id(R.id.header_left_but).bgResource(R.drawable.left);
		id(R.id.header_title).text("优品汇店铺助手");
		id(R.id.header_left_but).click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	private void order_action(TextView v) {
		ActionHelper.action_orders_type(getActivity(), v.getText() + "");

	}

	/**
	 * 初始化页面数据
	 */
	private void initLine() {
		List<LineVo> linevos = new ArrayList<LineVo>();
		linevos.add(LineVo.with().setTextId(R.string.location_manager)
				.setClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						action_target((TextView) v,
								ReceivingLocationActivity.class);
					}
				}));
		linevos.add(LineVo.with()
				.setTextId(R.string.left_line_3)
				.setClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						action_target((TextView) v,
								CommercialCollectActivity.class);
					}
				}));
		linevos.add(LineVo.with()
				.setTextId(R.string.left_line_4)
				.setClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						action_target((TextView) v,
								CommodityCollectActivity.class);
					}
				}));
	}

	private void action_target(TextView v, Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("title", v.getText() + "");
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Credentials are read again here because the stored user may have changed while the
		// fragment was in the background.
		params.put("ID",
				((ApplicationInfor) getActivity().getApplication()).getUser_2()
						.getName());
		params.put(
				"PWD",
				((ApplicationInfor) getActivity().getApplication()).getUser_2()
						.getMd5_pwd());
		if (TANetWorkUtil.isNetworkAvailable(getActivity())) {
			getShopTask task = new getShopTask("" + params);
			task.execute();
		} else {
			Toast.makeText(getActivity(), R.string.no_network,
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		params.put("ID",
				((ApplicationInfor) getActivity().getApplication()).getUser_2()
						.getName());
		params.put(
				"PWD",
				((ApplicationInfor) getActivity().getApplication()).getUser_2()
						.getMd5_pwd());
		if (TANetWorkUtil.isNetworkAvailable(getActivity())) {
			getShopTask task = new getShopTask("" + params);
			task.execute();
		} else {
			Toast.makeText(getActivity(), R.string.no_network,
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending refresh so no tick runs against a destroyed fragment.
		handler.removeCallbacks(runnable);
	}

	/**
	 * The query string is built on the UI thread, ShopService.getshop runs in doInBackground, and
	 * onPostExecute writes the results to the views on the UI thread.
	 */
	class getShopTask extends AsyncTask<Void, Void, Shop> {
		ProgressDialog bar = new ProgressDialog(UserHomeActivity.this
				.getActivity());
		String query;

		public getShopTask(String query) {
			super();
			this.query = query;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Shop doInBackground(Void... params) {
			return new ShopService().getshop(query);
		}

		@Override
		protected void onPostExecute(final Shop result) {
			super.onPostExecute(result);

			// A null result leaves the previously shown values in place.
			if (result != null && !result.equals("")) {
				// Exceptions while filling the corp fields are swallowed, so the order counters
				// below are still filled.
				try {
					id(R.id.img).loadImg(result.getCorp().getContent_img());
					id(R.id.name).text(result.getCorp().getContent_user() + "");
					id(R.id.shopname).text(
							result.getCorp().getContent_name() + "");
				} catch (Exception e) {
				}
				// Counter mapping: waitok shows awaiting, qiang shows settlement, and fa shows
				// shipments.
				id(R.id.waitok).text(result.getOrder().getAwaiting() + "");
				id(R.id.qiang).text(result.getOrder().getSettlement() + "");
				id(R.id.fa).text(result.getOrder().getShipments() + "");
				id(R.id.msg).text("您有" + result.getMsg().getNum() + "条信息未读");
				id(R.id.msg).text("您有" + result.getMsg().getNum() + "条信息未读")
						.click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The count is compared as a string: "3" opens the message screen,
								// while "0" does nothing.
								if (!"0".equals(result.getMsg().getNum())) {
									ActionHelper
											.action_message(getActivity());
								}

							}
						});
			}
		}
	}
}
