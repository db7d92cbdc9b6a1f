/*
 * Shows one item's details, loaded by ShopService.getshopDetails using the auto_id from the extras
 * plus the user's credentials. getDetailsTask fills the text views, image and HTML body. It also
 * copies the fields into string members that the header button passes to ShopEdit. The result's
 * pro part picks the mode: with no pro auto_id the bottom row is hidden, the button keeps its add
 * label and last is "2". Otherwise the sale price, stock and publish state are shown, the button
 * reads edit and last is "1". When ShopEdit returns result code 2, the details are fetched again.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.elt.client.AsyncLoadImgClient;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.app.down.html.MyImageGetter;
import com.alberio.framework.app.down.html.MyTagHandler;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.ShopDetail;
import com.alberio.service.ShopService;

public class ShopDetails extends BeanActivity {
	HttpParamsHelper params = new HttpParamsHelper();
	TextView proprice;
	TextView odor;
	TextView wt;
	TextView content_num;
	TextView shopprice;
	ImageView img;
	TextView web;
	TextView status;
	TextView count;
	ScrollView scrview;
	TextView place;
	TextView degree;
	/**
	 * auto_id from the extras, sent with every details request.
	 */
	String id;
	Button right;
	RelativeLayout top;
	String num;
	String where;
	String du;
	String type;
	String price;
	/**
	 * "1" or "2" as chosen in onPostExecute, passed to ShopEdit.
	 */
	String last;
	/**
	 * Auto_id of the shop part of the result, passed to ShopEdit.
	 */
	String del;
	String counts;
	String imgs;
	/**
	 * Copy of id, passed to ShopEdit as "id".
	 */
	String save;
	TableRow btm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// getExtras returns null when the caller passed no extras, so this screen needs auto_id
		// and title extras to open.
		id = extras.getString("auto_id");
		this.scrview = (ScrollView) findViewById(R.id.scrview);
		this.top = (RelativeLayout) this.findViewById(R.id.top);
		save = this.id;
		String title = extras.getString("title");

		right = (Button) this.findViewById(R.id.header_right_but);
		btm = (TableRow) this.findViewById(R.id.btm);
		right.setBackgroundResource(R.drawable.btn);
		right.setText("添加");
		right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ShopDetails.this, ShopEdit.class);
				Bundle bundle = new Bundle();
				bundle.putString("num", num);
				bundle.putString("where", where);
				bundle.putString("du", du);
				bundle.putString("type", type);
				bundle.putString("price", price);
				bundle.putString("id", save);
				bundle.putString("del", del);
				bundle.putString("counts", counts);
				bundle.putString("imgs", imgs);
				bundle.putString("last", last);
				intent.putExtras(bundle);
				// Request code 1; onActivityResult ignores the code and acts only on result code
				// 2.
				startActivityForResult(intent, 1);

			}
		});

		TextView tit = (TextView) this.findViewById(R.id.header_title);
		tit.setText(title);
		this.params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		this.params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		this.params.put("auto_id", this.id);

		proprice = (TextView) findViewById(R.id.proprice);
		count = (TextView) findViewById(R.id.count);
		status = (TextView) findViewById(R.id.status);
		wt = (TextView) findViewById(R.id.wt);
		content_num = (TextView) findViewById(R.id.content_num);
		place = (TextView) findViewById(R.id.place);
		degree = (TextView) findViewById(R.id.degree);
		odor = (TextView) findViewById(R.id.odor);
		shopprice = (TextView) findViewById(R.id.shopprice);
		img = (ImageView) findViewById(R.id.img);
		web = (TextView) findViewById(R.id.web);
		initTask();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 2 from ShopEdit reloads the details; params are filled with the same values
		// before the query is built.
		if (resultCode == 2) {
			params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
			params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
			params.put("auto_id", this.id);

			// params + "" gives the same string as params.toString().
			getDetailsTask task = new getDetailsTask(params + "");
			task.execute();

		}
	}

	/**
	 * First load, run at the end of onCreate after all views are found, because the task's result
	 * writes into them.
	 */
	private void initTask() {
		getDetailsTask task = new getDetailsTask(params + "");
		task.execute();
	}

	@Override
	protected int titleId() {
		return R.string.details;
	}

	@Override
	protected int contentViewId() {
		return R.layout.shopdetails;
	}

	/**
	 * Fetches the details in the background behind a progress dialog, then fills the views and the
	 * fields that are handed to ShopEdit.
	 */
	class getDetailsTask extends AsyncTask<Void, Void, ShopDetail> {
		String map;
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ShopDetails.this);

		private getDetailsTask(String map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected ShopDetail doInBackground(Void... params) {
			ShopService service = new ShopService();
			return service.getshopDetails(this.map);

		}

		@Override
		protected void onPostExecute(ShopDetail result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A null result hides the details and the header button and shows the top view
			// instead.
			if (result != null && !result.equals("")) {
				ShopDetails.this.scrview.setVisibility(View.VISIBLE);
				ShopDetails.this.top.setVisibility(View.GONE);
				// A missing or empty pro auto_id means there are no sale details. Example: pro
				// auto_id "" gives last "2" and shows the pack type. A non-empty pro auto_id gives
				// last "1" and shows prices, stock and status.
				if (result.getPro().getAuto_id() == null || result.getPro().getAuto_id().equals("")) {
					ShopDetails.this.btm.setVisibility(View.GONE);
					ShopDetails.this.last = "2";
					ShopDetails.this.shopprice.setText("箱型：" + result.getShop().getContent_packs());
				} else {
					ShopDetails.this.right.setText("编辑");
					ShopDetails.this.last = "1";
					 ShopDetails.this.shopprice.setText("市场价："+result.getShop().getContent_price());
					ShopDetails.this.proprice.setText(result.getPro().getContent_preprice() + "");
					ShopDetails.this.count.setText(result.getPro().getContent_num() + "");
					// Publish "1" shows the on-shelf label; any other value shows the off-shelf
					// label.
					if (result.getPro().getPublish().equals("1")) {
						ShopDetails.this.status.setText("上架");
					} else {
						ShopDetails.this.status.setText("下架");
					}

				}
				ShopDetails.this.content_num.setText("编号：" + result.getShop().getContent_number());
				ShopDetails.this.place.setText("产地：" + result.getShop().getContent_place());
				ShopDetails.this.odor.setText("香型：" + result.getShop().getContent_odor());
				ShopDetails.this.degree.setText("度数：" + result.getShop().getContent_degree());
				ShopDetails.this.wt.setText("净含量：" + result.getShop().getContent_netwt());
				// The image is loaded asynchronously into img.
				AsyncLoadImgClient.loadImg(result.getShop().getContent_img(), img);
				// The HTML body is rendered with custom image and tag handlers, and the link
				// movement method makes its links tappable.
				Spanned sp = Html.fromHtml(result.getShop().getContent_body(), new MyImageGetter(ShopDetails.this, web),
						new MyTagHandler(ShopDetails.this));
				ShopDetails.this.web.setText(sp);
				ShopDetails.this.web.setMovementMethod(LinkMovementMethod.getInstance());

				// Appending an empty string turns null values into the text "null" before they are
				// sent to ShopEdit.
				ShopDetails.this.num = result.getShop().getContent_number() + "";
				ShopDetails.this.where = result.getShop().getContent_place() + "";
				ShopDetails.this.du = result.getShop().getContent_degree() + "";
				ShopDetails.this.type = result.getShop().getContent_odor() + "";
				ShopDetails.this.price = result.getShop().getContent_price() + "";
				ShopDetails.this.imgs = result.getShop().getContent_img() + "";
				// Not concatenated like the others, so counts can still be null.
				ShopDetails.this.counts = result.getPro().getContent_num();

				System.out.println(ShopDetails.this.counts + "");
				ShopDetails.this.del = result.getShop().getAuto_id() + "";
				System.out.println(ShopDetails.this.del);

			} else {
				ShopDetails.this.right.setVisibility(View.GONE);
				ShopDetails.this.scrview.setVisibility(View.GONE);
				ShopDetails.this.top.setVisibility(View.VISIBLE);
			}
		}
	}

}
