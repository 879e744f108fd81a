/*
 * Parses assets/skins.xml into SkinBean objects and shows their names in a plain list built in
 * code. A tap stores the skin's folder as SkinName and its type as SkinType in the default shared
 * preferences, then returns RESULT_OK.
 */
package cn.cf.shop_ele.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.cf.shop_ele.adapters.SkinBean;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.xml.SkinXmlParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the skins of assets/skins.xml; picking one makes it the browser's skin.
 */
public class ChangeSkinActivity extends BaseActivity {

	private ArrayList skins = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a read error the list stays empty and the screen shows no rows.
		try {
			skins = SkinXmlParser.parseSkins(getAssets().open("skins.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList names = new ArrayList();
		for (Object skin : skins) {
			names.add(((SkinBean) skin).getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match because names was built from skins in the same order.
				SkinBean skin = (SkinBean) skins.get(position);
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(ChangeSkinActivity.this).edit();
				editor.putString("SkinName", skin.getFolder());
				editor.putString("SkinType", skin.getType());
				// commit writes synchronously, so the caller already sees the new skin when it
				// gets RESULT_OK.
				editor.commit();
				setResult(RESULT_OK);
				finish();
			}
		});
		setContentView(list);
	}
}
