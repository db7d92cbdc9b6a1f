/*
 * Loads one past rescue from orderView, using the auto_id in the "id" extra, and fills read-only
 * text views. A status "1" reply is shown without consulting kicked(map); kicked is asked only for
 * other replies, and a false result toasts msg. The screen has no buttons, so onClick does
 * nothing.
 */
package com.dalsanex.vc.sj;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.url.IlpUrl;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;

import java.util.Map;

/**
 * 服务详情: one past rescue, named by the "id" extra (its auto_id).
 */
public class Service_detail extends Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gone();
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("auto_id", getIntent().getStringExtra("id"));
		SingleLoginParams.singleParams(params);
		getLoading().loading();
		AsyncHttpClient.getAsyncNoCache(IlpUrl.orderView + params.toString(), new IHandler<GetModel>() {

			@Override
			public void handler(GetModel result) {
				super.handler(result);
				Map<String, Object> map = result.getResult().get(0);
				if ((map.get("status") + "").equals("1")) {
					show((Map<String, Object>) map.get("data"));
				} else if (!kicked(map)) {
					toast(map.get("msg") + "");
				}
			}

			@Override
			public void fail() {
				super.fail();
				toast("获取数据失败");
			}

			@Override
			public void finish() {
				super.finish();
				getLoading().dimiss();
			}
		});
	}

	private void show(Map<String, Object> data) {
		text(R.id.company_name, data.get("corp_name") + "");
		text(R.id.sn, data.get("content_sn") + "");
		// The car name sits one level down, inside the car_info map.
		text(R.id.car, ((Map<String, Object>) data.get("car_info")).get("car_name") + "");
		text(R.id.peo, data.get("user") + "");
		text(R.id.starttime, data.get("create_time") + "");
		text(R.id.endtime, data.get("end_time") + "");
		// The order's content_status is shown as the end result.
		text(R.id.end, data.get("content_status") + "");
		text(R.id.desc, data.get("desc") + "");
		// The price is shown as sent, without the "元" unit that Order_Respond appends.
		text(R.id.money, data.get("price") + "");
	}

	private void text(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected String titleId() {
		return "服务详情";
	}

	@Override
	protected int contentViewId() {
		return R.layout.service_details;
	}
}
