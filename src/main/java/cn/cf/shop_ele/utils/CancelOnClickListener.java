/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package cn.cf.shop_ele.utils;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	}
