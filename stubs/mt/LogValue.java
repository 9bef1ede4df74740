package mt;

import android.util.Log;

/** Stand-in for an outside tool's log hook (mt.LogValue): writes the line to android.util.Log. */
public class LogValue {

	public static void log(String msg) {
		Log.i("LogValue", String.valueOf(msg));
	}
}
