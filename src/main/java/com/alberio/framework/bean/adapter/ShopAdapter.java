/*
 * Shows ShopMsg items as rows whose layout depends on the type given at construction. Type 1 hides
 * the checkbox and stock and shows the item number; any other type shows the checkbox and stock
 * and hides the number. Checked rows are tracked by position, as strings, in a static set shared
 * by every instance. After each check change the current count goes to ListSelect.isSelect when
 * the context is a ListSelect, otherwise to ShopList.isSelect. upDateEntries replaces the items
 * and redraws, while setmEntries replaces them silently.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.util.CodeQuery;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.ListSelect;
import com.dalsanex.vc.shopgl.ShopList;
import com.alberio.framework.bean.ShopMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShopAdapter extends BaseAdapter {
	Context mContext;

	private ArrayList<ShopMsg> mEntries = new ArrayList<ShopMsg>();
	LayoutInflater mLayoutInflater;
	ViewHolder holder;
	
	//获取存储在ids中的集合
	public static Set<String> getIds() {
		return ids;
	}
	//设置被选中item项的集合
	public static void setIds(Set<String> ids) {
		ShopAdapter.ids = ids;
	}

	//商品列表里面的各item项
	public ArrayList<ShopMsg> getmEntries() {
		return mEntries;
	}
	//设置一个商品列表
	public void setmEntries(ArrayList<ShopMsg> mEntries) {
		this.mEntries = mEntries;
	}

	/**
	 * Fixed in the constructor, so a recycled row never needs its num or count visibility
	 * restored.
	 */
	int type;		
	private static Set<String> ids = new HashSet<String>();	//存储被选中item项的位置
	Map<String,String> id = new HashMap<String,String>();
	CodeQuery query = new CodeQuery();
	
	public ShopAdapter(Context context,int type) {
		//得到相应的Listview上下文
		mContext = context;		
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		this.type = type;

		
	}

	@Override
	public int getCount() {
	
		int size=0;
		try {
			size=mEntries.size();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Changes only when ids actually gains or loses a position. After every change it is passed to
	 * the isSelect of the list showing the rows.
	 */
	int checkNum;//记录选中的条目数量  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    holder =null;
    
		if(convertView==null){
		 convertView =mLayoutInflater.inflate(R.layout.shop, parent, false);
				holder = new ViewHolder();
				holder.box =(CheckBox) convertView.findViewById(R.id.box);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.num=(TextView) convertView.findViewById(R.id.num);
				holder.price=(TextView) convertView.findViewById(R.id.price);
				holder.count=(TextView) convertView.findViewById(R.id.count);
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
		}else{
			 holder= (ViewHolder) convertView.getTag();
		}
		  if(type==1){
			  holder.box.setVisibility(View.GONE);
		  }else{
			  holder.box.setVisibility(View.VISIBLE);
		  }
		  
		  // Replacing the listener before the setChecked below matters: otherwise restoring a
		  // recycled box would fire the old listener and edit ids under the position the row
		  // showed before.
		  holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// only count real changes, so that restoring the state of a recycled row keeps checkNum right
					if(isChecked){
						
						// For example, with ids {"0","2"}, checking row 5 makes checkNum 3, while
						// re-checking row 2 adds nothing and leaves checkNum unchanged.
						if(ids.add(""+position)){
							checkNum = ids.size();
						}
						if (mContext instanceof ListSelect) ListSelect.isSelect(checkNum); else ShopList.isSelect(checkNum);
					}
					else
					{
						if(ids.remove(""+position)){
							checkNum = ids.size();
						}
						if (mContext instanceof ListSelect) ListSelect.isSelect(checkNum); else ShopList.isSelect(checkNum);
					}
				}
			});
		  // Keys are positions, not items, so after upDateEntries a checked mark stays on whatever
		  // item now sits at that position.
		  holder.box.setChecked(ids.contains(""+position));
		holder.name.setText(""+mEntries.get(position).getContent_name());
		if(type==1){
			holder.num.setText("编号："+mEntries.get(position).getContent_number());
			   // A null price shows the bare label without the 元 suffix.
			   if( mEntries.get(position).getContent_price()==null){
				   holder.price.setText("价格：");
			   }else{
					holder.price.setText("价格："+mEntries.get(position).getContent_price()+"元");
			   }
				holder.count.setVisibility(View.GONE);
			  
		  }else{
				   if( mEntries.get(position).getContent_price()==null){
					   holder.price.setText("价格：");
				   }else{
						holder.price.setText("价格："+mEntries.get(position).getContent_price()+"元");
				   }
					holder.num.setVisibility(View.GONE);
					holder.count.setText("库存："+mEntries.get(position).getContent_num());
			  
		  }
		// The same image address is handed to query and to AsyncLoadImgClient, which loads it into
		// this row's ImageView.
		query.loadImg(mEntries.get(position).getContent_img());
		String url=mEntries.get(position).getContent_img();
		AsyncLoadImgClient.loadImg(url, holder.img);
		
		return convertView;
	}
	public final class ViewHolder {
		public TextView name;
		public TextView num;
		public TextView price;
		public ImageView img;
		public CheckBox box;
		public TextView count;
		
	}
	public void upDateEntries(ArrayList<ShopMsg> entries) {
		// A null list is ignored, keeping the current rows.
		if (entries != null) {
			mEntries = entries;
			notifyDataSetChanged();
		}
		
	}

	
}
