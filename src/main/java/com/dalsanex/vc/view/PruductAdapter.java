/*
 * Abstract list adapter for product rows. Each row shows an image, a title, a nearby-shops summary
 * and an expandable panel of shop entries. One ShopVisition records which position is expanded and
 * whether it is shown. Tapping a row's toggle icon updates that state and calls
 * notifyDataSetChanged, so every visible row re-applies it in open_or_close_shops. Subclasses
 * handle product, shop and buy clicks. Rows are recycled through a ViewHolder stored as the tag of
 * the row root.
 */
package com.dalsanex.vc.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.app.CodeActivity;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.ShopItemHelper;
import com.dalsanex.vc.vo.ShopVisition;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PruductAdapter extends BaseSimpleAdapter<Map<String, Object>> {

	/**
	 * One expansion state shared by the whole list. The position is stored as a string and
	 * compared with "" + position.
	 */
	private final ShopVisition sv = new ShopVisition();
	private final CodeActivity activity;
	
	public PruductAdapter(CodeActivity activity) {
		super();
		this.activity = activity;
	}

	public void setDefaultShopVisition(){
		sv.defaultState();
	}
	
	/**
	 * Reassigned on every setConvertView call and only meaningful inside that call.
	 */
	private ViewHolder holder = null;

	@Override
	public View setConvertView(final int position, final Map<String, Object> item,
			View convertView, ViewGroup parent) {

		// Recycling works because the view returned, holder.commodity_item, is the same view that
		// carries the holder as its tag.
		if (convertView == null) {
			holder = initHolder();
			holder.commodity_item.setTag(holder);
		} else {
			// 复用缓存在视图中的holder
			holder = (ViewHolder) convertView.getTag();
		}
		open_or_close_shops(holder, position);
		initHolder(holder , position , item);
		return holder.commodity_item;
	}

	private void open_or_close_shops(ViewHolder holder, int position) {
		// Only the row whose position matches the stored one can be expanded. For example, with
		// "3" stored and shown, row 3 shows its panel and a selected icon, and every other row is
		// collapsed.
		if(sv.getOld_is_show_shops().equals("" + position)){
			if(sv.isShow()){
				holder.product_item_shops.setVisibility(View.VISIBLE);
				sv.show();
				holder.commodity_item_icon.setSelected(true);
			}else{
				holder.product_item_shops.setVisibility(View.GONE);
				sv.dimiss();
				holder.commodity_item_icon.setSelected(false);
			}
		}else{
			holder.product_item_shops.setVisibility(View.GONE);
			holder.commodity_item_icon.setSelected(false);
		}
		
	}

	private ViewHolder initHolder() {
		ViewHolder holder = new ViewHolder();
		CodeQuery query = activity.inflate(R.layout.product_item);

		holder.commodity_item = query
				.padding(ConstantParams.list_padding, 0,
						ConstantParams.list_padding, 0).getRoot();
		// Full width and a fixed 20 wdp height for the clickable content area.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , 20 * ScreenAdaptiveHelper.wdp);
		holder.product_item_content = query.id(R.id.product_item_content).
				padding(ConstantParams.list_padding, ConstantParams.list_padding,
						ConstantParams.list_padding, ConstantParams.list_padding)
						.params(params).getView();
		holder.commodity_item_img = (ImageView) query
				.id(R.id.commodity_item_img)
				.padding(0, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp,
						ScreenAdaptiveHelper.wdp).width(12 * ScreenAdaptiveHelper.wdp)
				.height(12 * ScreenAdaptiveHelper.wdp).getView();
		holder.commodity_item_title = (TextView) query
				.id(R.id.commodity_item_title)
				.padding(0, 0, 0, ConstantParams.text_padding)
				.getView();
		holder.commodity_item_desc = (TextView) query
				.id(R.id.commodity_item_desc).getView();
		// The view with id commodity_item_price serves as the expand toggle, and its selected
		// state marks the row as expanded.
		holder.commodity_item_icon = (ImageView) query
				.id(R.id.commodity_item_price)
				.width(ConstantParams.icon_wh)
				.height(ConstantParams.icon_wh)
				.padding(ConstantParams.icon_padding,
						ConstantParams.icon_padding,
						ConstantParams.icon_padding,
						ConstantParams.icon_padding).getView();
		holder.product_item_shops = (LinearLayout) query.id(R.id.product_item_shops).
		getView();
		
		return holder;
	}

	
	private void initHolder(ViewHolder holder, final int position , final Map<String, Object> item) {

		System.out.println(item.get("shop") == null ? null : item.get("shop").getClass().getName());
		
		String content_img = "";
		List<Map<String , Object>> shops =  new ArrayList<Map<String,Object>>();
		
		// Shops are read only when the value is a fastjson JSONArray, which is a List. Otherwise
		// the list stays empty, the panel is cleared and the text says 0 shops.
		if(item.get("shop") instanceof JSONArray ){
			shops = (List<Map<String , Object>>) item.get("shop");
			content_img = (String) item.get("content_img");
		}
		
		
		init_shops_item(holder.product_item_shops , shops , content_img);
		AsyncLoadImgClient.loadImg(item.get("content_img")+"", holder.commodity_item_img);
		
		holder.commodity_item_title.setText(item.get("content_name")+"");
		// For example, 3 shops and a price of 12.5 give "附近3家店有售,参考价¥12.5". A missing price prints
		// "null".
		holder.commodity_item_desc.setText("附近" + shops.size() +"家店有售"  + ",参考价¥" + item.get("content_preprice"));
		
		holder.commodity_item_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the expanded row collapses it. Tapping any other row moves the expansion
				// there. For example, with 2 expanded, tapping 5 stores "5" and shows it.
				if(sv.getOld_is_show_shops().equals(position+"") && sv.isShow()){
					sv.dimiss();
				}else{
					sv.setOld_is_show_shops(position + "");
					sv.show();
				}
				// Rebinds all visible rows so that a previously expanded row collapses.
				notifyDataSetChanged();
			}
		});
		
		holder.product_item_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				product_item(item);
			}
		});
		
		
	}
	
	protected abstract void product_item(Map<String, Object> item);

	/**
	 * Clears first because a recycled panel still holds the previous item's shops. Each shop map
	 * is changed in place to carry the product's content_img.
	 */
	private void init_shops_item(LinearLayout product_item_shops, List<Map<String , Object>> shops, String content_img) {
		product_item_shops.removeAllViews();
		for (Map<String, Object> item : shops) {
			item.put("content_img", content_img);
			View shop_item = get_shop_item(item);
			product_item_shops.addView(shop_item);
		}
	}

	/**
	 * Builds each entry with a new ShopItemHelper. A tap on the entry goes to shop_item_click and
	 * a tap on its buy button goes to shop_buy, both with the same shop map.
	 */
	private View get_shop_item(final Map<String, Object> item) {
		ShopItemHelper sih = new ShopItemHelper(activity);
		ShopItemHelper.ShopItemHolder itemHolder = sih.get_shop_item(item);
		itemHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shop_item_click(item);
			}
		});
		itemHolder.buy_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shop_buy(item);
			}
		});
		return itemHolder.item;
	}
	
	protected abstract void shop_buy(Map<String, Object> item) ;
	
	protected abstract void shop_item_click(Map<String, Object> item) ;

	public class ViewHolder {
		public View commodity_item;
		public ImageView commodity_item_img;
		public TextView commodity_item_title;
		public TextView commodity_item_desc;
		public ImageView commodity_item_icon;
		public LinearLayout product_item_shops;
		public View product_item_content;

	}

}
