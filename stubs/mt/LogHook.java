package mt;

import android.util.Log;

/** Stand-in for an outside tool's log hook (mt.LogHook): writes the line to android.util.Log. */
public class LogHook {

	public static void log(String msg) {
		Log.i("LogHook", String.valueOf(msg));
	}
}
