/*
 * Checks that IConfig's fullscreen theme gives an Activity a fullscreen window without an action
 * bar, pins fixed generated resource and build values, and checks how IConfig's two APK folders
 * relate.
 */
package com.ralrotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.WindowManager;

import com.m37.yhjyj.HUAWEI.BuildConfig;
import com.m37.yhjyj.HUAWEI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** IConfig's settings and the generated classes, as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class IConfigTest {

	@Test
	public void themeSettingGivesAFullscreenActivityWithoutTitle() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		// The theme is set on the built but not yet created Activity, before setup creates its
		// window.
		controller.get().setTheme(IConfig.Theme_NoTitleBar_Fullscreen);
		Activity activity = controller.setup().get();
		assertNotEquals(0, activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNull(activity.getActionBar());
		assertEquals(0x7f020000, R.drawable.close);
		assertEquals(99, BuildConfig.VERSION_CODE);
		// APK_DONE must be the folder done/ inside APK_CACHE.
		assertEquals(IConfig.APK_CACHE + "done/", IConfig.APK_DONE);
	}
}
