/*
 * Starts log reading with this context, then closes itself immediately without showing any layout.
 */
package com.obverel.PBA;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;

public class PBAMainActivity extends Activity {

	@Override
	public final void onCreate(Bundle icicle) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(icicle);
		finish();
	}


}
