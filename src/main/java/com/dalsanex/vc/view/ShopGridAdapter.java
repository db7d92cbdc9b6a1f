/*
 * Fills a two-column product grid in which each row holds a left and a right product, each given
 * as a map read by string keys. The row layout is inflated once, sized in ScreenAdaptiveHelper
 * units and cached in a ViewHolder; later binds only rewrite text, images and listeners. Tapping a
 * card opens that product through ActionHelper, and tapping its buy button adds the item map to
 * the cart. The right card is hidden when its item is null.
 */
package com.dalsanex.vc.view;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.ActionHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.ShoppingCartHelper;
import com.alberio.framework.view.BaseGridAdapter;
import com.alberio.service.cart.CartHelper;

import java.util.Map;

public class ShopGridAdapter extends BaseGridAdapter {

    private final CodeActivity activity;

    public ShopGridAdapter(CodeActivity activity) {
        this.activity = activity;
    }

    /**
     * The two items of a row are cast unchecked to maps, so each must be a Map with string keys
     * such as content_img, content_name and content_preprice.
     */
    @Override
    public View setConvertView(int position1, int position2, Object item1, Object item2,
            View convertView, ViewGroup parent) {
        final Map<String, Object> left_item = ((Map<String, Object>) item1);
        final Map<String, Object> right_item = ((Map<String, Object>) item2);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            CodeQuery query = activity.inflate(R.layout.shop_product_item);
            holder.shop_item = query.getRoot();
            query.id(R.id.shop_item).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
                    ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);
            query.id(R.id.blank).width(ScreenAdaptiveHelper.wdp);
            // Each card is 36 wdp wide, with a blank of 1 wdp set just above as the gap.
            holder.item_1 = query.id(R.id.item1).width(36 * ScreenAdaptiveHelper.wdp)
                    .padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
                            ScreenAdaptiveHelper.wdp)
                    .getView();
            holder.img_1 = (ImageView) query.id(R.id.img_1).width(34 * ScreenAdaptiveHelper.wdp)
                    .height(30 * ScreenAdaptiveHelper.wdp)
                    .getView();
            holder.text_1 = (TextView) query.id(R.id.text_1)
                    .padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0, ScreenAdaptiveHelper.wdp)
                    .getView();

            query.id(R.id.price_area_1).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
                    ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);
            holder.price_1 = (TextView) query.id(R.id.price_1)
                    .padding(0, ScreenAdaptiveHelper.wdp, 0, ScreenAdaptiveHelper.wdp).getView();
            // Buttons take list_padding on both sides, a width in wdp and a height in hdp, so
            // their height scales along the other screen axis.
            holder.shop_but_1 = (Button) query.id(R.id.shop_but_1)
                    .padding(ConstantParams.list_padding, 0, ConstantParams.list_padding, 0)
                    .width(11 * ScreenAdaptiveHelper.wdp).height(3 * ScreenAdaptiveHelper.hdp)
                    .getView();

            holder.item_2 = query.id(R.id.item2).width(36 * ScreenAdaptiveHelper.wdp)
                    .padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
                            ScreenAdaptiveHelper.wdp)
                    .getView();
            holder.img_2 = (ImageView) query.id(R.id.img_2).height(30 * ScreenAdaptiveHelper.wdp).getView();
            holder.text_2 = (TextView) query.id(R.id.text_2)
                    .padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0, ScreenAdaptiveHelper.wdp)
                    .getView();

            query.id(R.id.price_area_2).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
                    ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp);
            holder.price_2 = (TextView) query.id(R.id.price_2)
                    .padding(0, ScreenAdaptiveHelper.wdp, 0, ScreenAdaptiveHelper.wdp).getView();
            holder.shop_but_2 = (Button) query.id(R.id.shop_but_2)
                    .padding(ConstantParams.list_padding, 0, ConstantParams.list_padding, 0)
                    .width(11 * ScreenAdaptiveHelper.wdp).height(3 * ScreenAdaptiveHelper.hdp)
                    .getView();
            // The tag lets a recycled convertView return this holder without looking its views up
            // again.
            holder.shop_item.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The left card is bound only when item1 is present.
        if (CheckUtil.isNotNull(item1)) {
            // Listeners are set again on every bind, replacing those from the previous row, so a
            // recycled row acts on its current items.
            holder.item_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.action_shop_product(activity, left_item);
                }
            });
            // Concatenating with an empty string turns the Object value into text for the image
            // loader.
            String imgUrl = "" + left_item.get("content_img");
            AsyncLoadImgClient.loadImg(imgUrl, holder.img_1);
            holder.text_1.setText("" + left_item.get("content_name"));
            // The price is wrapped in a font tag and parsed by Html.fromHtml so it is shown in
            // colour; for example, a content_preprice of 25 renders as ￥25.
            String priceHtml = "<font color='#ff7101'>￥" + left_item.get("content_preprice")
                    + "</font>";
            holder.price_1.setText(Html.fromHtml(priceHtml));
            holder.shop_but_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    buy_action(left_item);
                }
            });
        }
        if (CheckUtil.isNotNull(item2)) {
            // Visibility is set back to visible because a recycled row may have had its right card
            // hidden.
            holder.item_2.setVisibility(View.VISIBLE);

            holder.item_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.action_shop_product(activity, right_item);
                }
            });
            String imgUrl = "" + right_item.get("content_img");
            AsyncLoadImgClient.loadImg(imgUrl, holder.img_2);
            holder.text_2.setText("" + right_item.get("content_name"));
            String priceHtml = "<font color='#ff7101'>￥" + right_item.get("content_preprice")
                    + "</font>";
            holder.price_2.setText(Html.fromHtml(priceHtml));
            holder.shop_but_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    buy_action(right_item);
                }
            });
        } else {
            // Hides the right card, so a row with only one item shows only the left card.
            holder.item_2.setVisibility(View.GONE);
        }
        return holder.shop_item;
    }

    /**
     * Used for both slots. It adds the item map to the cart,
     * re-initialises ShoppingCartHelper for this activity, and then shows a toast.
     */
    private void buy_action(Map<String, Object> item) {
        CartHelper.newInstance().add(item);
        ShoppingCartHelper.with(activity).init();
        activity.toast(activity.getString(R.string.add_succ_cart));
    }

    /**
     * Holds the row root and both cards' views; suffix 1 is the left card and suffix 2 the right.
     */
    public class ViewHolder {
        public View shop_item;
        public View item_1;
        public ImageView img_1;
        public TextView text_1;
        public TextView price_1;
        public Button shop_but_1;
        public View item_2;
        public ImageView img_2;
        public TextView text_2;
        public TextView price_2;
        public Button shop_but_2;
    }

}
