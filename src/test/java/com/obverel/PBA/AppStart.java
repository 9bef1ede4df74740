package com.obverel.PBA;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: launches the manifest's launcher activity as Android does and prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Resolves the launcher intent of the manifest and starts its activity. */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("com.obverel.PBA");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("launched " + activity.getComponentName().flattenToShortString()
			+ ", finishing=" + activity.isFinishing());
	}
}
