/*
 * Renders the shopping cart as a list with one row per shop, and fills each row's container with
 * newly inflated product views. Each product view shows its price, quantity and line total. When
 * edit mode is on, it also shows subtract, add and delete controls. Those controls change the
 * Product, save it through the cart service, redraw that product view in place and then ask the
 * cart activity to reload. The edit flag is shared by all product views and takes effect only when
 * they are rebuilt.
 */
package com.dalsanex.vc.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.ShoppingCartHomeActivity;
import com.dalsanex.vc.util.ConstantParams;
import com.alberio.framework.view.BaseSimpleAdapter;
import com.alberio.service.ServiceFactory;
import com.alberio.service.cart.CartHelper;
import com.alberio.service.cart.ICartService;
import com.alberio.service.cart.Product;
import com.alberio.service.cart.Shop;

import java.util.Iterator;
import java.util.List;

/**
 * Shows one row per Shop, and each row holds one child view per Product. The showContent field decides
 * whether the edit and operate controls are visible on every product.
 */
public class ShopCartAdapter extends BaseSimpleAdapter<Shop> {

    /**
     * Edit-mode flag read by initEditContent for each product view it builds; false hides the edit
     * and operate containers.
     */
    private boolean showContent = false;
    /**
     * Obtained once in the constructor; each quantity change and each delete goes through it.
     */
    private final ICartService cartService;

    /**
     * Inflates layouts and supplies strings, and refresh checks whether it is the cart activity.
     */
    private final CodeActivity activity;

    public ShopCartAdapter(CodeActivity activity) {
        this.activity = activity;
        this.cartService = ServiceFactory.getCartService();
    }

