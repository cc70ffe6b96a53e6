package com.example.doctorapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: each test gets a fresh web-service stand-in (stubs/service), reached through
 * the JVM's proxy settings, so the URLs in the code stay as written.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
	private HttpServer server;

	@Before
	public void startService() throws Exception {
		// Loaded by name through reflection, because a class in the default package cannot be
		// imported from a named package. Port 0 lets the system pick a free port.
		server = (HttpServer) Class.forName("HospitalService").getMethod("start", int.class).invoke(null, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Set again in every test, since each server gets a new port.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Robolectric's legacy spinner calls onItemSelected at once with a null view; the edit screens use it.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void stopService() {
		// A delay of 0 stops without waiting for open exchanges.
		server.stop(0);
	}

	/** Stops the web service: from now on every call fails as it does when the server can't be reached. */
	void serviceDown() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds (the workers call the service and post back). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// 300 rounds of 50 ms gives about 15 s before the last check fails the test.
		for (int i = 0; i < 300; i++) {
			// Idles before checking, so a condition met by work already posted returns without a
			// sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		// One more check after the final sleep, failing with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Runs what is due now, then waits without running the main looper until a worker (pausing 1 s) posts to it. */
	static void awaitPosted() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idle();
		// The looper is not run here, so it stays idle until a worker thread posts, up to about 15
		// s.
		for (int i = 0; i < 300 && main.isIdle(); i++) {
			Thread.sleep(50);
		}
		assertFalse("nothing posted", main.isIdle());
	}

	static void awaitToast(String message) throws InterruptedException {
		await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searches the decor view, so any id in the window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	static SharedPreferences store(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Waits until the screen's latest progress dialog is dismissed (its reply was handled). */
	static void awaitLoaded() throws InterruptedException {
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs in through the login screen, as a user does: role "患者" (zhangsan) or "医生" (lisi). */
	static UserLogin_changeActivity login(String role, String password) throws InterruptedException {
		// What it waits on is app-wide: empty it, so that a later login waits for its own answer.
		ShadowToast.reset();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		final UserLogin_changeActivity activity = start(UserLogin_changeActivity.class);
		// Any role other than "患者" logs in as the doctor.
		boolean huanzhe = role.equals("患者");
		if (!huanzhe) {
			// The doctor tab must be chosen before typing, because its fields are separate.
			activity.findViewById(R.id.title_02).performClick();
		}
		type(activity, huanzhe ? R.id.editUserName : R.id.doctor_UserName, huanzhe ? "zhangsan" : "lisi");
		type(activity, huanzhe ? R.id.editTextPassword : R.id.doctor_Password, password);
		activity.findViewById(huanzhe ? R.id.logondenglu : R.id.doctor_denglu).performClick();
		// Ends on finishing, any started screen or any toast, so accepted and refused logins both
		// return.
		await(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		return activity;
	}
}
