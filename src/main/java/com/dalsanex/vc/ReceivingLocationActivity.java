/*
 * Shows the user's saved delivery addresses, fetched from the server each time the activity
 * starts, and lets the user switch into a delete mode and remove entries. initData requests the
 * list, and refresh_data stores the rows in data, resets their delete flag and reloads the
 * adapter. The header's right button toggles the delete flag on the activity and on every row, and
 * the adapter shows a row's delete icon only when its flag is not "0". Tapping an icon requests
 * deletion of that row's auto_id, and delete_state removes the row locally when the server answers
 * status "1".
 */
package com.dalsanex.vc;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.IntentBundle;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class ReceivingLocationActivity extends BaseActivity {
	/**
	 * Rows taken from the server's "datalist"; shared by the adapter, the delete-mode toggle and
	 * delete_state, and null until the first response arrives.
	 */
	List<Map<String,Object>> data;
	/**
	 * "0" is normal view and "1" is delete mode; the header button reads this field to decide
	 * which way to toggle, while the adapter reads the copy stored in each row.
	 */
	private String delFlag = "0";
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.collect);
		initView();
	}

	private void initView() {
		initHeader();
		initList();
	}
	/**
	 * Loading here rather than in init refetches the list every time the activity becomes visible
	 * again, such as on return from another screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}
	private void initData() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		// SingleLoginParams adds its entries to the same params before their string form is
		// appended to the request URL.
		SingleLoginParams.singleParams(params);

		String url = "https://www.shop-portal.example/app/index.php?com=com_appService&method=appSev&app_com=com_pcenter&task=addrlist"+params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// The response's first result element is the map that holds "datalist".
				refresh_data((Map<String, Object>) result.getResult().get(0));
			}

		});
	}
	protected void refresh_data(Map<String, Object> map) {
		data = (List<Map<String, Object>>) map.get("datalist");
		// Server rows carry no "delFlag", so without this reset item.get("delFlag") would be null,
		// "0".equals(null) is false, and every row would show its delete icon.
		refreshDelFlag("0");
		adapter.reloadData(data);
	}
	
	private void refreshDelFlag(String delFlag) {
		this.delFlag = delFlag;
		// The null/empty check lets the header toggle run before any data has loaded; then only
		// the field changes.
		if(CheckUtil.isNotNullList(data)){
			for (Map<String, Object> map : data) {
				map.put("delFlag", delFlag);
			}
		}
	}
	/**
	 * Binds one address row per item, reusing recycled views through ViewHolder tags.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {
		@Override
		public View setConvertView(int position, final Map<String, Object> item, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				CodeQuery query = inflate(R.layout.receiving_location_item);
				// Row height is 20 screen-adaptive units; for example, if wdp were 10 px the row
				// would be 200 px tall.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenAdaptiveHelper.wdp * 20);
				holder.location_item = query.id(R.id.location_item).params(params).getRoot();

				holder.phone = (TextView) query.id(R.id.phone).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp).getView();
				holder.name = (TextView) query.id(R.id.name).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0).getView();
				holder.location = (TextView) query.id(R.id.location).padding(ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, ScreenAdaptiveHelper.wdp, 0).getView();
				holder.delImg = (ImageView) query.id(R.id.delImg).width(ScreenAdaptiveHelper.wdp*8).height(ScreenAdaptiveHelper.wdp*8).getView();
				
				// The tag goes on the root view that is returned, so the reuse branch can read the
				// holder back from convertView.
				holder.location_item.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the per-row copy written by refreshDelFlag, not the activity field.
			String delFlag = (String) item.get("delFlag");
			if("0".equals(delFlag)){
				holder.delImg.setVisibility(View.GONE);
			}else{
				holder.delImg.setVisibility(View.VISIBLE);
			}
			
			// String concatenation turns a missing key into the text "null" instead of throwing.
			holder.phone.setText(item.get("content_name")+":"+item.get("content_mobile"));
			holder.name.setText(getString(R.string.at_trading_area)+item.get("content_circle"));
			holder.location.setText(getString(R.string.location)+"："+item.get("content_addr"));
			
			// The listener is set on every bind and captures the current item, so a recycled view
			// deletes the row it now shows.
			holder.delImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					HttpParamsHelper params = new HttpParamsHelper();
					params.put("ID", getUser_2().getName());
					SingleLoginParams.singleParams(params);
					params.put("auto_id", ""+item.get("auto_id"));
					String url = "https://www.shop-portal.example/app/index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_delAddr" + params.toString();
					AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
						@Override
						public void handler(GetModel result) {
							super.handler(result);
							// Passes the captured item so delete_state can remove exactly that
							// row.
							delete_state((Map<String, Object>) result.getResult().get(0),item);
						}
					});
				}
			});
			return holder.location_item;
		}
	};
	
	/**
	 * Applies a delete response: status is turned into a string, so a numeric 1 and "1" both count
	 * as success, and the server message is toasted either way.
	 */
	private void delete_state(Map<String, Object> map,Map<String, Object> item) {
		String state = ""+map.get("status");
		if("1".equals(state)){
			// List.remove uses Map.equals, so the first row with equal contents is removed before
			// the adapter is reloaded.
			data.remove(item);
			adapter.reloadData(data);
		}
		toast(""+map.get("msg"));
	}
	
	/**
	 * Stores the item in IntentBundle under "addr_infor", then asks the server to make it the
	 * default address, showing the loading dialog during the request.
	 */
	private void set_default(Map<String, Object> item) {
		IntentBundle.add("addr_infor", item);
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		params.put("auto_id", item.get("auto_id"));
		String url = "https://www.shop-portal.example/app/index.php?com=com_appService&method=save&app_com=com_pcenter&task=app_setDefaultaddr" + params.toString();
		getLoadingDialog().show();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>() {
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				set_succ((Map<String, Object>) result.getResult().get(0));
			}
			@Override
			public void finish() {
				super.finish();
				// Dismissing in finish rather than handler hides the dialog once the request ends.
				getLoadingDialog().dismiss();
			}
		});
	}
	
	protected void set_succ(Map<String, Object> map) {
		toast(""+map.get("msg"));
		
	}


	private void initList() {
		ListView collect_list = (ListView) id(R.id.collect_list).getView();
		collect_list.setBackgroundColor(Color.TRANSPARENT);
		collect_list.setCacheColorHint(Color.TRANSPARENT);
		// The divider uses the white drawable resource.
		collect_list.setDivider(getResources().getDrawable(R.drawable.white));
		collect_list.setAdapter(adapter);
	}

	/**
	 * Holds the row's views so a recycled row skips the lookups.
	 */
	private class ViewHolder {
		public View location_item;
		public TextView phone;
		public TextView name;
		public TextView location;
		public ImageView delImg;
	}

	/**
	 * The left button closes the screen; the right button toggles delete mode.
	 */
	private void initHeader() {
		HeaderHelper.with(this).initLeftBut(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).initTitleText(getIntent().getStringExtra("title"),null).initRightBut(R.drawable.right_edit_but, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering delete mode switches the button to the ok icon and sets every row to
				// "1"; leaving restores the edit icon and "0". The reload then makes the adapter
				// reread each row's flag.
				if("0".equals(delFlag)){
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_ok_but));
					refreshDelFlag("1");
				}else{
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_edit_but));
					refreshDelFlag("0");
				}
				adapter.reloadData(data);
			}
		});
	}
}
