/*
 * Opens with the id, title and URL from the extras, the title and URL in two text fields. OK hands
 * the edited texts to BookmarksProviderWrapper.saveBookmark and returns RESULT_OK; Cancel returns
 * RESULT_CANCELED without saving.
 */
package cn.cf.shop_ele.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cf.shop_ele.providers.BookmarksProviderWrapper;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;

/**
 * Edits a bookmark's title and URL; OK saves it.
 */
public class EditBookmarkActivity extends BaseActivity {

	private EditText titleEdit;
	private EditText urlEdit;
	/**
	 * -1 when no id extra was given, which saveBookmark treats as a new bookmark unless a row with
	 * the URL already exists.
	 */
	private long bookmarkId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_edit_bookmark", packageName));
		titleEdit = (EditText) findViewById(ApplicationUtils.getResId("id",
				"browser_EditBookmark_Title", packageName));
		urlEdit = (EditText) findViewById(ApplicationUtils.getResId("id",
				"browser_EditBookmark_Url", packageName));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bookmarkId = extras.getLong("EXTRA_ID_BOOKMARK_ID", -1);
			// A missing title or URL extra leaves its field empty.
			titleEdit.setText(extras.getString("EXTRA_ID_BOOKMARK_TITLE"));
			urlEdit.setText(extras.getString("EXTRA_ID_BOOKMARK_URL"));
		}
		Button okButton = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_EditBookmark_BtnOk", packageName));
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The texts are saved as typed, even when empty.
				BookmarksProviderWrapper.saveBookmark(EditBookmarkActivity.this, bookmarkId,
						titleEdit.getText().toString(), urlEdit.getText().toString());
				setResult(RESULT_OK);
				finish();
			}
		});
		Button cancelButton = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_EditBookmark_BtnCancel", packageName));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
