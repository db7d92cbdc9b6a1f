/*
 * Lays out a quantity screen in which every size and padding is a multiple of the screen unit wdp.
 * It wires buttons that step the number in the num EditText down or up, and a button that closes
 * the screen. On each click the quantity is read back from the EditText text, so the text field is
 * the only place the count is kept.
 */
package com.dalsanex.vc;

import static com.elt.framwork.view.screen.ScreenAdaptiveHelper.wdp;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elt.framwork.app.CodeActivity;

/**
 * 加入购物车 处理类
 * 
 */
public class AddShoppingCartActivity extends CodeActivity {

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.add_shopping_cart);
		initView();
	}

	private void initView() {
		// Sizes scale with wdp so the layout follows the screen width; for example, the image is
		// 10 units square and the step buttons are 4.
		id(R.id.body).padding(wdp, wdp, wdp, wdp);
		id(R.id.img).height(wdp * 10).width(wdp * 10);
		id(R.id.title).padding(wdp, 0 , 0, 0);
		id(R.id.price).padding(wdp, 0 , 0, 0);
		id(R.id.subtract).height(wdp * 4).width(wdp * 4).padding(wdp, wdp, wdp, wdp).click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		id(R.id.subtract).height(wdp * 4).width(wdp * 4).padding(wdp, wdp, wdp, wdp).click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText numEdit = (EditText)id(R.id.num).getView();
				// Empty text counts as 1; Integer.parseInt throws on any other text that is not a
				// whole number.
				Integer num = numEdit.getText().length() == 0 ? 1 : Integer.parseInt(numEdit.getText().toString());	// 清空时按1件
				// The count never drops below 1: at 1 a toast is shown and the text is left alone,
				// while "3" becomes "2".
				if(num == 1){
					Toast.makeText(getApplication(), "" , Toast.LENGTH_SHORT).show();
				}else{
					numEdit.setText(num - 1 + "");
				}
				
			}
		});
		id(R.id.add).height(wdp * 4).width(wdp * 4).padding(wdp, wdp, wdp, wdp).click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText numEdit = (EditText)id(R.id.num).getView();
				Integer num = numEdit.getText().length() == 0 ? 1 : Integer.parseInt(numEdit.getText().toString());	// 清空时按1件
				// Empty text is read as 1, so a tap turns it into "2"; "5" becomes "6".
				numEdit.setText(num + 1 + "");
			}
		});
		id(R.id.finish).height(wdp * 6).width(wdp * 6).padding(wdp, wdp, wdp, wdp).click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id(R.id.submit).padding(wdp, wdp, wdp, wdp).click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
