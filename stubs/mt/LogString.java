package mt;

import android.util.Log;

/** Stand-in for an outside tool's log hook (mt.LogString): writes the line to android.util.Log. */
public class LogString {

	public static void log(String msg) {
		Log.i("LogString", String.valueOf(msg));
	}
}
