/*
 * Loads the user's certification record from the corpcenter getInfo endpoint, keeps its fields,
 * and shows the contact name and ID number in vtx0 and vtx1. Rows 0 and 1 open
 * StoreInformationUpdateActivity with a form field name and its current value. Rows 2, 3, 5 and 6
 * open ShopEditPhoto with a type code and put the current image in the static Utils.mImg. Every
 * launch uses request code 2, and onActivityResult switches on the result code: 2 reloads from the
 * server, and 1 keeps an address up to its first 区.
 */
package com.dalsanex.vc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elt.client.AsyncHttpClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.util.ResUtil;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.util.ConstantParams;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.SingleLoginParams;
import com.dalsanex.vc.view.HeaderHelper;
import com.alberio.framework.app.BaseActivity;
import com.alberio.framework.bean.CustomProgressDialog;
import com.alberio.service.Utils;

import java.util.Map;

/** 编辑认证信息 */
public class Editrement extends BaseActivity
{
	
	/**
	 * Filled from the server by refresh_data as strings, where a missing key gives "null".
	 * linkname and fcard are the current values handed to the text editor, and the four image
	 * strings go to the photo editor.
	 */
	String linkname,fcard,auto_id,content_user,content_mobile,content_name,content_corpname;
	String content_addr,content_img,content_area,area_show;
	String fname,cardImg,healImg,orderImg,jiuImg;
	
	@Override
	public void init()
	{
		super.init();
		setContentView(R.layout.editregment);
		initView();
	}

	private void initView()
	{
		initHeader();
		initData();
		initContent();
	}

	/**
	 * Pads the nine rows rl_line0 to rl_line8 together with their tx labels and vtx values, then
	 * wires the row click handlers.
	 */
	private void initContent()
	{
		for (int i = 0; i < 9; i++)
		{
			id(ResUtil.getViewId("rl_line" + i, 0)).height(ScreenAdaptiveHelper.hdp * 9).padding(ConstantParams.list_padding, ScreenAdaptiveHelper.wdp, ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}
		for (int i = 0; i < 9; i++)
		{
			id(ResUtil.getViewId("tx" + i, 0)).padding(ConstantParams.list_padding, ScreenAdaptiveHelper.wdp, ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}
		for (int i = 0; i < 9; i++)
		{
			id(ResUtil.getViewId("vtx" + i, 0)).padding(ConstantParams.list_padding, ScreenAdaptiveHelper.wdp, ConstantParams.list_padding, ScreenAdaptiveHelper.wdp);
		}

		id(R.id.rl_line0).click(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Editrement.this, StoreInformationUpdateActivity.class);
				intent.putExtra("title", "姓名");
				// The form field name and the current value travel as extras to the text editor.
				intent.putExtra("field", "frm[content_linkman]");
				intent.putExtra("value", linkname);
				startActivityForResult(intent, 2);
			}
		});
		
		id(R.id.rl_line1).click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Editrement.this, StoreInformationUpdateActivity.class);
				intent.putExtra("title", "身份证号");
				intent.putExtra("field", "frm[content_fcard]");
				intent.putExtra("value", fcard);
				startActivityForResult(intent, 2);
				
			}
		});

		id(R.id.rl_line2).click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				//身份证
				Intent intent = new Intent(Editrement.this, ShopEditPhoto.class);
				Bundle bundle = new Bundle();  
				  //像Bundle中放入数据  
				  bundle.putInt ("type", 3);  
				  // The image goes through the static Utils.mImg, set before the launch. Type 3
				  // goes with the ID card image, 5 with the health image, 2 with the license image
				  // and 4 with the pass image.
				  Utils.mImg=cardImg;
				  intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				
			}
		});

		id(R.id.rl_line3).click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Editrement.this, ShopEditPhoto.class);
				Bundle bundle = new Bundle();  
				  //像Bundle中放入数据  
				  bundle.putInt ("type", 5);  
				  Utils.mImg=healImg;
				  intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				
			}
		});
		
		id(R.id.rl_line5).click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Editrement.this, ShopEditPhoto.class);
				Bundle bundle = new Bundle();  
				  //像Bundle中放入数据  
				  bundle.putInt ("type", 2);  
				  intent.putExtras(bundle);
				  Utils.mImg=orderImg;
				startActivityForResult(intent, 2);
			}
		});

		id(R.id.rl_line6).click(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Editrement.this, ShopEditPhoto.class);
				Bundle bundle = new Bundle();  
				  //像Bundle中放入数据  
				  bundle.putInt ("type", 4);  
				  Utils.mImg=jiuImg;
				 
				  intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode, since all launches share request code 2. Case
		// 1 needs a non-null data with an "address" extra and keeps the text up to and including
		// the first 区, so "A市B区C路" becomes "A市B区". Without 区, indexOf gives -1 and the result is
		// empty.
		switch (resultCode)
		{
		case 1:
			String address = data.getStringExtra("address");
			int index = address.indexOf("区");
			String str = address.substring(0, index + 1);
			content_addr=str;
			id(R.id.vtx8).text(str);
			break;
		case 2:
			// Fetches the record again, so the screen matches the server after the child screen
			// returns.
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, appends the ID and single-login parameters to the URL, and fetches
	 * without cache; the callback's finish dismisses the dialog.
	 */
	private void initData()
	{
		final CustomProgressDialog progressDialog;
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
		HttpParamsHelper params = new HttpParamsHelper();
		params.put("ID", this.getUser_2().getName());
		SingleLoginParams.singleParams(params);
		String url = "https://www.shop-server.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=getInfo" + params.toString();
		AsyncHttpClient.getAsyncNoCache(url, new IHandler<GetModel>()
		{
			@Override
			public void handler(GetModel result)
			{
				super.handler(result);
				refresh_data((Map<String, Object>) result.getResult().get(0));
			}

			@Override
			public void finish()
			{
				super.finish();
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Takes the first result map. Every field is stored through string concatenation, so missing
	 * keys become "null", and only the name and ID number are written to the screen.
	 */
	protected void refresh_data(Map<String, Object> map)
	{
		this.auto_id="" + map.get("auto_id");
		
		this. content_user="" + map.get("content_user");
		this. content_mobile="" + map.get("content_mobile");
		this. content_name="" + map.get("content_name");
		this. content_corpname="" + map.get("content_corpname");
		this. content_addr="" + map.get("content_addr");
		this. content_img="" + map.get("content_img");
		this. content_area="" + map.get("content_area");
		this. area_show=map.get("area_show") + "";
		
		this. fname= map.get("content_fname") + "";
		this. linkname=map.get("content_linkman") + "";
		this. fcard=map.get("content_fcard") + "";
		this. cardImg=map.get("content_card") + "";
		this.jiuImg=map.get("cotnent_pass") + "";
		System.out.println(jiuImg);
		this.healImg=map.get("content_health") + "";
		this. orderImg="" + map.get("content_license");
		id(R.id.vtx0).text(linkname);
		id(R.id.vtx1).text(fcard);
		
	}

	/**
	 * The title comes from the "title" extra, which EditData sets to 认证资料.
	 */
	private void initHeader()
	{
		HeaderHelper.with(this).initLeftBut(null, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}).initTitleText(getIntent().getStringExtra("title"), null).visitionRight(View.GONE);
	}

}
