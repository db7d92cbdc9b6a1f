/*
 * Flattens a list of shops into one map per product for submission, dropping the grouping by shop.
 */
package com.dalsanex.vc.view;

import com.alberio.service.cart.Product;
import com.alberio.service.cart.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShopDataAdapter {
    /**
     * Visits shops in list order and each shop's products in order, so the result follows cart
     * order; an empty shop list yields an empty list.
     */
    public static final ArrayList<HashMap<String, Object>> objToList(List<Shop> shops) {
        ArrayList<HashMap<String, Object>> will_submit_shops = new ArrayList<HashMap<String, Object>>();
        for (Iterator<Shop> iterator = shops.iterator(); iterator.hasNext();) {
            Shop shop = iterator.next();
            List<Product> products = shop.getProducts();
            for (Iterator<Product> iterator2 = products.iterator(); iterator2.hasNext();) {
                Product product = iterator2.next();
                // Each map holds exactly two keys, auto_id and num, with values taken unchanged
                // from the product getters.
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("auto_id", product.getAuto_id());
                item.put("num", product.getContent_num());
                will_submit_shops.add(item);
            }
        }
        return will_submit_shops;
    }
}
