/*
 * Fills the screen from the launching bundle, then sends one of two requests through editTask.
 * Save posts the bundle's "id" with the typed price and count as frm[content_preprice] and
 * frm[content_num]. Delete posts the separate "del" id. Both start from params(), which supplies
 * the user's name and MD5 password. A non-null reply shows its message and closes the screen; a
 * null reply only shows a failure toast.
 */
package com.dalsanex.vc.shopgl;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elt.client.AsyncLoadImgClient;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Msg;
import com.alberio.service.ShopService;

/**
 * Puts a product in the shop or edits the shop's price and stock of it (ShopService.saveShop), or
 * takes it out of the shop (delShop). The bundle is the one ShopDetails sends: "last" is "1" for a
 * product the shop has, "2" for one it has not. A change is reported with result code 2.
 */
public class ShopEdit extends BeanActivity {
	String id, del;
	EditText editprice, be;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching screen must pass extras; without them data is null and the next line
		// throws.
		Bundle data = getIntent().getExtras();
		id = data.getString("id");
		// id is the key a save is sent under; del is a different value used only for deletion.
		del = data.getString("del");
		Button rightbtn = (Button) findViewById(R.id.header_right_but);
		rightbtn.setVisibility(View.GONE);
		((TextView) findViewById(R.id.content_num)).setText("编号：" + data.getString("num"));
		((TextView) findViewById(R.id.place)).setText("产地：" + data.getString("where"));
		((TextView) findViewById(R.id.degree)).setText("度数：" + data.getString("du"));
		((TextView) findViewById(R.id.odor)).setText("香型：" + data.getString("type"));
		((TextView) findViewById(R.id.shopprice)).setText("市场价：" + data.getString("price"));
		AsyncLoadImgClient.loadImg(data.getString("imgs"), (ImageView) findViewById(R.id.img));
		editprice = (EditText) findViewById(R.id.editprice);
		be = (EditText) findViewById(R.id.be);
		// Without a "counts" value the stock field stays as laid out.
		if (data.getString("counts") != null) {
			be.setText(data.getString("counts"));
		}
		Button delete = (Button) findViewById(R.id.del);
		// Any "last" other than "1", including null, hides delete, so only a product the shop
		// already has can be removed.
		if (!"1".equals(data.getString("last"))) {
			delete.setVisibility(View.GONE);
		}
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text goes straight into the request.
				String price = editprice.getText().toString().trim();
				String count = be.getText().toString().trim();
				// A fresh params object per tap, so keys from one request never carry into the
				// next.
				HttpParamsHelper params = params();
				params.put("auto_id", id);
				params.put("frm[content_preprice]", price);
				params.put("frm[content_num]", count);
				new editTask(true).execute(params.toString());
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpParamsHelper params = params();
				// Deletion sends "del", not "id".
				params.put("auto_id", del);
				new editTask(false).execute(params.toString());
			}
		});
	}

	/**
	 * Reads the user from the application at tap time, so each request uses the current
	 * credentials.
	 */
	private HttpParamsHelper params() {
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		return params;
	}

	/** Saves (true) or deletes (false); on success the screen closes with result code 2. */
	class editTask extends AsyncTask<String, Void, Msg> {
		boolean save;
		/**
		 * Made when the task is built on the main thread and shown before the request starts.
		 */
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ShopEdit.this);

		editTask(boolean save) {
			this.save = save;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected Msg doInBackground(String... params) {
			// Runs off the main thread on the single query string passed to execute.
			return save ? new ShopService().saveShop(params[0]) : new ShopService().delShop(params[0]);
		}

		@Override
		protected void onPostExecute(Msg result) {
			progressDialog.dismiss();
			// A null reply keeps the screen open so the user can try again.
			if (result == null) {
				Toast.makeText(ShopEdit.this, save ? "保存失败" : "删除失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(ShopEdit.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			// Code 2 is set whenever a reply came back, whatever its message says.
			setResult(2);
			finish();
		}
	}

	@Override
	protected int titleId() {
		return R.string.edit;
	}

	@Override
	protected int contentViewId() {
		return R.layout.shopedit;
	}
}
