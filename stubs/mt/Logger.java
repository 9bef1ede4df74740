package mt;

import android.util.Log;

/** Stand-in for an outside tool's log hook (mt.Logger): writes the line to android.util.Log. */
public class Logger {

	public static void log(String msg) {
		Log.i("Logger", String.valueOf(msg));
	}
}
