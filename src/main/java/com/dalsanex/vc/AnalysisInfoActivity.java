/*
 * Shows one of five sales analysis tables (goods, category, refund, region, time slot), chosen by
 * the "title" intent extra, fetched from the server and listed in a ListView. init runs
 * initTableTitle first because it sets type, which initSearch, createDialog, getUrl, the column
 * hiding and the row bindings all switch on; initListView attaches the adapter before initData
 * sends the first request. Type 5 offers start and end dates through one shared DatePickerDialog
 * plus a search button, while the other types pick one of four ranges from a single-choice dialog
 * that reloads at once. Each load sends the user ID plus login parameters and hands the first
 * result's data list to the adapter.
 */
package com.dalsanex.vc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.CodeQuery;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.view.BaseSimpleAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AnalysisInfoActivity extends BaseActivity {

	private ListView listview;

	private TextView search_tv;

	private int type; // 商品：1 类目：2 退款：3 地域：4 时段：5

	/**
	 * 1-based index into times, sent as the time parameter; starts at 1 to match the dialog's
	 * preselected first item.
	 */
	private int time = 1;

	private String[] times = { "最近七天", "最近一个月", "最近三个月", "最近一年" };

	private CustomProgressDialog progressDialog;

	private Dialog dialog;
	
	private LinearLayout singleSearch;
	
	private LinearLayout doubleSearch;
	
	private TextView timeTextView1;
	
	private TextView timeTextView2;
	
	/**
	 * Which date the DatePickerDialog writes: 1 the start, 2 the end, 0 neither.
	 */
	protected int pickingTime=0;
	
	// dates encoded as yyyyMMdd-like numbers so they compare in order
	protected int time1;
	
	protected int time2;

	/**
	 * Captured once at creation, so both date fields and the picker's initial value start at
	 * today.
	 */
	private Calendar calender = Calendar.getInstance();

	public void init() {
		super.init();
		setContentView(R.layout.analysisinfo);
		initHeader();
		initTableTitle();
		initSearch();
		initListView();
		initData();
	}

	
	private void initSearch() {
		
		singleSearch = id(R.id.analysisinfo_search).getView();
		doubleSearch = id(R.id.analysisinfo_search_time_ll).getView();
		
		
		createDialog();
		
		// Type 5 swaps the single range selector for the two-date panel; time1 and time2 start
		// equal, so the first search passes the check.
		switch (type) {
		case 5:
			singleSearch.setVisibility(View.GONE);
			doubleSearch.setVisibility(View.VISIBLE);
			timeTextView1 = id(R.id.analysisinfo_search_tv1).getView();
			timeTextView1.setText(calender.get(Calendar.YEAR) + "-"
					+ (calender.get(Calendar.MONTH) + 1) + "-"
					+ calender.get(Calendar.DAY_OF_MONTH));
			// Uses the 0-based Calendar month, as onDateSet does, so both encodings agree; with
			// month under 12 and day under 32, year*10000+month*100+day sorts in date order, e.g.
			// month index 2, day 9 adds 209.
			time1 = calender.get(Calendar.YEAR) * 10000 + calender.get(Calendar.MONTH) * 100
					+ calender.get(Calendar.DAY_OF_MONTH);
			timeTextView2 = id(R.id.analysisinfo_search_tv2).getView();
			timeTextView2.setText(calender.get(Calendar.YEAR) + "-"
					+ (calender.get(Calendar.MONTH) + 1) + "-"
					+ calender.get(Calendar.DAY_OF_MONTH));
			time2 = calender.get(Calendar.YEAR) * 10000 + calender.get(Calendar.MONTH) * 100 + calender.get(Calendar.DAY_OF_MONTH);
			id(R.id.analysisinfo_search_time1).getView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pickingTime = 1;
							dialog.show();
						}
					});
			id(R.id.analysisinfo_search_time2).getView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pickingTime = 2;
							dialog.show();
						}
					});
			id(R.id.analysisinfo_search_btn).click(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Equal dates are accepted; only an end before the start is refused with a
					// toast.
					if ((time2-time1)>=0) {
						pickingTime = 0;
						initData();
					}else{
						toast("结束时间必须大于起始时间！");
					}
				}
			});
			break;
		default:
			singleSearch.setVisibility(View.VISIBLE);
			doubleSearch.setVisibility(View.GONE);
			// search_tv is assigned only in this branch, which the range dialog's listener relies
			// on when it updates the label.
			search_tv = (TextView) id(R.id.analysisinfo_search_tv).getView();
			id(R.id.analysisinfo_search).getView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.show();
						}
					});
			break;
		}
		
	}

	/**
	 * Called before any listener can call show, so dialog is set by then; one dialog is reused for
	 * both date fields.
	 */
	private void createDialog() {
		switch (type) {
		case 5:
			dialog =new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
	            	  
	            @Override  
	            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  
	            	// pickingTime decides which label and number change; the label shows month+1
	            	// while the stored number keeps the 0-based month.
	            	if (pickingTime == 1) {
	            		timeTextView1.setText(year + "-"  +(month+1) +"-" + dayOfMonth);
	            		time1 = year * 10000 + month * 100 + dayOfMonth;
					}else if(pickingTime == 2){
						timeTextView2.setText(year + "-"  +(month+1) +"-" + dayOfMonth);
						time2 = year * 10000 + month * 100 + dayOfMonth;
					}
	            }  
	        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), 
	                calender.get(Calendar.DAY_OF_MONTH));

			break;
		default:
			dialog = new AlertDialog.Builder(this).setTitle("选择数据范围")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(times, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the 0-based item index, so the stored range runs 1
									// to 4, e.g. picking the third item sends time=3.
									time = which+1;
									search_tv.setText(times[which]);
									initData();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).create();
			break;
		}
	}

	/**
	 * Opens a new progress dialog and request on every call; type 5 sends the two labels'
	 * displayed text as starttime and endtime, not time1 and time2, and other types send the range
	 * number.
	 */
	private void initData() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
		final CustomProgressDialog loading = progressDialog; // this load's own: a later load takes the field
		
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", getUser_2().getName());
		SingleLoginParams.singleParams(params);
		switch (type) {
		case 5:
			params.put("starttime",timeTextView1.getText());
			params.put("endtime",timeTextView2.getText());
			break;
		default:
			params.put("time", String.valueOf(time));
			break;

		}
		
		AsyncHttpClient.getAsyncNoCache(getUrl(params),
				new IHandler<GetModel>() {
					@Override
					public void handler(GetModel result) {
						super.handler(result);
						// Only the first result element is used; its data entry must be a list of
						// row maps.
						loadData((Map<String, Object>) result.getResult().get(0));
					}

					@Override
					public void finish() {
						super.finish();
						loading.dismiss();
					}
				});
	}
	
	private void loadData(Map<String, Object> map) {
		adapter.reloadData((List<Map<String, Object>>) map.get("data"));
	}

	/**
	 * Type 1 and any unmatched type use the goods analysis task; types 2 to 5 swap in their own
	 * task, and the query parameters are appended to whichever base is chosen.
	 */
	private String getUrl(HttpParamsHelper params) {
		String url = "https://www.shop-service.example/app/index.php?com=com_appService&method=appSev"
				+ "&app_com=com_corpcenter" + "&task=proAnalysis";
		switch (type) {
		case 2:
			url = "https://www.shop-service.example/app/index.php?com=com_appService&method=appSev"
					+ "&app_com=com_corpcenter" + "&task=ctganAlysis";
			break;
		case 3:
			url = "https://www.shop-service.example/app/index.php?com=com_appService&method=appSev"
					+ "&app_com=com_corpcenter" + "&task=refundAnalysis";
			break;
		case 4:
			url = "https://www.shop-service.example/app/index.php?com=com_appService&method=appSev"
					+ "&app_com=com_corpcenter" + "&task=cityAnalysis";
			break;
		case 5:
			url = "https://www.shop-service.example/app/index.php?com=com_appService&method=appSev"
					+ "&app_com=com_corpcenter" + "&task=timeAnalysis";
			break;
		default:
			break;
		}
		System.out.println("=========Analysisinfo========" + url);

		return url+params.toString();
	}

	private void initListView() {

		listview = id(R.id.datainfo_lv).getView();
		listview.setDivider(null);
		listview.setAdapter(adapter);
	}
	
	/**
	 * Created when the activity is constructed, so it exists before init attaches it; rows reuse
	 * views through ViewHolder tags.
	 */
	private final BaseSimpleAdapter<Map<String, Object>> adapter = new BaseSimpleAdapter<Map<String, Object>>() {

		public View setConvertView(int position, Map<String, Object> item,
				View convertView, ViewGroup parent) {

			ViewHolder vh = null;

			if (convertView == null) {
				vh = new ViewHolder();
				CodeQuery query = inflate(R.layout.analysisinfo_item);
				convertView = query.getView();
				vh.tv1 = (TextView) query.id(R.id.datainfo_item_tv1).getView();
				vh.tv2 = (TextView) query.id(R.id.datainfo_item_tv2).getView();
				vh.tv3 = (TextView) query.id(R.id.datainfo_item_tv3).getView();
				vh.tv4 = (TextView) query.id(R.id.datainfo_item_tv4).getView();
				vh.tv5 = (TextView) query.id(R.id.datainfo_item_tv5).getView();
				// Columns are hidden only when a row is inflated; recycled views keep that state,
				// which holds because type stays fixed after initTableTitle.
				formart(vh);
				convertView.setTag(vh);
			} else {

				vh = (ViewHolder) convertView.getTag();
			}

			setText(vh, item);

			return convertView;
		}
		
		private void formart(ViewHolder vh){
			
			switch (type) {
			case 1:
				vh.tv5.setVisibility(View.GONE);
				break;
			case 2:
				vh.tv4.setVisibility(View.GONE);
				vh.tv5.setVisibility(View.GONE);
				break;
			case 3:
				vh.tv4.setVisibility(View.GONE);
				vh.tv5.setVisibility(View.GONE);
				break;
			case 4:
				vh.tv5.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
		// Each type reads the keys that fill its header columns from initTableTitle, casting
		// values to String; the default branch serves type 1.
		private void setText(ViewHolder vh,final Map<String, Object> item) {
			
			switch (type) {
			case 2:
				vh.tv1.setText((String)item.get("modules_name"));
				vh.tv2.setText((String)item.get("content_num"));
				vh.tv3.setText((String)item.get("total_price"));
				break;
			case 3:
				vh.tv1.setText((String)item.get("cotnent_name"));
				vh.tv2.setText((String)item.get("content_num"));
				vh.tv3.setText((String)item.get("content_money"));
				break;
			case 4:
				vh.tv1.setText((String)item.get("modules_name"));
				vh.tv2.setText((String)item.get("content_num"));
				vh.tv3.setText((String)item.get("pro_num"));
				vh.tv4.setText((String)item.get("total_price"));
				break;
			case 5:
				vh.tv1.setText((String)item.get("cotnent_time"));
				vh.tv2.setText((String)item.get("order_num"));
				vh.tv3.setText((String)item.get("pro_num"));
				vh.tv4.setText((String)item.get("open_money"));
				vh.tv5.setText((String)item.get("close_money"));
				break;
			default:
				vh.tv1.setText((String)item.get("content_number"));
				vh.tv2.setText((String)item.get("content_name"));
				vh.tv3.setText((String)item.get("content_num"));
				vh.tv4.setText((String)item.get("total_price"));
				break;
			}
		}

		class ViewHolder {
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
			public TextView tv5;

		}

	};

	/**
	 * Matches the title against four fixed names and falls through to type 5 for anything else,
	 * including a missing title; it also labels the header row and hides the columns that type
	 * leaves unused.
	 */
	private void initTableTitle() {
		type = 0;
		String title = getIntent().getStringExtra("title");
		TextView tv1 = id(R.id.datainfo_item_tv1).getView();
		TextView tv2 = id(R.id.datainfo_item_tv2).getView();
		TextView tv3 = id(R.id.datainfo_item_tv3).getView();
		TextView tv4 = id(R.id.datainfo_item_tv4).getView();
		TextView tv5 = id(R.id.datainfo_item_tv5).getView();
		if ("商品分析".equals(title)) {
			tv1.setText("商品编号");
			tv2.setText("商品名称");
			tv3.setText("销量");
			tv4.setText("交易金额");
			tv5.setText("");
			tv5.setVisibility(View.GONE);
			type = 1;
		} else if ("类目分析".equals(title)) {
			tv1.setText("商品名称");
			tv2.setText("销量");
			tv3.setText("交易金额");
			tv4.setText("");
			tv5.setText("");
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			type = 2;
		}else if ("退款分析".equals(title)) {
			tv1.setText("退款原因");
			tv2.setText("退货订单数");
			tv3.setText("退货总金额");
			tv4.setText("");
			tv5.setText("");
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			type = 3;
		}else if ("地域分析".equals(title)) {
			tv1.setText("");
			tv2.setText("交易数");
			tv3.setText("商品数");
			tv4.setText("交易金额");
			tv5.setText("");
			tv5.setVisibility(View.GONE);
			type = 4;
		} else {
			tv1.setText("成交时刻");
			tv2.setText("订单数");
			tv3.setText("商品数");
			tv4.setText("成交额");
			tv5.setText("关闭额");
			type = 5;
		}
	}

	/**
	 * The left button closes the activity, the title comes from the same extra, and the right
	 * button is hidden.
	 */
	private void initHeader() {

		HeaderHelper.with(this)
				.initLeftBut(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).initTitleText(getIntent().getStringExtra("title"), null).visitionRight(View.GONE);
	}
}
