/*
 * Handles the negative button of the delete confirmation dialog; it does nothing, so choosing it
 * only lets the dialog close.
 */
package cn.cf.shop_ele.adapters;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	 
	final DownloadsAdapter adapter;
	 
	CancelClickListener(DownloadsAdapter adapter){
		this.adapter = adapter;
	}
	/**
	 * 响应取消操作
	 * @param dialog 弹出对话框
	 * @param which 单击的位置
	 */
	@Override
	public void onClick(DialogInterface dialog,
			int which) {
	}
}
