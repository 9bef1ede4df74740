package mt;

import android.util.Log;

/** Stand-in for an outside tool's log hook (mt.LogHelper): writes the line to android.util.Log. */
public class LogHelper {

	public static void log(String msg) {
		Log.i("LogHelper", String.valueOf(msg));
	}
}
