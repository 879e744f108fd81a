package cn.cf.shop_ele.download;

import android.content.ContextWrapper;

/**
 * Holds the wrapper that was used to bind, since unbinding must use the same context.
 */
public class Utils$DownloadServiceToken {
	ContextWrapper mWrappedContext;

	Utils$DownloadServiceToken(ContextWrapper context) {
		mWrappedContext = context;
	}
}
