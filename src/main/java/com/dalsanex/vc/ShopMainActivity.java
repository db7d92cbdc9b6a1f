/*
 * Shows one shop's home page: a title bar with back and filter buttons, and a list whose header
 * card holds the shop logo, two counts and two buttons, followed by the shop's first products and
 * a footer button that opens the full product list. init builds the views first and then sends two
 * separate uncached GET requests keyed by the intent's member_id, one for the products and one for
 * the header card. Their callbacks write into the list helper and header_view_query. The header
 * buttons open the shop description or send an add-to-favourites request. Each onStart refreshes
 * the cart count and wipes the "filter" preferences.
 */
package com.dalsanex.vc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.http.model.LoadImgModel;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.loading.ILoadingRefresh;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ListViewHelpter;
import com.dalsanex.vc.util.ShoppingCartHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.ShopGridAdapter;
import com.alberio.framework.app.BaseLoadingActivity;

import java.util.List;
import java.util.Map;

/**
 * 单个店铺首页
 */
public class ShopMainActivity extends BaseLoadingActivity {
    /**
     * Query over the inflated list header; initListHeaderView creates it and refresh_header_view
     * fills it, so it must exist before the header request returns.
     */
    private CodeQuery header_view_query;
    /**
     * Wraps the product list view with its adapter, header and footer; reloadData replaces the
     * rows with each list response.
     */
    private ListViewHelpter shop_product_list_helper;
    /**
     * Private "filter" preferences, opened once in init and cleared on every onStart.
     */
    private SharedPreferences pre;

    @Override
    public void init() {
        super.init();
        pre = getSharedPreferences("filter", Context.MODE_PRIVATE);
        setContentView(R.layout.shop_main);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initShopping_cart();
        // Clearing on every onStart means values stored there do not survive this screen coming
        // back into view, for example after returning from FilterActivity; commit writes
        // synchronously.
        pre.edit().clear().commit();
    }

    /**
     * 初始化购物数量
     */
    private void initShopping_cart() {
        ShoppingCartHelper.with(this).init();
    }

    /**
     * 逻辑处理 加载列表头部，列表
     */
    private void initView() {
        // Order matters: initList creates header_view_query and the list helper, and the callbacks
        // started by initData write into both.
        initHeader();
        initList();
        initData();
    }

    /**
     * 加载列表数据
     */
    private void initData() {
        // Both requests run at once and may finish in either order; only the list request drives
        // the loading view, so a retry from its failure screen repeats both.
        initListData();
        initHeaderData();
    }

    /**
     * 加载列表头部数据
     */
    private void initHeaderData() {
        @SuppressWarnings("unchecked")
        HttpParamsHelper params = new HttpParamsHelper();
        params.put("member_id", getIntent().getStringExtra("member_id"));
        String url = "https://www.shop-app.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=corpview" + params.toString();
        AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
            public void handler(final GetModel result) {
                super.handler(result);
                // Prefixing "" turns status into a string, so a numeric 1 and a string "1" both
                // match; any other status leaves the header card unfilled.
                if (("" + ((Map<String, Object>) result.getResult().get(0)).get("status")).equals("1")) {
                    refresh_header_view((Map<String, Object>) ((Map<String, Object>) result.getResult().get(0)).get("data"));
                }
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void initListData() {
        String url = getUrl();
        // Shows the loading state; finish dismisses it and fail replaces it with a retry screen.
        getLoading().loading();
        AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
            public void handler(final GetModel result) {
                super.handler(result);
                // The first result element is the response map whose "datalist" entry holds the
                // product rows.
                refresh_view((Map<String, Object>) result.getResult().get(0));
            }

            @Override
            public void finish() {
                super.finish();
                getLoading().dimiss();
            }

            @Override
            public void fail() {
                super.fail();
                getLoading().loadingFail(new ILoadingRefresh() {

                    @Override
                    public void refresh() {
                        // Retrying calls initData, so the header request is sent again along with
                        // the list request.
                        initData();
                    }

                });
            }
        });
    }

    /**
     * 获取请求商品列表的地址
     *
     * @return
     */
    private String getUrl() {
        HttpParamsHelper params = new HttpParamsHelper();
        params.put("member_id", getIntent().getStringExtra("member_id"));
        // Requests only page 1, with eight rows and sort 4; further products are reached through
        // the footer button, not by paging here.
        return "https://www.shop-app.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=shoplists&page=1&sort=4&row=8"
                + params.toString();
    }

    protected void refresh_view(Map<String, Object> map) {
        // The "datalist" value is cast unchecked to a list of row maps.
        refresh_product_list((List<Map<String, Object>>) map.get("datalist"));
    }

    /**
     * 初始化商品列表
     *
     * @param list
     */
    private void refresh_product_list(List<Map<String, Object>> list) {
        shop_product_list_helper.reloadData(list);
    }

