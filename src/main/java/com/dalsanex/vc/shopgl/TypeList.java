/*
 * Lists the types held by the Brand passed as the serializable "bList" extra and, when one is
 * tapped, opens LackShopList with that type's auto_code and its auto_id under the key "brand". The
 * header's right button is hidden because this screen gives it no action.
 */
package com.dalsanex.vc.shopgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalsanex.vc.R;
import com.alberio.framework.bean.Brand;
import com.alberio.framework.bean.Type;
import com.alberio.framework.bean.adapter.TypeAdapter;

import java.util.ArrayList;

public class TypeList extends BeanActivity {
	TypeAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button right =(Button)findViewById(R.id.header_right_but);
		right.setVisibility(View.GONE);
		Brand brand =(Brand) getIntent().getSerializableExtra("bList");
		ArrayList<Type> types =brand.getBrand();
		ListView list=(ListView)findViewById(R.id.list);
		adapter =new TypeAdapter(this);
		 adapter.upDateEntries(types);
		 list.setAdapter(adapter); 
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Type type=(Type) parent.getAdapter().getItem(position);
				Intent intent=new Intent(TypeList.this,LackShopList.class);
				Bundle data=new Bundle();
				data.putString("auto_code", type.getAuto_code());
				// LackShopList receives the tapped type's auto_id under the "brand" key, alongside
				// its auto_code.
				data.putString("brand", type.getAuto_id());
				intent.putExtras(data);
				startActivity(intent);
			}
		});
	}
	@Override
	protected int titleId() {
		return R.string.type;
	}

	@Override
	protected int contentViewId() {
		return R.layout.brand;
	}

}
