package mt;

import android.util.Log;

/** Stand-in for an outside tool's log hook (mt.StringLog): writes the line to android.util.Log. */
public class StringLog {

	public static void log(String msg) {
		Log.i("StringLog", String.valueOf(msg));
	}
}
