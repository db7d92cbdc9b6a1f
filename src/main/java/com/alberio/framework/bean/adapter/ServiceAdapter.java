/*
 * Binds a list of order maps to list rows: each row shows the order's "content_sn" and
 * "create_time", then inflates one child view per map in its "modules_sub" list. Every child
 * repeats the parent's company, number, car name, time and status, and loads the child's own
 * "content_img". Tapping a child starts Service_detail with the parent's "auto_id". upDateEntries
 * swaps the whole list in and triggers a redraw.
 */
package com.alberio.framework.bean.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.util.CheckUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.Service_detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceAdapter extends BaseAdapter {
	Context mContext;

	/**
	 * Replaced wholesale by upDateEntries; starts empty so getCount is 0 before the first update.
	 */
	private List<Map<String, Object>> mEntries = new ArrayList<Map<String, Object>>();
	LayoutInflater mLayoutInflater;
	ViewHolder holder;

	
	public ServiceAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 holder =null;
		if(convertView==null){
			 convertView =mLayoutInflater.inflate(R.layout.myservice, parent, false);
					holder = new ViewHolder();
					holder.order_id =(TextView) convertView.findViewById(R.id.order_id);
					holder.order_time =(TextView) convertView.findViewById(R.id.order_time);
					holder.lay =(LinearLayout) convertView.findViewById(R.id.lay);
					convertView.setTag(holder);
			}else{
				 holder= (ViewHolder) convertView.getTag();
				 // A recycled row still holds the children of the order it showed before; without
				 // clearing, children would pile up across reuses.
				 holder.lay.removeAllViews();
				}
			
		
		String cars="";
		Map<String, Object> car = (Map<String, Object>)mEntries.get(position).get("car_info");
		
		// cars stays empty unless the order carries a "car_info" map that CheckUtil accepts; its
		// "car_name" is then shown as text.
		if(CheckUtil.isNotNullMap(car)){
			cars=""+car.get("car_name");
		}
		holder.order_id.setText("订单编号:"+mEntries.get(position).get("content_sn"));
		holder.order_time.setText("下单时间:"+mEntries.get(position).get("create_time"));
		
		List<Map<String, Object>> childs = (List<Map<String, Object>>)mEntries.get(position).get("modules_sub");
		for(int i=0;i<childs.size();i++){
			// Most values go through "" + so a missing key shows as the text null, but "auto_id"
			// is read with toString and must be present.
			View view=initChildItem(childs.get(i),mEntries.get(position).get("auto_id").toString(),""+mEntries.get(position).get("corp_name"),""+mEntries.get(position).get("content_sn"),""+mEntries.get(position).get("auto_id"),cars,""+mEntries.get(position).get("create_time"),""+mEntries.get(position).get("content_status"));
			holder.lay.addView(view);
			
			
		}
			
		
		return convertView;
	}
	private View initChildItem(Map<String, Object>map,final String no,String corp,String sn,String id,String cars,String helpTime,String status){
		// Inflated without a parent, since the caller adds it to the row's LinearLayout
		// afterwards.
		View convertView =mLayoutInflater.inflate(R.layout.service_item, null);
		TextView time =(TextView) convertView.findViewById(R.id.time);
		TextView com =(TextView) convertView.findViewById(R.id.com);
		
		TextView sns =(TextView) convertView.findViewById(R.id.sn);
		sns.setText(sn);
		TextView car =(TextView) convertView.findViewById(R.id.car);
		TextView tvStatus =(TextView) convertView.findViewById(R.id.status);
		tvStatus.setText(status);
		ImageView img =(ImageView) convertView.findViewById(R.id.img);
		
		time.setText(helpTime);
		com.setText(corp);
		car.setText(cars);
		AsyncLoadImgClient.loadImg(map.get("content_img")+"", img);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent =new Intent(mContext,Service_detail.class);
				// no is the parent order's "auto_id", so every child of one order opens the same
				// detail.
				intent.putExtra("id", no);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	public final class ViewHolder {
		public TextView order_id;
		public TextView order_time;
		public LinearLayout lay;
		
	}
	public void upDateEntries(List<Map<String, Object>> entries) {
		// A null list is ignored, keeping the current rows.
		if (entries != null) {
			mEntries = entries;
			notifyDataSetChanged();
		}

	}

}