    /**
     * 加载列表头部
     *
     * @param map
     */
    private void refresh_header_view(Map<String, Object> map) {
        // 店铺图片
        header_view_query.id(R.id.shop_icon).loadImg("" + map.get("content_img"), new IHandler<LoadImgModel>() {

            @Override
            public void handler(LoadImgModel result) {
                super.handler(result);
                // The callback puts the decoded bitmap into the view that is passed back with the
                // result.
                result.getView().setImageBitmap(result.getBitmap());
            }
        });

        // Each value is wrapped in a font tag so Html.fromHtml shows it in orange after the label;
        // a content_commentcount of 12 shows as the label followed by an orange "12".
        String productNumHtml = getString(R.string.product_num) + "<font color='" + "#ff7101" + "'>" + map.get("content_commentcount") + "</font>";
        header_view_query.id(R.id.text_0).width(ScreenAdaptiveHelper.wdp * 30).text(Html.fromHtml(productNumHtml));
        String contentTradesHtml = getString(R.string.product_deal) + "<font color='" + "#ff7101" + "'>" + map.get("content_trades") + "</font>";
        header_view_query.id(R.id.text_1).text(Html.fromHtml(contentTradesHtml));
        // Copied into final strings so the click listeners below use this response's values; a
        // missing key becomes the text "null".
        final String contentBody = "" + map.get("content_body");
        final String autoId = "" + map.get("member_id");
        // These handlers go on the same buttons that initListHeaderView gave empty handlers.
        header_view_query.id(R.id.but_0).padding(ConstantParams.icon_padding, ConstantParams.icon_padding, ConstantParams.icon_padding, ConstantParams.icon_padding).click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopMainActivity.this, ShopDescActivity.class);
                intent.putExtra("shopDesc", contentBody);
                startActivity(intent);
            }
        });
        header_view_query.id(R.id.but_1).padding(ConstantParams.icon_padding, ConstantParams.icon_padding, ConstantParams.icon_padding, ConstantParams.icon_padding).click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HttpParamsHelper params = new HttpParamsHelper();
                // The collect request carries the logged-in user's name as ID, the shop's
                // member_id from the header response as auto_id, and type 2.
                params.put("ID", getUser_2().getName());
                params.put("auto_id", autoId);
                params.put("type","2");
                // singleParams runs on params before the URL is built, so whatever it adds ends up
                // in the query string.
                SingleLoginParams.singleParams(params);
                String url = "https://www.shop-app.example/app/index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_addCollect" + params.toString();
                AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
                    public void handler(final GetModel result) {
                        super.handler(result);
                        processCollect((Map<String,Object>)result.getResult().get(0));
                    }
                });
            }
        });
    }

    /**
     * Shows the server's msg text as a toast whatever the status.
     */
    private void processCollect(Map<String,Object> map){
        boolean isSucc = map.get("status").equals("1");
        toast("" + map.get("msg"));
    }

    private void initList() {
        ShopGridAdapter adapter = new ShopGridAdapter(this);
        // The footer and header views are attached before the adapter is set.
        shop_product_list_helper = ListViewHelpter.with(this, R.id.shop_product_list).setFooterView(initListFooterView()).setHeaderView(initListHeaderView())
                .setAdapter(adapter);
    }

    /**
     * 加载列表底部
     *
     * @return
     */
    private View initListFooterView() {
        CodeQuery query = inflate(R.layout.shop_footer);
        query.id(R.id.more_but).width(ScreenAdaptiveHelper.wdp * 78).height(ScreenAdaptiveHelper.hdp * 6).click(new View.OnClickListener() {
            public void onClick(View view) {
                // Forwards title, auto_id and member_id from this screen's intent so the full list
                // shows the same shop.
                Intent intent = new Intent(getApplication(), ShopProductsActivity.class);
                intent.putExtra("title",getIntent().getStringExtra("title"));
                intent.putExtra("auto_id",getIntent().getStringExtra("auto_id"));
                intent.putExtra("member_id",getIntent().getStringExtra("member_id"));
                startActivity(intent);
            }
        });
        return query.getRoot();
    }

    /**
     * 加载列表头部
     *
     * @return
     */
    private View initListHeaderView() {
        header_view_query = inflate(R.layout.shop_product_header);
        // Fixes the header card at full width and 14 hdp units high through list-item layout
        // params.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenAdaptiveHelper.hdp * 14);
        header_view_query.id(R.id.shop_header).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).bgResource(R.drawable.shop_bg).params(lp).getRoot();
        header_view_query.id(R.id.tab_content).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);
        header_view_query.id(R.id.shop_icon).height(ScreenAdaptiveHelper.wdp * 15).width(ScreenAdaptiveHelper.wdp * 15);
        // These empty click handlers are replaced in refresh_header_view once the header data
        // arrives.
        header_view_query.id(R.id.but_0).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).width(ScreenAdaptiveHelper.wdp * 18).height(ScreenAdaptiveHelper.wdp * 6).click(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        header_view_query.id(R.id.but_1).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).width(ScreenAdaptiveHelper.wdp * 18).height(ScreenAdaptiveHelper.wdp * 6).click(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        return header_view_query.getRoot();
    }

    /**
     * 加载Header
     */
    private void initHeader() {
        // The left button closes this screen; the title comes from the intent's "title" extra.
        HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener() {
            public void onClick(View v) {
                ShopMainActivity.this.finish();
            }
        }).initTitleText(getIntent().getStringExtra("title"), null).initRightBut(getString(R.string.filter), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), FilterActivity.class);
                // Starts FilterActivity with flag "searchResult"; this screen reads no result back
                // from it.
                intent.putExtra("flag", "searchResult");
                startActivity(intent);
            }
        });
    }

}
