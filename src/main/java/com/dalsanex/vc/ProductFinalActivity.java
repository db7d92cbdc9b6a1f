/*
 * Shows one product: a list header with an image banner, a favorite button, action buttons and a
 * spec text, above a list of shops that sell it. Two requests go out when the screen opens. One
 * fetches the banner images by the auto_id extra. The other fetches the product detail from the
 * "params" extra, and its response fills the spec text, wires the buttons and reloads the shop
 * list. initList must run before initData because it inflates the header and sets the query and
 * banner fields that the response handlers write into. Shop rows either open the shop page or add
 * the item to the cart and refresh the cart display.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.loading.ILoadingRefresh;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.util.ShopItemHelper;
import com.dalsanex.vc.util.ShoppingCartHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseLoadingActivity;
import com.alberio.framework.view.BannerAdapter;
import com.alberio.framework.view.BannerView;
import com.alberio.framework.view.BaseSimpleAdapter;
import com.alberio.service.cart.CartHelper;

import java.util.List;
import java.util.Map;

public class ProductFinalActivity extends BaseLoadingActivity {

	private BannerView banner;
	/**
	 * Query over the inflated list header, kept so refresh_view can fill the detail text and
	 * button handlers once the response arrives.
	 */
	private CodeQuery query;
	private ListViewHelpter listHelper;
	/**
	 * Read from the intent extras in initAtlas and reused by the favorite request.
	 */
	private String auto_id;

	@Override
	public void init() {
		super.init();
		// The layout must be set before initView, which looks up views such as the shop list by
		// id.
		setContentView(R.layout.product_final);
		initView();
		initShopping_cart();
	}

	private void initShopping_cart() {
		ShoppingCartHelper.with(this).init();
	}

	private void initView() {
		initHeader();
		// Must run before initData: it builds the header and assigns query and banner, which the
		// request callbacks use.
		initList();
		initData();
	}

	private void initData() {
		initAtlas();
		initDetail(getUrl());
	}

	private void initAtlas() {
		// getExtras() returns null when the activity was started without extras, and the getString
		// call then throws a NullPointerException.
		auto_id = getIntent().getExtras().getString("auto_id");
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("auto_id", auto_id);
		String url = "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=proimage"
				+ params.toString();
		// The banner request uses the no-cache call, unlike the detail request in initDetail.
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@SuppressWarnings("unchecked")
			public void handler(GetModel result) {
				super.handler(result);
				// Unchecked cast: each map should hold a content_img entry, which the banner
				// adapter in initBanner reads.
				refresh_atlas((List<Map<String, Object>>) result.getResult());
			}
		});
	}

	protected void refresh_atlas(List<Map<String, Object>> result) {
		banner.reloadData(result);
	}

	private String getUrl() {
		// The "params" extra is appended as-is after the fixed query string, so the caller must
		// pass it already in query form.
		return "https://www.shop.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=proview"
				+ getIntent().getStringExtra("params");
	}

	private void initList() {
		listHelper = ListViewHelpter.with(ProductFinalActivity.this,
				R.id.shop_list).setHeaderView(initHeaderView())
				.setAdapter(new BaseSimpleAdapter<Map<String, Object>>() {
					public View setConvertView(int position,
							final Map<String, Object> item, View convertView,
							ViewGroup parent) {
						final ShopItemHelper.ShopItemHolder holder;
						// A new row gets its holder from ShopItemHelper for this item and keeps it
						// as the view tag. A recycled row reuses the tag and only rewrites the
						// title and price.
						if (convertView == null) {
							ShopItemHelper sih = new ShopItemHelper(
									ProductFinalActivity.this);
							holder = sih.get_shop_item(item);
							holder.item.setTag(holder);
						} else {
							holder = (ShopItemHelper.ShopItemHolder) convertView.getTag();
							holder.shop_item_title.setText(item.get("corp_name") + "");
							holder.shop_item_price.setText("¥" + item.get("content_preprice"));
						}
						// - 店铺首页 -
						holder.item.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								shop_home_action();
							}

							private void shop_home_action() {
								Intent intent = new Intent(getApplication(),
										ShopMainActivity.class);
								// Concatenating with "" turns a missing key into the text "null"
								// instead of throwing.
								intent.putExtra("title", "" + item.get("corp_name"));
								intent.putExtra("member_id", "" + item.get("member_id"));
								startActivity(intent);
							}
						});
						// - 购物车 -
						holder.buy_but.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								action_but(item);
							}
						});
						return holder.item;
					}
				});
	}

	private void action_but(Map<String, Object> item) {
		CartHelper.newInstance().add(item);
		//刷新购物车
		ShoppingCartHelper.with(ProductFinalActivity.this).init();
		toast(getString(R.string.add_succ_cart));
	}

	private View initHeaderView() {
		query = inflate(R.layout.product_final_header);
		query.id(R.id.product_banner_area).padding(ConstantParams.list_padding, ConstantParams.list_padding,
				ConstantParams.list_padding, ConstantParams.list_padding);
		initBanner(query);
		boolean flag = false;
		// 是否已经收藏该产品
		final Button collectBtn=(Button) query.id(R.id.collect).getView();
		if (flag) {
			collectBtn.setBackgroundResource(R.drawable.collect_icon_seleted);
			collectBtn.setClickable(false);
		} else {
			collectBtn.setBackgroundResource(R.drawable.collect_icon_default);
			collectBtn.setClickable(true);
		}
		// - 收藏 -
		query.id(R.id.collect).width(ConstantParams.icon_wh).height(ConstantParams.icon_wh)
				.padding(ConstantParams.icon_padding, ConstantParams.icon_padding,
						ConstantParams.icon_padding, ConstantParams.icon_padding)
				.click(new View.OnClickListener() {
					public void onClick(View v) {
						if (!getUser_2().isLogin()) {
							toast("请先登录！");
							collectBtn.setBackgroundResource(R.drawable.collect_icon_default);
							collectBtn.setClickable(true);
						} else {
							// 产品收藏
							HttpParamsHelper params = new HttpParamsHelper();
							params.put("ID", getUser_2().getName());
							params.put("auto_id", auto_id);
							params.put("type", "1");
							SingleLoginParams.singleParams(params);
							String url = "https://www.shop.example/app/index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_addCollect"+ params.toString();
							AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
								@SuppressWarnings("unchecked")
								public void handler(GetModel result) {
									super.handler(result);
									// Only the first element of the result list is read. It must
									// be a map with "status" and "msg".
									processCollect((Map<String, Object>) result.getResult().get(0));
								}
							});
						}
					}
				});
		// - 确认、查看按钮 -
		query.id(R.id.but_line).padding(0, 0, 0,
				ConstantParams.text_padding);
		// Sizes the three buttons but_0 to but_2, resolved by name through ResUtil, to eight times
		// wdp in height.
		for (int i = 0; i < 3; i++) {
			query.id(ResUtil.getViewId("but_" + i, 0)).height(
					ScreenAdaptiveHelper.wdp * 8);
		}
		// - 简介 -
		query.id(R.id.detail_of_product).padding(
				ConstantParams.list_padding, ConstantParams.text_padding,
				ConstantParams.list_padding,
				ConstantParams.text_padding * 3);
		// - 列表标题 -
		query.id(R.id.list_field)
				.padding(
						ConstantParams.list_padding,
						ScreenAdaptiveHelper.wdp,
						ConstantParams.list_padding,
						ScreenAdaptiveHelper.wdp)
				.text(getIntent().getStringExtra("list_field"));
		return query.getRoot();
	}

	private void processCollect(Map<String, Object> map) {
		Button collectBtn=(Button) findViewById(R.id.collect);
		// status is compared with the string "1", and a missing status key throws a
		// NullPointerException.
		if (map.get("status").equals("1")) {
			collectBtn.setBackgroundResource(R.drawable.collect_icon_seleted);
			collectBtn.setClickable(false);
		} else {
			collectBtn.setBackgroundResource(R.drawable.collect_icon_seleted);
			collectBtn.setClickable(false);
		}
		toast(""+map.get("msg"));
	}

	private void initBanner(CodeQuery query) {
		BannerAdapter bannerAdapter = new BannerAdapter() {
			@Override
			protected String getImageUrl(Map<String, Object> item) {
				// A missing content_img becomes the text "null" through the string concatenation.
				return item.get("content_img")+"";
			}
		};
		// The banner is sized 44 by 40 units of wdp.
		banner = (BannerView) query.id(R.id.product_banner)
				.width(ScreenAdaptiveHelper.wdp * 44)
				.height(ScreenAdaptiveHelper.wdp * 40).getView();
		banner.setAdapter(bannerAdapter);
		banner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each gallery selection is passed back to the banner through setSelectedPosition.
				banner.setSelectedPosition(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Called after the adapter and listener are set.
		banner.initBannerView();
	}

	@SuppressWarnings("unchecked")
	private void initDetail(final String url) {
		// The loading view stays up until finish dismisses it. On failure it is replaced by a
		// retry view that reissues the same URL.
		getLoading().loading();
		AsyncHttpClient.getAsync(url, null, true, new IHandler<GetModel>() {

			public void handler(GetModel result) {
				super.handler(result);
				refresh_view((Map<String, Object>) result.getResult().get(0));
			}

			public void finish() {
				super.finish();
				getLoading().dimiss();
			}

			@Override
			public void fail() {
				super.fail();
				getLoading().loadingFail(new ILoadingRefresh() {
					public void refresh() {
						initDetail(url);
					}
				});
			}
		});
	}

	protected void refresh_view(Map<String, Object> map) {
		// Stores the detail map in IntentBundle under "item". The intent started from but_1
		// carries no extras of its own.
		IntentBundle.add("item", map);
		// Both attach and shop are cast unchecked from the response map, and getProductDetail
		// calls size() on attach.
		String detail = getProductDetail((List<Map<String, Object>>) map.get("attach"));
		query.id(R.id.detail_of_product).text(Html.fromHtml(detail));
		product_detail_action(map);
		look_product_msg(map);
		refresh_shops((List<Map<String, Object>>) map.get("shop"));
	}

	private void refresh_shops(List<Map<String, Object>> list) {
		listHelper.reloadData(list);
	}

	private void refresh_banner(Map<String, Object> map) {
		banner.reloadData((List<Map<String, Object>>) map.get("hots"));
	}

	private void look_product_msg(Map<String, Object> map) {

		query.id(R.id.but_2).click(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

	}

	private void product_detail_action(Map<String, Object> map) {
		query.id(R.id.but_1).click(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						ProductDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private String getProductDetail(List<Map<String, Object>> attach) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < attach.size(); i++) {
			Map<String, Object> item = attach.get(i);
			// A <p> goes before the 4th, 8th and later entries. For four entries a to d the text
			// is "a:1\t\tb:2\t\tc:3\t\t<p>d:4\t\t".
			if ((i + 1) % 4 == 0) {
				buffer.append("<p>");
			}
			buffer.append(item.get("label") + ":" + item.get("value") );
			buffer.append("\t\t");
			if ((i + 1) * 4 == 0) {
				buffer.append("</p>");
			}
		}
		return buffer.toString();
	}

	private void initHeader() {
		// The left header button closes the screen, the title comes from the "title" extra, and
		// the right button is hidden.
		HeaderHelper.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}).initTitleText(getIntent().getStringExtra("title"), null)
				.visitionRight(View.GONE);
	}
}
