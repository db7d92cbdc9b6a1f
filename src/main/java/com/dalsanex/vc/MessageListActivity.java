/*
 * Shows the user's messages in a paged list filtered by three tabs (all, unread, read), with the
 * unread count in the unread tab's label. onResume and each tab click reset paging to page 1 and
 * fetch both the count and the first page. Scrolling to the footer fetches the next page, and
 * refres_data replaces or extends datalist. The fields page, datalist, count, isNotAll and
 * isLodeing are shared by these paths. Tapping a row opens MessageInfoActivity with that message's
 * fields.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CheckUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.List;
import java.util.Map;

public class MessageListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private LinearLayout ll_tab_line_allmsg;
	private LinearLayout ll_tab_line_unreadmsg;
	private LinearLayout ll_tab_line_readedmsg;
	/**
	 * Set while a next-page request is in flight so further scroll events cannot request the same
	 * page again.
	 */
	private boolean isLodeing;
	private TextView msg_all;
	private TextView msg_unread;
	private TextView msg_readed;
	private ListView listview;
	private String type = "1";
	private int lastItem;
	/**
	 * Number of rows in datalist, compared with lastItem to detect that the footer row is visible.
	 */
	private int count;
	private String sort;
	/**
	 * 1-based page number of the most recent request. Page 1 replaces datalist and later pages
	 * append to it.
	 */
	private int page;
	private View moreView;

	private LinearLayout ll_msg_list_nomsg;

	private List<Map<String, Object>> datalist;

	/**
	 * True while more pages may exist. A short or empty page, or a failed request, sets it to
	 * false.
	 */
	private boolean isNotAll;

	private String title;

	private ImageView iv_msg_nomsg;

	/**
	 * Reuses row views through ViewHolder tags. Each field is joined with an empty string, so a
	 * missing value is shown as the text null.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {
		@Override
		public View setConvertView(int position, Map<String, Object> item,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageListActivity.this)
						.inflate(R.layout.messagelist_item, null);
				holder.msg_title = (TextView) convertView
						.findViewById(R.id.msg_title_tv);
				holder.msg_time = (TextView) convertView
						.findViewById(R.id.msg_time_tv);
				holder.msg_content = (TextView) convertView
						.findViewById(R.id.msg_content_tv);
				holder.msg_content_rl = (RelativeLayout) convertView
						.findViewById(R.id.msg_content_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.msg_title.setText(item.get("msg_title") + "");
			holder.msg_time.setText(item.get("create_time") + "");
			holder.msg_content.setText(item.get("msg_text") + "");
			// Rows whose msg_read is the string 0 get an orange background and all others white,
			// so unread messages stand out.
			if ("0".equals(item.get("msg_read"))) {
				holder.msg_content_rl.setBackgroundColor(Color
						.parseColor("#ff8c00"));
			} else {
				holder.msg_content_rl.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}
			return convertView;
		}
	};

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.message_list);
		// initView must run before initHeader because it sets title, which initHeader passes to
		// the header.
		initView();
		initHeader();
		initList();
	}

	private void initView() {
		ll_msg_list_nomsg = (LinearLayout) findViewById(R.id.ll_msg_list_nomsg);
		iv_msg_nomsg = (ImageView) findViewById(R.id.iv_msg_nomsg);
		id(R.id.iv_msg_nomsg).width(ScreenAdaptiveHelper.wdp * 50)
				.height(ScreenAdaptiveHelper.wdp * 50);

		ll_tab_line_allmsg = (LinearLayout) id(R.id.ll_tab_line_allmsg)
				.getView();
		ll_tab_line_unreadmsg = (LinearLayout) id(R.id.ll_tab_line_unreadmsg)
				.getView();
		ll_tab_line_readedmsg = (LinearLayout) id(R.id.ll_tab_line_readedmsg)
				.getView();

		ll_tab_line_allmsg.setOnClickListener(this);
		ll_tab_line_unreadmsg.setOnClickListener(this);
		ll_tab_line_readedmsg.setOnClickListener(this);

		msg_all = (TextView) id(R.id.tv_msg_all).getView();
		msg_unread = (TextView) id(R.id.tv_msg_unread).getView();
		msg_readed = (TextView) id(R.id.tv_msg_readed).getView();

		// The unread tab starts selected, matching the initial sort value of 1 set below.
		msg_unread.setBackgroundResource(R.drawable.order_tab_select_bg);

		title = "交易消息";

		sort = "1";

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab_line_allmsg:
			msg_all.setBackgroundResource(R.drawable.order_tab_select_bg);
			msg_unread.setBackgroundResource(R.drawable.order_tab_default_bg);
			msg_readed.setBackgroundResource(R.drawable.order_tab_default_bg);
			sort = "0";
			break;
		case R.id.ll_tab_line_unreadmsg:
			msg_all.setBackgroundResource(R.drawable.order_tab_default_bg);
			msg_unread.setBackgroundResource(R.drawable.order_tab_select_bg);
			msg_readed.setBackgroundResource(R.drawable.order_tab_default_bg);
			sort = "1";
			break;
		case R.id.ll_tab_line_readedmsg:
			msg_all.setBackgroundResource(R.drawable.order_tab_default_bg);
			msg_unread.setBackgroundResource(R.drawable.order_tab_default_bg);
			msg_readed.setBackgroundResource(R.drawable.order_tab_select_bg);
			sort = "2";
			break;
		}
		// Every tab click refreshes the unread count and restarts at page 1, so the list shows
		// only the newly chosen filter.
		initCount();
		page = 1;
		isNotAll = true;
		isLodeing = false;
		initData(type, sort, "10", page + "");
	}

	private void initData(String type, String sort, String row, String page) {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		
		// "0" 表示全部消息，不带 sort 参数
		if(!"0".equals(sort)) params.put("sort", sort);
		// The page size of 10 sent here is the same threshold refres_data uses to decide that the
		// last page has arrived.
		params.put("row", row);
		params.put("page", page);
		SingleLoginParams.singleParams(params);
		String url = "https://www.shopapp.example/app/index.php?com=com_appService&&method=appSev&app_com=com_corpcenter&task=corpMsgList"
				+ params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>(){
			@Override
			public void handler(GetModel result) {
				refres_data((Map<String, Object>) result.getResult().get(0));
			}
			
			@Override
			public void fail() {
				super.fail();
				isNotAll = false;
				moreView.setVisibility(View.GONE);
				// Here page is the String parameter, the page that was requested. A failed later
				// page only hides the footer and stops paging, while a failed first page swaps the
				// list for the reload image.
				if (!"1".equals(page)) return; // the pages already shown stay
				iv_msg_nomsg.setBackgroundResource(R.drawable.againload);
				ll_msg_list_nomsg.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
			
		});
	}

	protected void refres_data(Map<String, Object> map) {
		// For example, with 25 messages, pages 1 and 2 give 10 rows each, and page 3 gives 5,
		// which is under 10 and ends paging. A first page shorter than 10 does not end paging; a
		// following empty or null page does.
		if (page == 1) {
			datalist = (List<Map<String, Object>>) map.get("data");
		} else {
			if (map.get("data") != null) {
				datalist.addAll((List<Map<String, Object>>) map.get("data"));
				if (((List<Map<String, Object>>) map.get("data")).size() < 10) {
					isNotAll = false;
				}
			} else {
				isNotAll = false;
			}
		}
		// An empty or null list shows the no-messages image and clears the adapter, leaving the
		// footer as it was.
		if (!CheckUtil.isNotNullList(datalist)) {
			iv_msg_nomsg.setBackgroundResource(R.drawable.noorder);
			ll_msg_list_nomsg.setVisibility(View.VISIBLE);
			adapter.clear();
		} else {
			System.out.println("=======datalist==size===="+datalist.size());
			// Clearing the flag here lets the next bottom scroll request another page once this
			// one is shown.
			isLodeing = false;
			count = datalist.size();
			adapter.reloadData(datalist);
			ll_msg_list_nomsg.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	private void initList() {
		listview = (ListView) id(R.id.msg_list).getView();
		listview.setOnItemClickListener(this);
		moreView = getLayoutInflater().inflate(R.layout.load_more, null);
		listview.addFooterView(moreView);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(this);
	}

	private void initHeader() {
		HeaderHelper
				.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageListActivity.this.finish();
					}
				}).initTitleText(title, null).visitionRight(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("get_id=" + position);
		// 点击的是"加载更多"底部视图
		if (datalist == null || position >= datalist.size()) {
			return;
		}
		ViewHolder vh = (ViewHolder) view.getTag();
		// Repaints the row white at once so it looks read; the stored data is not changed until
		// the list reloads.
		vh.msg_content_rl.setBackgroundColor(Color.parseColor("#ffffff"));
		Intent intent = new Intent(MessageListActivity.this,
				MessageInfoActivity.class);
		String autoId = (String) datalist.get(position).get("auto_id");
		String title = (String) datalist.get(position).get("msg_title");
		String time = (String) datalist.get(position).get("create_time");
		String text = (String) datalist.get(position).get("msg_text");
		Bundle bundle = new Bundle();
		bundle.putString("msg", autoId);
		bundle.putString("title", title);
		bundle.putString("time", time);
		bundle.putString("text", text);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so messages opened in MessageInfoActivity show
		// their new read state.
		initCount();
		page = 1;
		isNotAll = true;
		isLodeing = false;
		initData(type, sort, "10", page + "");
	}

	private void initCount() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		String url = "https://www.shopapp.example/app/index.php?com=com_appService&&method=appSev&app_com=com_corpcenter&task=corpManage"
				+ params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>(){
			@Override
			public void handler(GetModel result) {
				super.handler(result);
				// Reads data.msg.num from the first result element as a string and shows it in the
				// unread tab, for example 未读消息(3).
				String num = (String) ((Map<String, Object>)((Map<String, Object>) ((Map<String, Object>) result
						.getResult().get(0)).get("data")).get("msg")).get("num");
				msg_unread.setText("未读消息" + "(" + num + ")");
			}
			@Override
			public void fail() {
				super.fail();
				toast("出错啦，请重试");
			}
		});
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the footer. With 10 data rows and the footer in
		// view it is 10, which equals count.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部且停止时加载下一页
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Starts at most one next-page request at a time, and only while more pages may exist.
			if (isNotAll && !isLodeing) {
				isLodeing = true;
				page++;
				moreView.setVisibility(View.VISIBLE);
				initData(type, sort, "10", page + "");
			}
		}
	}

	private class ViewHolder {
		TextView msg_title;
		TextView msg_time;
		TextView msg_content;
		RelativeLayout msg_content_rl;
	}

}
