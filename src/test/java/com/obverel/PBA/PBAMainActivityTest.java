/*
 * Checks that the manifest's launcher activity, started through AppStart.launch and fully set up,
 * is a PBAMainActivity that is already finishing.
 */
package com.obverel.PBA;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PBAMainActivityTest {

	@Test
	public void launcherActivityFinishesAtOnce() throws Exception {
		Activity activity = AppStart.launch();
		assertTrue(activity instanceof PBAMainActivity);
		assertTrue(activity.isFinishing());
	}
}
