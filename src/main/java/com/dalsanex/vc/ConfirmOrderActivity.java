/*
 * Confirms an order for the cart items handed over through IntentBundle under
 * "will_submit_shops_str". initData posts those items to the add-cart endpoint, and the reply's
 * "data" map fills in the appid, freight, total and the shop list shown by the adapter. On submit,
 * action_submit packs the payment type, cart, express code and address into Base64 JSON inside
 * paramsHelper, and submit posts it to the add-order endpoint. The payment code chosen in
 * PaymentListActivity decides whether a successful order leads to the orders list or to an Alipay
 * dialog. initList must run before initData, because the refresh methods write into the header and
 * footer views that initList creates.
 */
package com.dalsanex.vc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.PostModel;
import com.elt.framwork.util.Base64Util;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.util.SubmitLineHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.PayView;
import com.dalsanex.vc.view.ShopCartAdapter;
import com.dalsanex.vc.view.ShopDataAdapter;
import com.dalsanex.vc.vo.Address;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.BaseLoadingActivity;
import com.alberio.framework.util.StringUtil;
import com.alberio.service.cart.CartHelper;
import com.alberio.service.cart.Product;
import com.alberio.service.cart.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOrderActivity extends BaseLoadingActivity
{
	private Map<String, Object> addr_infor;
	private ShopCartAdapter adapter;
	private List<Shop> shops = new ArrayList<Shop>();
	/**
	 * Holds the first element of the add-cart reply; its "data" entry drives the list, the freight
	 * and the total.
	 */
	private Map<String, Object> map;
	private CodeQuery cart_item_query, receiving_infor_query;
	Address addr;
	TextView carriageTextView;  			//运费
	/**
	 * Request parameters for the order post. setSubmitAppid puts "appid" here when the add-cart
	 * reply arrives, and action_submit adds ID, PWD and datum just before submit sends the whole
	 * map.
	 */
	private final HashMap<String, Object> paramsHelper = new HashMap<String, Object>();
	private String carriage = "";
	/**
	 * Payment code: null until one is chosen, then "1" for Alipay or "3" for cash on delivery,
	 * matching the values in getPaymentData.
	 */
	private String payment;
	/**
	 * Request code for the payment picker, matched in onActivityResult.
	 */
	private final static int PAYMENT_FLAY = 1;
	/**
	 * Set only in onActivityResult; when true, the order reply is handled by the Alipay branch in
	 * submit instead of action_submit_result.
	 */
	boolean isZhi=false;				// 是否是支付宝支付
	@Override
	public void init()
	{
		super.init();
		setContentView(R.layout.confirm_order_home);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case PAYMENT_FLAY:
			// When data is null, as when the picker closes without a choice, the earlier payment
			// stays and isZhi is recomputed from it.
			if (data != null)
			{
				payment = data.getExtras().getString("value");
				cart_item_query.id(R.id.payment).text(data.getExtras().getString("label"));
			}
			if("1".equals(payment))     //支付宝支付
			{
				isZhi=true;
			}else{
				isZhi=false;
			}
			break;

		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Re-reads the address from the application object each time the screen becomes visible,
		// so an address stored there while another screen was on top is shown on return.
		refreshDataReceivingInfor();
	}

	private void initView()
	{
		initHeader();
		initList();
		initBottomLine();
		initData();
	}

	private void initData()
	{
		refreshDataReceivingInfor();
		initConfirmOrder();
	}

	/**
	 * Posts the user name and the serialized cart selection; in the callback, the first result's
	 * "data" map is passed to refresh_confirm_order_list.
	 */
	private void initConfirmOrder()
	{
		String will_submit_shops_str = (String) IntentBundle.get("will_submit_shops_str");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID", getUser_2().getName());
		params.put("datum", will_submit_shops_str);
		SingleLoginParams.singleParams(params);
		String url = "https://www.shop-server.example/app/index.php?com=com_appService&method=save&app_com=com_shopcart&task=app_addCart";
		AsyncHttpClient.postAsync(url, params, new IHandler<PostModel>()
		{
			@Override
			public void handler(PostModel result)
			{
				super.handler(result);
				map = (Map<String, Object>) result.getResult().get(0);
				refresh_confirm_order_list((Map<String, Object>) (map.get("data")));
			}
		});
	}

	/**
	 * Rebuilds shops from the "shop" array: each entry becomes a Shop, and each of its "product"
	 * entries becomes a Product carrying the shop's member_id and name. The list is replaced
	 * rather than appended, so a repeated reply does not duplicate rows. Missing keys become the
	 * string "null" through concatenation.
	 */
	protected void refresh_confirm_order_list(Map<String, Object> map)
	{
		setSubmitAppid(map);
		refresh_bottom(map);
		List<Map<String, Object>> shopData = (List<Map<String, Object>>) (map.get("shop"));
		shops = new ArrayList<Shop>();
		Shop shop;
		for (Map<String, Object> item : shopData)
		{
			shop = new Shop();
			shop.setMember_id(item.get("member_id") + "");
			shop.setShop_name(item.get("content_name") + "");
			List<Map<String, Object>> products = (List<Map<String, Object>>) (item.get("product"));
			Product product;
			for (Map<String, Object> proItem : products)
			{
				product = new Product();
				product.setAuto_id(proItem.get("c_pid") + "");
				product.setContent_img(proItem.get("c_img") + "");
				product.setContent_name(proItem.get("c_pname") + "");
				product.setContent_num(proItem.get("c_num") + "");
				product.setContent_price(proItem.get("s_price") + "");
				product.setMember_id(shop.getMember_id());
				product.setShop_name(shop.getShop_name());
				shop.addProduct(product);
			}
			shops.add(shop);
		}
		adapter.reloadData(shops);
	}

	/**
	 * Stores appid for the later order post and shows the freight as the freight label followed by
	 * the currency symbol and the amount in #ff7101; for example, carriage 8 appears as label,
	 * symbol, "8".
	 */
	private void setSubmitAppid(Map<String, Object> map)
	{
		this.paramsHelper.put("appid", "" + map.get("appid"));
		carriage = map.get("carriage") + "";  //快递
		String freightHtml = getString(R.string.freight)+ "<font color='" + "#ff7101" + "'>" + getString(R.string.rmb_symbol) + carriage + "</font>";
		carriageTextView.setText(Html.fromHtml(freightHtml));
	}

	/**
	 * Replaces the "0" set by initBottomLine with the server's totalspay.
	 */
	private void refresh_bottom(Map<String, Object> map)
	{
		SubmitLineHelper.with(this).set_price("" + map.get("totalspay"));
	}

	/**
	 * Each field passes through StringUtil.trimNull before display, and line3 joins name and phone
	 * with a space. These texts are what checkAddress tests later.
	 */
	protected void refreshDataReceivingInfor()
	{
		ApplicationInfor app = (ApplicationInfor) getApplication();
		addr = app.getAddres();
		receiving_infor_query.id(R.id.line1).text(StringUtil.trimNull(addr.getCircleName()));
		receiving_infor_query.id(R.id.location).text(StringUtil.trimNull(addr.getDetailAddress()));
		receiving_infor_query.id(R.id.line3).text(StringUtil.trimNull(addr.getName()) + " " + StringUtil.trimNull(addr.getPhone()));
	}

	/**
	 * Builds the list footer: pads rows line0 to line3, sizes icons icon0 to icon2 to three wdp
	 * units, keeps title1 as the freight view, and makes line2 open the payment picker.
	 */
	private CodeQuery initCartItem()
	{
		CodeQuery shopping_cart_title = inflate(R.layout.shopping_cart_infro_item);
		for (int i = 0; i < 4; i++)
		{
			shopping_cart_title.id(ResUtil.getViewId("line" + i, 0)).padding(ConstantParams.list_padding, ConstantParams.list_padding, ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}
		for (int i = 0; i < 3; i++)
		{
			shopping_cart_title.id(ResUtil.getViewId("icon" + i, 0)).width(ScreenAdaptiveHelper.wdp * 3).height(ScreenAdaptiveHelper.wdp * 3);
		}
		carriageTextView = (TextView) shopping_cart_title.id(R.id.title1).getView();
		shopping_cart_title.id(R.id.line2).click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				List<Map<String, Object>> data = getPaymentData();   //这是支付方式
				// The options reach PaymentListActivity through IntentBundle under "data", not
				// through the Intent.
				IntentBundle.add("data", data);
				Intent intent = new Intent(getApplication(), PaymentListActivity.class);
				startActivityForResult(intent, PAYMENT_FLAY);
			}
		});
		return shopping_cart_title;
	}

	/**
	 * Builds the list header that shows the receiving address; tapping order_infor opens the
	 * address list with the current address id.
	 */
	private CodeQuery initReceivingInfor()
	{
		CodeQuery result = inflate(R.layout.receiving_infor).padding(ConstantParams.list_padding, ConstantParams.list_padding, ConstantParams.list_padding, 0);
		result.id(R.id.order_infor).click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ConfirmOrderActivity.this, AddressListManagerActivity.class);
				intent.putExtra("title", getString(R.string.address_receiving));
				intent.putExtra("autoId", addr.getAutoId());
				startActivity(intent);
			}
		});
		for (int i = 0; i < 4; i++)
		{
			result.id(ResUtil.getViewId("line" + i, 0)).padding(ConstantParams.list_padding, 0, ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}
		result.id(R.id.icon).width(ScreenAdaptiveHelper.wdp * 3).height(ScreenAdaptiveHelper.wdp * 3);
		return result;
	}

	protected void receiving_location_action()
	{
		ActionHelper.action_receiving_location(this);
	}

	/**
	 * Creates and stores the header and footer queries, so the refresh methods can write into them
	 * later.
	 */
	private void initList()
	{
		adapter = new ShopCartAdapter(this);
		receiving_infor_query = initReceivingInfor();
		cart_item_query = initCartItem();
		ListView confirm_order = (ListView) id(R.id.confirm_order).getView();
		confirm_order.setCacheColorHint(Color.TRANSPARENT);
		confirm_order.setDividerHeight(0);
		// Header and footer are added before setAdapter, which older ListView versions require.
		confirm_order.addHeaderView(receiving_infor_query.getRoot());
		confirm_order.addFooterView(cart_item_query.getRoot());
		confirm_order.setAdapter(adapter);

	}

	private void initHeader()
	{
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}).initTitleText(getString(R.string.submit_order), null).visitionRight(View.GONE);
	}

	private void initBottomLine()
	{
		// Shows a total of "0" until the add-cart reply arrives; the submit button runs
		// action_submit.
		SubmitLineHelper.with(this).set_price("0").submit_but_click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				action_submit();
			}
		});
	}

	protected void action_submit()
	{
		// A missing payment choice defaults to "3", cash on delivery. Submission stops with a
		// toast when sum() is 0, as with no products. Otherwise the cart map is turned into JSON,
		// trimmed and Base64-encoded into datum, and express is always "13".
		if (payment == null) payment="3";    //未选择时为货到付款
		if (sum() == 0)   //判断是否购物车有商品
		{
			toast(getString(R.string.no_shopping_cart));
		} else if (payment == null)   //判断是否选择支付方式
		{
			toast(getString(R.string.sel_payment));
		} else
		{
			HashMap<String, Object> cart = new HashMap<String, Object>();
			cart.put("paytype", payment);   //支付方式
			ArrayList<HashMap<String, Object>> will_submit_shops = ShopDataAdapter.objToList(shops);
			cart.put("cart", will_submit_shops);
			cart.put("express", "13");   //快递
			cart.put("address", StringUtil.trimNull(addr.getAutoId()));  //收件地址
			String cart_str = JSON.toJSONString(cart);
			cart_str = Base64Util.encode(cart_str.trim());
			paramsHelper.put("ID", getUser_2().getName());
			paramsHelper.put("PWD", getUser_2().getMd5_pwd());
			paramsHelper.put("datum", cart_str);
			submit();
		}
	}

	/**
	 * Returns true, after a toast, when any of the three address texts is empty, so a true result
	 * blocks the submit.
	 */
	private boolean checkAddress()
	{
		String line1 = receiving_infor_query.id(R.id.line1).getText();
		String line2 = receiving_infor_query.id(R.id.location).getText();
		String line3 = receiving_infor_query.id(R.id.line3).getText();
		if (StringUtil.isEmpty(line1) || StringUtil.isEmpty(line2) || StringUtil.isEmpty(line3))
		{
			toast(getString(R.string.input_address_receiving));
			return true;
		}
		return false;
	}

	/**
	 * Sums count × price over every product of every shop; for example, 2 at 3.5 plus 1 at 10
	 * gives 17.0. A count that is not an integer or a price that is not a number throws
	 * NumberFormatException, and shops with a null or empty product list are skipped.
	 */
	private float sum()
	{
		float sum = 0;
		List<Product> products;
		for (Shop shop : shops)
		{
			products = shop.getProducts();
			if (CheckUtil.isNotNullList(products))
			{
				for (Product product : products)
				{
					sum += Integer.parseInt(product.getContent_num()) * Float.parseFloat(product.getContent_price());
				}
			}
		}
		return sum;
	}

	/** 提交 */
	private void submit()
	{
		// Posts nothing when checkAddress reports a missing address field.
		if (!checkAddress())
		{
			getLoadingDialog().show();
			final String url = "https://www.shop-server.example/app/index.php?com=com_appService&method=save&app_com=com_shoporder&task=app_addOrder";
			AsyncHttpClient.postAsync(url, paramsHelper, new IHandler<PostModel>()
			{
				@Override
				public void handler(PostModel result)
				{
					super.handler(result);
					// Cash on delivery hands the first result to action_submit_result. For Alipay,
					// a status of "1" clears the local cart and opens the pay dialog, and any
					// other status shows the server's msg.
					if(!isZhi)     //货到付款
					{
					action_submit_result((Map<String, Object>) result.getResult().get(0));
					}else if ("1".equals(((Map<String, Object>) result.getResult().get(0)).get("status") + "")){
						CartHelper.newInstance().deleteAll();
						payDiag();    //支付宝支付
					}else{
						toast("" + ((Map<String, Object>) result.getResult().get(0)).get("msg"));
					}

				}

				// This is the callback's finish, not the activity's; it closes the loading dialog
				// shown before the post.
				@Override
				public void finish()
				{
					super.finish();
					getLoadingDialog().dismiss();
				}
			});
		}
	}

	/**
	 * Always shows the server message. Only status "1" clears the local cart, opens the all-orders
	 * list and closes this screen, so on any other status the user stays here and can retry.
	 */
	protected void action_submit_result(Map<String, Object> map)
	{
		this.toast("" + map.get("msg"));
		if ("1".equals(map.get("status") + ""))
		{
			CartHelper.newInstance().deleteAll();
			ActionHelper.action_orders_type(this, getString(R.string.all_orders));
			this.finish();
		}
	}

	/** 支付方式 */
	private List<Map<String, Object>> getPaymentData()
	{
		// Each entry has a display label and a code; onActivityResult reads "value" and "label"
		// back from the picker's result.
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> alipay = new HashMap<String, Object>();
		alipay.put("label", "支付宝");
		alipay.put("value", "1");
		dataList.add(alipay);
		HashMap<String, Object> cashOnDelivery = new HashMap<String, Object>();
		cashOnDelivery.put("label", "货到付款");
		cashOnDelivery.put("value", "3");
		dataList.add(cashOnDelivery);
		return dataList;
	}

/*
*
* 如果用支付宝支付
* */
	private void payDiag(){
		// The dialog has only a confirm button, which opens PayView; this screen stays open behind
		// it.
		new AlertDialog.Builder(ConfirmOrderActivity.this).setMessage("去支付宝支付")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {

						Intent intent=new Intent(ConfirmOrderActivity.this,PayView.class);
						startActivity(intent);
					}
				}).show();
	}
}
