/*
 * Collects a product's name text, brand text, brand code and photo and uploads them with the
 * user's credentials through ShopService.upPictures. getBrandTask loads the brand list at start.
 * It fills brandNames and brands in the same order and swaps the spinner from BrandAdapter to a
 * plain ArrayAdapter over brandNames. The gallery picker and the camera both write into the single
 * sdcardTempFile. onActivityResult decodes that file into addImg, which must be set before an
 * upload starts. The submit button checks the network first, then that both text fields are
 * filled, then that an image is present.
 */
package com.dalsanex.vc.shopgl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elt.framwork.http.net.TANetWorkUtil;
import com.elt.framwork.util.CheckUtil;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.Brand;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Msg;
import com.alberio.framework.bean.adapter.BrandAdapter;
import com.alberio.service.ShopService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanFail extends BeanActivity{
	
	HttpParamsHelper params = new HttpParamsHelper();
	/**
	 * Non-null only after an image has come back with RESULT_OK; this gates the upload.
	 */
	private Bitmap addImg = null;
	ImageView img ;
	Spinner type ;
	 /**
	  * auto_code of the brand picked in the spinner, sent as frm[auto_code].
	  */
	 String brandCode;
	 /**
	  * Backed by brandNames, so names added to that list appear once this adapter is set on the
	  * spinner.
	  */
	 ArrayAdapter<String> adapter;
	 List<String> brandNames;
	 
			/**
			 * One temp JPEG per activity instance, named with the thread's CPU time in
			 * milliseconds. Picker, camera and decoder all use this path.
			 */
			final File sdcardTempFile = new File(
					Environment.getExternalStorageDirectory() + "/tmp_"
							+ SystemClock.currentThreadTimeMillis() + ".jpg");
	 
	 ArrayList<Brand> brands = new ArrayList<Brand>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		brandNames = new ArrayList<String>();
		// name reads the view with id price and supplies frm[content_name]; brand reads the view
		// with id count and supplies frm[content_brand].
		final EditText name = (EditText)findViewById(R.id.price);
		final EditText brand = (EditText)findViewById(R.id.count);
		type = (Spinner) findViewById(R.id.type);
		Button phone = (Button)findViewById(R.id.phone);
		Button rightbtn = (Button) findViewById(R.id.header_right_but);
		rightbtn.setVisibility(View.GONE);
		// Built now but attached only after the brands arrive; until then the spinner uses
		// BrandAdapter.
		adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, brandNames);
		Button camera = (Button)findViewById(R.id.camera);
		Button ok = (Button)findViewById(R.id.ok);
		final BrandAdapter mAdapter = new BrandAdapter(ScanFail.this);
		type.setAdapter(mAdapter);
		getBrandTask task = new getBrandTask(mAdapter);
		task.execute();
		 img = (ImageView)findViewById(R.id.img);
		 type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match brands because brandNames and brands are filled in the same
				// order from the same result. brandCode stays null until a brand is selected.
				brandCode = brands.get(position).getAuto_code();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			 
		});
		 phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks the image picker to crop to 300 by 300 and write the result into the
					// temp file, with request code 100.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);		
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					startActivityForResult(intent, 100);
				}
			});
			
			camera.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The camera writes the full photo into the same temp file, with request code
					// 101.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
					startActivityForResult(intent,101);
				}
			});
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The map is built before the checks run. If no brand was selected, brandCode
					// is still null here.
					Map<String, String> map = new HashMap<String, String>();
					map.put("ID", ((ApplicationInfor)getApplication()).getUser_2().getName());
					map.put("PWD", ((ApplicationInfor)getApplication()).getUser_2().getMd5_pwd());
					map.put("frm[auto_code]", brandCode);
					map.put("frm[content_brand]", brand.getText()+"");
					map.put("frm[content_name]", name.getText()+"");
					if (TANetWorkUtil.isNetworkAvailable(ScanFail.this)) {
						if(CheckUtil.isNotNullString(brand.getText().toString()) && CheckUtil.isNotNullString(name.getText().toString())){
							if(addImg != null){
								upTask task = new upTask(map, sdcardTempFile);
								task.execute();
								
							}else{
								Toast.makeText(ScanFail.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ScanFail.this, "价格与库存不能为空", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ScanFail.this, R.string.no_network,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		
	}
	/**
	 * Uploads the form fields and the image file in the background and shows the server's message.
	 */
	class upTask extends AsyncTask<Void, Void, Msg>{
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ScanFail.this);
		Map<String, String> map;
		File file;
		private upTask(Map<String, String> map,File file){
			this.map = map;
			this.file = file;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}
		@Override
		protected Msg doInBackground(Void... arg0) {
			ShopService service = new ShopService();
			return service.upPictures(map, file);
		}
		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try {
				// A null result throws inside the try and is ignored, so no toast appears.
				Toast.makeText(ScanFail.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes are handled alike. On any other result code, the image shown earlier
		// stays.
		if (resultCode == RESULT_OK) {
			addImg = BitmapFactory.decodeFile(sdcardTempFile
					.getAbsolutePath());
			img.setImageBitmap(addImg);
		}
	}
	/**
	 * Loads every brand and fills the spinner with their names.
	 */
	class getBrandTask extends AsyncTask<Void, Void, ArrayList<Brand>>{
		ProgressDialog bar = new ProgressDialog(ScanFail.this);
		BrandAdapter mAdapter;
		private getBrandTask(BrandAdapter adapter){
			this.mAdapter = adapter;
		}
		@Override
		protected ArrayList<Brand> doInBackground(Void... arg0) {
			ShopService service = new ShopService();
			return service.getBrands();
		}
		@Override
		protected void onPostExecute(ArrayList<Brand> result) {
			super.onPostExecute(result);
			// Names are appended in result order, so each spinner position indexes the same brand
			// in brands.
			for (Brand b : result) {
				brandNames.add(b.getModules_name());
			}
			// Replaced as a whole here, which keeps it aligned with brandNames.
			brands = result;
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Swaps out BrandAdapter; from now on the spinner shows brandNames.
			type.setAdapter(adapter);
		}
		
	}

	@Override
	protected int titleId() {
		return R.string.fail;
	}

	@Override
	protected int contentViewId() {
		return R.layout.fails;
	}
	
}
