/*
 * Lists all products of one shop, using the list and search behaviour of BaseSearchMainActivity
 * and supplying the request URL and the row adapter. get_list_view_url adds the shop's member_id
 * from the intent to the params it receives and asks for ten rows per request. Each row shows an
 * image, a name and a price. Tapping a row opens the product, and its buy button adds the product
 * to the cart and refreshes the cart count.
 */
package com.dalsanex.vc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.ShoppingCartHelper;
import com.dalsanex.vc.view.BaseSearchMainActivity;
import com.alberio.framework.view.BaseSimpleAdapter;
import com.alberio.service.cart.CartHelper;

import java.util.Map;

/**
 * 店铺商品列表
 */
public class ShopProductsActivity extends BaseSearchMainActivity {

    @Override
    protected String get_list_view_url(HttpParamsHelper params) {
        // member_id limits the list to the shop that launched this screen.
        params.put("member_id", getIntent().getStringExtra("member_id"));
        return "https://www.shop-app.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=shoplists&row=10" + params.toString();
    }

    protected BaseSimpleAdapter<Map<String, Object>> getAdapter() {
        BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {
            @Override
            public View setConvertView(int position, final Map<String, Object> item, View convertView, ViewGroup parent) {
                ShopProductsActivity.ViewHolder holder = null;
                if (null == convertView) {
                    holder = initHolder();
                    holder.commodity_item.setTag(holder);
                } else {
                    holder = (ShopProductsActivity.ViewHolder) convertView.getTag();
                }

                // Every field and both listeners are set again on each bind, so a recycled row
                // keeps no data or click target from the item it showed before.
                AsyncLoadImgClient.loadImg("" + item.get("content_img"), holder.commodity_item_img);
                holder.commodity_item_title.setText("" + item.get("content_name"));
                // Shows the price after a yuan sign; a content_preprice of 9.9 gives "￥9.9".
                holder.commodity_item_desc.setText("￥" + item.get("content_preprice"));
                holder.commodity_item.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ActionHelper.action_shop_product(ShopProductsActivity.this, item);
                    }
                });
                holder.buy_but.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        buy_action(item);
                    }
                });
                return holder.commodity_item;
            }
        };
        return adapter;
    }

    /**
     * Adds the row's map to the cart, re-runs ShoppingCartHelper init so the shown count includes
     * it, then confirms with a toast.
     */
    private void buy_action(Map<String, Object> item) {
        CartHelper.newInstance().add(item);
        ShoppingCartHelper.with(this).init();
        toast(getString(R.string.add_succ_cart));
    }

    private ShopProductsActivity.ViewHolder initHolder() {
        ShopProductsActivity.ViewHolder holder = new ShopProductsActivity.ViewHolder();
        CodeQuery query = inflate(R.layout.shop_filter_product_item);
        // Padding is applied to the layout root before id() selects any child, so the root becomes
        // commodity_item.
        holder.commodity_item = query.padding(ConstantParams.list_padding, ConstantParams.list_padding, ConstantParams.list_padding, ConstantParams.list_padding).getRoot();
        holder.product_item_content = query.id(R.id.product_item_content).padding(ConstantParams.list_padding, ConstantParams.list_padding, ConstantParams.list_padding, ConstantParams.list_padding).getView();
        holder.commodity_item_img = (ImageView) query.id(R.id.commodity_item_img).padding(0, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).width(ScreenAdaptiveHelper.wdp * 12).height(ScreenAdaptiveHelper.wdp * 12).getView();
        holder.commodity_item_title = (TextView) query.id(R.id.commodity_item_title).padding(0, 0, 0, ConstantParams.text_padding).getView();
        holder.commodity_item_desc = (TextView) query.id(R.id.commodity_item_desc).getView();
        holder.buy_but = (Button) query.id(R.id.buy_but).width(ScreenAdaptiveHelper.wdp * 11).height(ScreenAdaptiveHelper.hdp * 3).padding(ConstantParams.list_padding, 0, ConstantParams.list_padding, 0).getView();
        return holder;
    }

    /**
     * Inner class holding one row's views; initHolder creates it and stores it as the root's tag.
     */
    public class ViewHolder {
        public View commodity_item;
        public View product_item_content;
        public ImageView commodity_item_img;
        public TextView commodity_item_title;
        public TextView commodity_item_desc;
        public Button buy_but;
    }

}