    /**
     * This redraws every row because initEditContent reads showContent only when product views are
     * rebuilt. Setting the field without notifying would leave rows that are already on screen
     * unchanged.
     */
    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
        notifyDataSetChanged();
    }

    public boolean isShowContent() {
        return showContent;
    }

    /**
     * Only the shop row shell is recycled, never the product views: the content container is
     * emptied and refilled on each call. A shop with three products therefore inflates three new
     * item layouts each time its row is bound.
     */
    @Override
    public View setConvertView(int position, final Shop item, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            CodeQuery query = activity.inflate(R.layout.shopping_cart_title);
            // The root reached through cart_item is both the returned row and the view carrying
            // the holder tag, so a recycled convertView can hand back its holder.
            holder.cart_item = query.id(R.id.cart_item)
                    .padding(ConstantParams.list_padding, ConstantParams.list_padding,
                            ConstantParams.list_padding, ConstantParams.list_padding).getRoot();
            holder.commercial_tenant_name = (TextView) query.id(R.id.commercial_tenant_name)
                    .padding(ConstantParams.list_padding, ConstantParams.list_padding,
                            ConstantParams.list_padding, ConstantParams.list_padding).getView();

            holder.content = (LinearLayout) query.id(R.id.content).getView();
            holder.cart_item.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Without clearing, setChilds would append this shop's products after those of the
            // shop the row showed before.
            holder.content.removeAllViews();
        }
        holder.commercial_tenant_name.setText(item.getShop_name());
        final List<Product> childs = item.getProducts();
        // setChilds calls size on this list directly, so the shop's product list must not be null
        // here.
        setChilds(holder.content, childs);
        return holder.cart_item;
    }

    /**
     * Adds views in list order, so the row shows products in the order of the shop's list; an
     * empty list leaves the container empty.
     */
    private void setChilds(LinearLayout content, List<Product> childs) {
        int childsNum = childs.size();
        for (int i = 0; i < childsNum; i++) {
            View view = initChildItem(childs.get(i));
            content.addView(view);
        }
    }

    /**
     * Each call inflates a new item layout, and the click listeners keep the returned CodeQuery so
     * that later edits rewrite this exact view.
     */
    private View initChildItem(Product product) {
        CodeQuery result = activity.inflate(R.layout.shopping_cart_item);
        result.id(R.id.img).width(17 * ScreenAdaptiveHelper.wdp).height(12 * ScreenAdaptiveHelper.wdp)
                .padding(0, 0, ScreenAdaptiveHelper.wdp, 0)
                .loadImg(product.getContent_img());
        result.id(R.id.commercial_tenant_name).text(product.getContent_name());

        // The same initValue is called again by add_num and minus_num to rewrite these labels
        // after a quantity change.
        initValue(product, result);
        initEditContent(result, product);
        return result.getRoot();
    }

    /**
     * Price and quantity are stored as strings and parsed on every call, so a non-numeric value
     * throws NumberFormatException. Example: price "12.5" and num "3" give ￥12.5, the number label
     * followed by 3, and the little-sum label followed by 37.5. A whole price "12" shows as ￥12.0
     * because Float's text form keeps one decimal.
     */
    private void initValue(Product product, CodeQuery result) {
        Float price = Float.parseFloat(product.getContent_price());
        result.id(R.id.price).text("￥" + price);
        int num = Integer.parseInt(product.getContent_num());
        result.id(R.id.num).text(activity.getString(R.string.number) + num);
        result.id(R.id.little_sum).text(activity.getString(R.string.little_sum) + num * price);
        result.id(R.id.number).text("" + num);
    }

    private void initEditContent(final CodeQuery result, final Product product) {
        LinearLayout edit_content = (LinearLayout) result.id(R.id.edit_content)
                .width(16 * ScreenAdaptiveHelper.wdp).height(9 * ScreenAdaptiveHelper.wdp).getView();
        LinearLayout operateBtn = (LinearLayout) result.id(R.id.operateBtn).width(16 * ScreenAdaptiveHelper.wdp)
                .height(12 * ScreenAdaptiveHelper.wdp).getView();
        // Both containers follow the flag together; views already on screen change only when
        // setShowContent triggers a rebuild.
        if (showContent) {
            operateBtn.setVisibility(View.VISIBLE);
            edit_content.setVisibility(View.VISIBLE);
        } else {
            edit_content.setVisibility(View.GONE);
            operateBtn.setVisibility(View.GONE);
        }

        int num = Integer.parseInt(product.getContent_num());
        // A quantity of one or less disables subtract, so this control cannot take the count below
        // one.
        if (num <= 1) {
            result.id(R.id.subtract).clickAble(false);
        } else {
            result.id(R.id.subtract).clickAble(true);
        }
        // The listener captures this view's CodeQuery and Product, so a click edits only the item
        // in this row.
        result.id(R.id.subtract).width(10 * ScreenAdaptiveHelper.wdp).height(6 * ScreenAdaptiveHelper.wdp)
                .click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minus_num(result, product);
            }
        }).getView();

        result.id(R.id.number).width(10 * ScreenAdaptiveHelper.wdp).height(6 * ScreenAdaptiveHelper.wdp);

        result.id(R.id.add).width(10 * ScreenAdaptiveHelper.wdp).height(6 * ScreenAdaptiveHelper.wdp)
                .click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_num(result, product);
            }
        }).getView();


        // Delete removes the product through the service and then reloads the adapter's data.
        result.id(R.id.delBtn).width(12 * ScreenAdaptiveHelper.wdp).height(8 * ScreenAdaptiveHelper.wdp)
                .click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(result, product);
            }
        }).getView();
    }

    /**
     * At 1 it only disables subtract and changes nothing else. Otherwise it stores the lowered
     * count as a string, saves it through cartService, rewrites the labels on the same view and
     * reloads the cart screen; for example, 3 becomes "2".
     */
    protected void minus_num(CodeQuery result, Product product) {
        int num = Integer.parseInt(product.getContent_num());
        if (num == 1) {
            result.id(R.id.subtract).clickAble(false);
        } else {
            num--;
            product.setContent_num(num + "");
            cartService.update(product);
            initValue(product, result);
            refresh();
        }
    }

    /**
     * Raises the count, re-enables subtract once the count exceeds one, then saves, redraws and
     * reloads in the same order as minus_num; for example, 1 becomes "2" and subtract becomes
     * clickable.
     */
    protected void add_num(CodeQuery result, Product product) {
        int num = Integer.parseInt(product.getContent_num());
        num++;
        if (num > 1) {
            result.id(R.id.subtract).clickAble(true);
        }
        product.setContent_num(num + "");
        cartService.update(product);
        initValue(product, result);
        refresh();
    }

    /**
     * The cart service removes the product first. Then the adapter is reloaded from the shop list
     * that CartHelper returns, and the cart screen reloads as well.
     */
    protected void delete(CodeQuery result, Product product) {
        cartService.deleteProduct(product);

        List<Shop> shops = CartHelper.newInstance().getAllShop();
        shops.remove(product);
        reloadData(shops);
        refresh();
    }

    /** The cart screen's shops and total follow an edit, as its OK button refreshes them. */
    private void refresh() {
        if (activity instanceof ShoppingCartHomeActivity) ((ShoppingCartHomeActivity) activity).initData();
    }

    /**
     * Adds num times price for each product of every shop whose product list passes
     * CheckUtil.isNotNullList. The compound += narrows the running total to int after each
     * product, so num 3 at price 2.5 adds 7 rather than 7.5.
     */
    private int sum(List<Shop> shops) {
        int sum = 0;
        for (Iterator<Shop> shop_iter = shops.iterator(); shop_iter.hasNext();) {
            Shop shop = shop_iter.next();
            List<Product> products = shop.getProducts();
            if (CheckUtil.isNotNullList(products)) {
                for (Iterator<Product> iterator = products.iterator(); iterator.hasNext();) {
                    Product product = iterator.next();
                    int num = Integer.parseInt(product.getContent_num());
                    float price = Float.parseFloat(product.getContent_price());
                    sum += num * price;
                }
            }
        }
        return sum;
    }

    /**
     * Caches the row root, the shop name view and the product container for one recycled row.
     */
    private class ViewHolder {
        public TextView commercial_tenant_name;
        public View cart_item;
        public LinearLayout content;
    }

}
