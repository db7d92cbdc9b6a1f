/*
 * Lets a shop owner replace a shop photo. The current image from Utils.mImg is shown first, and
 * the user then takes or picks a new one through SelectPicPopupWindow. Camera and gallery both
 * write into sdcardTempFile, which onActivityResult decodes at reduced size into addImg for
 * preview. The ok button uploads that file with the stored user name, MD5 password and the "type"
 * extra through upTask. On status 1, upTask returns result code 2 and closes.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.http.net.TANetWorkUtil;
import com.elt.framwork.util.CodeQuery;
import com.dalsanex.vc.shopgl.BeanActivity;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.framework.bean.Msg;
import com.alberio.service.ShopService;
import com.alberio.service.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShopEditPhoto extends BeanActivity {
	int type;
	/**
	 * The name is fixed when the activity is built; currentThreadTimeMillis is the thread's CPU
	 * time in ms, and every capture in this activity overwrites the same file.
	 */
	final File sdcardTempFile = new File(Environment.getExternalStorageDirectory() + "/" + "tmp_"
			+ SystemClock.currentThreadTimeMillis() + ".jpg");
	ImageView img;
	private Bitmap addImg = null;
	CodeQuery query = new CodeQuery();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFile = new HashMap<String, File>();
		Button select = (Button) this.findViewById(R.id.select);// 选择照片按钮
		Button ok = (Button) this.findViewById(R.id.ok);// 完成按钮
		img = (ImageView) this.findViewById(R.id.img);
		Button header_right_but = (Button) this.findViewById(R.id.header_right_but);
		if (TANetWorkUtil.isNetworkAvailable(this)) {
			if (Utils.mImg != null) {
				String logo = Utils.mImg;
				AsyncLoadImgClient.loadImg(Utils.mImg, img);
			} else {
				img.setBackgroundResource(R.drawable.no_photo);
			}
		} else {// 没有网络则提示
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
		}
		header_right_but.setVisibility(View.GONE);// 隐藏右边的按钮

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Requires extras to be present; a missing "type" key yields 0.
		type = bundle.getInt("type");
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is made on each tap and stored in menuWindow, which itemsOnClick
				// uses to dismiss it.
				menuWindow = new SelectPicPopupWindow(ShopEditPhoto.this, itemsOnClick);
				menuWindow.showAtLocation(ShopEditPhoto.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Map<String, String> map = new HashMap<String, String>();
				// Credentials come from the application's stored user.
				map.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
				map.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
				
				if (TANetWorkUtil.isNetworkAvailable(ShopEditPhoto.this)) {
					// addImg is non-null only after a successful onActivityResult, so it marks
					// that a photo was chosen.
					if (addImg != null) {
						// The temp file is uploaded, not the scaled preview bitmap.
						upTask task = new upTask(map, sdcardTempFile, type);
						task.execute();
					} else {
						Toast.makeText(ShopEditPhoto.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ShopEditPhoto.this, R.string.no_network, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	SelectPicPopupWindow menuWindow;// 图片加载popupWindow
	Map<String, File> mFile;

	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
				// Request codes 101 (camera) and 100 (gallery) are not told apart in
				// onActivityResult; both read the same temp file.
				startActivityForResult(intent, 101);
				break;
			case R.id.btn_pick_photo:
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
				// Asks the gallery to crop and write a 300×300 result into the temp file.
				intent1.putExtra("crop", "true");
				intent1.putExtra("aspectX", 1);
				intent1.putExtra("outputX", 300);
				intent1.putExtra("outputY", 300);
				startActivityForResult(intent1, 100);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 4 quarters each dimension, e.g. 2400×1600 decodes to 600×400, a
			// sixteenth of the pixels.
			opts.inSampleSize = 4;
			Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath(), opts);
			addImg = bmp;
			img.setImageBitmap(null);
			img.setImageBitmap(bmp);// 将用户选择的图片显示在ImageView中
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard keeps an already recycled bitmap from being recycled again.
		if (addImg != null && !addImg.isRecycled()) {
			addImg.recycle();
			System.gc();
		}
	}

	class upTask extends AsyncTask<Void, Void, Msg> {
		CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(ShopEditPhoto.this);
		File file;
		Map<String, String> map;
		int type;

		private upTask(Map<String, String> map, File file, int type) {
			super();
			this.map = map;
			this.file = file;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		}

		@Override
		protected Msg doInBackground(Void... params) {
			ShopService ss = new ShopService();
			return ss.editPhoto(map, file, type);
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Any other status only dismisses the dialog and leaves the screen open with no
			// message.
			if (result.getStatus() == 1) {
				Intent intent = new Intent(ShopEditPhoto.this, StoreInformationActivity.class);
				intent.putExtra("title", getString(R.string.left_line_0));
				// Result code 2 plus a "title" extra is what this screen hands back to its caller.
				setResult(2, intent);
				finish();
			}
		}

	}

	@Override
	protected int titleId() {
		return R.string.photo;
	}

	@Override
	protected int contentViewId() {
		return R.layout.shophoto;
	}

}
