// Stand-in for the Tencent XG push SDK: its settings (only the debug log switch).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/** The stand-in keeps no log of its own. */
	public static void enableDebug(Context context, boolean debugMode) {
	}
}
