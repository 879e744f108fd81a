/*
 * Handles the OK button of the cannot-open-file dialog; it does nothing, and the dialog closes on
 * its own.
 */
package cn.cf.shop_ele.adapters;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener{
	
	final ItemClickListener owner;
	
	NoOpDialogListener(ItemClickListener owner){
		this.owner = owner;
	}
	
	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
