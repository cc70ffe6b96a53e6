/*
 * Tests the launch path under Robolectric: AppStart is built, the main looper's clock is moved on
 * one second, and the activity AppStart started is read back. The first test launches twice in one
 * test, so the second launch sees whatever the first left in the application's preferences. The
 * second test seeds a launch count and a saved doctor role instead. The last two tests click one
 * button on the guide screen and one on the explanation screen, then check the activity each click
 * started.
 */
package com.example.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the guide and the explanation page's home button. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Moving the clock by one second runs what AppStart scheduled within that time. The
	 * isFinishing check confirms the hand-off happened before the intent is read. If nothing was
	 * started, getNextStartedActivity returns null and the call fails with an exception, not a
	 * mismatch.
	 */
	private static String startedAfterWelcome() {
		AppStart appStart = Robolectric.buildActivity(AppStart.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(appStart.isFinishing());
		return shadowOf(appStart).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsGuideOnceThenLogin() {
		assertEquals(GuideActivity.class.getName(), startedAfterWelcome());
		// This second launch in the same test must skip the guide, because the first launch's
		// record is still in the shared preferences.
		assertEquals(UserLogin_changeActivity.class.getName(), startedAfterWelcome());
	}

	@Test
	public void laterStartWithSavedLoginGoesHome() {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the count of 1 and the doctor role are in place before
		// AppStart reads them. Together they send the launch straight to MainActivity.
		context.getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("start_count", 1).commit();
		context.getSharedPreferences("doctoruserInfo", Context.MODE_PRIVATE).edit().putString("doctorjiaose", "医生").commit();
		assertEquals(MainActivity.class.getName(), startedAfterWelcome());
	}

	@Test
	public void guideButtonOpensLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.tiaoshouye).performClick();
		assertEquals(UserLogin_changeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void explanationHomeButtonGoesHome() {
		yuyue_explainActivity explain = Robolectric.buildActivity(yuyue_explainActivity.class).setup().get();
		explain.findViewById(R.id.fanhuiHome).performClick();
		Intent home = shadowOf(explain).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}
}
