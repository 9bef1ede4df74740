package adrt;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AIDE IDE's debug hook (adrt.ADRTLogCatReader), which only exists when an app
 * is built and run from AIDE. Here it just notes the call in the log.
 */
public class ADRTLogCatReader {

	private static final String TAG = "ADRTLogCatReader";

	public static void onContext(Context context, String debuggerPackageName) {
		Log.d(TAG, "onContext " + context.getPackageName() + " debugger=" + debuggerPackageName);
	}
}
