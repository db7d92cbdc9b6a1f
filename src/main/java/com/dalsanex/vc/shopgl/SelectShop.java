/*
 * Search screen: each text change with non-empty text sends the keyword and the user's credentials
 * to ShopService and shows the matches in a list. ShopGL.isList selects the mode. It decides the
 * title, which service call runs (getshopSell or getSelect), which id goes to ShopDetails, and
 * whether the search button opens ListSelect or SelectList. The search button stores the typed
 * text in the static keyword, which SelectList reads when it builds its requests.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.framework.bean.adapter.SelectAdapter;
import com.alberio.service.ShopService;
import com.alberio.service.Utils;

import java.util.ArrayList;

public class SelectShop extends BeanActivity {

	HttpParamsHelper params = new HttpParamsHelper();
	EditText txt;
	SelectAdapter adapter;
	/**
	 * Shared with SelectList, which sends it as its keyword parameter; set here when the search
	 * button is pressed.
	 */
	public static String keyword;

	@Override
	protected int titleId() {
		return ShopGL.isList ? R.string.shopselect : R.string.add;
	}

	@Override
	protected int contentViewId() {
		return R.layout.selectshop;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		txt = (EditText) findViewById(R.id.txt);
		ListView list = (ListView) findViewById(R.id.list);
		// Credentials are put once; the keyword is added on each text change.
		this.params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
		this.params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
		Button key = (Button) findViewById(R.id.key);
		Button btn = (Button) findViewById(R.id.header_right_but);
		btn.setBackgroundResource(R.drawable.btn);
		btn.setVisibility(View.GONE);
		this.txt.addTextChangedListener(watcher);
		adapter = new SelectAdapter(this);
		list.setAdapter(adapter);
		key.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Appending an empty string turns the Editable into a String.
				SelectShop.keyword = SelectShop.this.txt.getText() + "";
				if (ShopGL.isList) {
					Utils.flag = true;
					Intent intent = new Intent(SelectShop.this, ListSelect.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SelectShop.this, SelectList.class);
					startActivity(intent);
				}

			}

		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View item, int position, long arg3) {
				ShopMsg shop = (ShopMsg) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// In list mode the item's product id is sent as auto_id; otherwise its own auto_id
				// is sent.
				if (ShopGL.isList) {
					bundle.putString("auto_id", shop.getProduct_id());
				} else {
					bundle.putString("auto_id", shop.getAuto_id());
				}
				bundle.putString("title", shop.getContent_name());
				intent.putExtras(bundle);
				intent.setClass(SelectShop.this, ShopDetails.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts a new request on every change that leaves non-empty text, so several tasks can run at
	 * once, and each passes its own result to the adapter. Clearing the field sends nothing, so
	 * the last matches stay shown.
	 */
	TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only non-empty text triggers a search.
			if ((SelectShop.this.txt.getText().toString() != null && !SelectShop.this.txt.getText()
					.toString().equals(""))) {
				SelectShop.this.params.put("keyword", SelectShop.this.txt.getText() + "");
				if (TANetWorkUtil.isNetworkAvailable(SelectShop.this)) {
					getShopTask task = new getShopTask(SelectShop.this.params.toString(), adapter);
					task.execute();
				} else {
					Toast.makeText(SelectShop.this, R.string.no_network, Toast.LENGTH_LONG).show();
				}
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Runs one search in the background with the query fixed when the task is built, and shows no
	 * progress dialog.
	 */
	class getShopTask extends AsyncTask<Void, Void, ArrayList<ShopMsg>> {
		String map;

		private getShopTask(String map, SelectAdapter adapter) {
			this.map = map;
			this.mAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ArrayList<ShopMsg> doInBackground(Void... params) {
			// ShopGL.isList is read when the task runs, not when it was created.
			if (ShopGL.isList) {
				ShopService service = new ShopService();
				return service.getshopSell(this.map);
			} else {
				ShopService service = new ShopService();
				return service.getSelect(this.map);
			}

		}

		SelectAdapter mAdapter;

		@Override
		protected void onPostExecute(ArrayList<ShopMsg> result) {
			super.onPostExecute(result);

			this.mAdapter.upDateEntries(result);
		}

	}
}
