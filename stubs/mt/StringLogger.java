package mt;

import android.util.Log;

/** Stand-in for an outside tool's log hook (mt.StringLogger): writes the line to android.util.Log. */
public class StringLogger {

	public static void log(String msg) {
		Log.i("StringLogger", String.valueOf(msg));
	}
}
