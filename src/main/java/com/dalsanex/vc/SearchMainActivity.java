/*
 * Live search screen: each edit to the text box sends a GET request for the typed keyword and
 * fills the suggestion list from the reply's datalist. The ISearch object that the caller puts
 * into IntentBundle under "search" supplies the request URL and handles the keyboard search
 * action. An "address" extra switches the hint and adds a phone button to the header. Tapping a
 * suggestion opens a result screen for a name; for an address, it stores the chosen trade and
 * opens MainActivity.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CodeQuery;
import com.elt.framwork.util.IntentBundle;
import com.dalsanex.vc.inter.ISearch;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.view.HeaderHelper;
import com.dalsanex.vc.view.SearchHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.helper.TradeHelper;
import com.alberio.framework.util.StringUtil;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class SearchMainActivity extends BaseActivity {

	private ISearch search;
	private SearchHelper sh;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.search_main);
		// The caller must put this into IntentBundle before starting the activity, since both the
		// text listener and the search key use it.
		search = ((ISearch) IntentBundle.get("search"));
		initView();
	}

	private void initView() {
		initHeader();
		initSearch();
		initList();
	}

	private void initSearch() {

		EditText et_content = (EditText) id(R.id.search_edit).getView();
		et_content.requestFocus();

		if (getIntent().hasExtra("address")) {
			et_content.setHint(getString(R.string.search_address_hint));
		}

		et_content.setFocusable(true);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This fires after every change, deletions included, so each keystroke sends one
				// request.
				reload_search_data(s);
			}
		});
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false for other actions leaves them to default handling; only the
				// search key is consumed here.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
				search.search_action(v.getText() + "", SearchMainActivity.this);
				return true;
			}
		});
		
	}

	protected void reload_search_data(CharSequence s) {

		HttpParamsHelper params = new HttpParamsHelper();
		params.put("keyword", s + "");

		Log.i("info", search.getUrl() + params.toString());

		// No request parameters are passed separately, and the first entry of the reply's result
		// list is read as the map that holds datalist.
		AsyncHttpClient.getAsync(search.getUrl() + params.toString(), null,
				true, new IHandler<GetModel>() {

					@Override
					public void handler(GetModel result) {
						super.handler(result);
						refresh_list((Map) result.getResult().get(0));
					}
				});
	}

	protected void refresh_list(Map<String, Object> map) {
		// The cast is unchecked, so datalist must be a list of maps.
		adapter.reloadData((List<Map<String, Object>>) map.get("datalist"));
	}

	private void initList() {
		// 设置长宽与间距

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are list_padding on all sides; the list fills the parent's width and wraps its
		// rows in height.
		linearParams.setMargins(ConstantParams.list_padding, ConstantParams.list_padding,
				ConstantParams.list_padding, ConstantParams.list_padding);

		ListView search_text_change_list = (ListView) id(R.id.search_text_change_list)
				.params(linearParams).getView();
		search_text_change_list.setCacheColorHint(Color.TRANSPARENT);
		search_text_change_list.setDividerHeight(0);
		search_text_change_list.setAdapter(adapter);
	}

	/**
	 * Rows are recycled through ViewHolder. If an item has both content_name and address, it shows
	 * the address, because that text is set second.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		@Override
		public View setConvertView(int position,
				final Map<String, Object> item, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				CodeQuery cq = inflate(R.layout.search_change_text_item);
				holder.item = cq.getView();
				holder.text = (TextView) cq.id(R.id.search_list_item_text).padding(
						ConstantParams.search_text_changelist_item_padding,
						ConstantParams.search_text_changelist_item_padding,
						ConstantParams.search_text_changelist_item_padding,
						ConstantParams.search_text_changelist_item_padding).getView();
				holder.item.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (item.containsKey("content_name")) {
				holder.text.setText(item.get("content_name") + "");
			}

			if (item.containsKey("address")) {
				holder.text.setText(item.get("address") + "");
			}
			/**
			 * 添加商品点击事件
			 */
		 holder.text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener sits on the text view and is rebuilt at each bind, so it
					// captures the current item. searchText becomes the address when both keys
					// exist.
					String searchText = "";
					
					if(item.containsKey("content_name")){
						searchText=item.get("content_name")+"";
					}
			
					if(item.containsKey("address")){
						searchText=item.get("address")+"";
					}
					// The text is shortened by StringUtil.stringEllipsis with a limit of 10 before
					// it is used as the result title.
					searchText=StringUtil.stringEllipsis(searchText,10);
					
					// A name item opens SearchResultMainActivity with the keyword as a query
					// fragment; for example, a content_name of shoes gives params
					// "&keyword=shoes".
					if(item.containsKey("content_name")){
						Intent intent = new Intent(SearchMainActivity.this,SearchResultMainActivity.class);
						intent.putExtra("title", searchText);
						intent.putExtra("params", "&keyword="+item.get("content_name"));
						startActivity(intent);
					}
					
					
					// An address item sets the application's shared trade name, id and point, then
					// opens MainActivity with trade set to true. An item holding both keys starts
					// both activities.
					if(item.containsKey("address")){
						Intent intent = new Intent(SearchMainActivity.this,MainActivity.class);
						intent.putExtra("trade", true);
						ApplicationInfor app = (ApplicationInfor)getApplication();
						app.getTrade().setTrade_name(item.get("trade_name")+"");	
						app.getTrade().setTrade_id(item.get("auto_id")+"");
						new TradeHelper(SearchMainActivity.this).initPoint(item);
						startActivity(intent);
					}
					
				}
			});

			return holder.item;
		}
	};

	// 缓冲
	private class ViewHolder {
		public View item;
		public TextView text;
	}

	private void initHeader() {
		// The address variant adds a phone button that opens OrderHotlineActivity; otherwise the
		// right button is hidden.
		if (getIntent().hasExtra("address")) {
			HeaderHelper
					.with(this)
					.initLeftBut(null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					})
					.initTitleText(getString(R.string.search_text), null)
					.initRightBut(R.drawable.phone_icon,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(SearchMainActivity.this,
											OrderHotlineActivity.class);
									startActivity(intent);
								}
							});

		} else {
			HeaderHelper.with(this)
					.initLeftBut(null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					})
					.initTitleText(getString(R.string.search_text), null)
					.visitionRight(View.GONE);
		}
	}

}
