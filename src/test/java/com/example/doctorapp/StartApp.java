package com.example.doctorapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric (README: mvn -q test -Dtest=StartApp): launches the
 * manifest's launcher activity as a user does, lets the welcome pass and prints each screen that
 * comes up: first start, a start with no login, a login at the login screen, a start with it saved.
 * Not a test (surefire's default run leaves it out).
 */
public class StartApp extends ServiceTest {

	@Test
	public void start() throws Exception {
		System.out.println("== first start");
		launch();
		System.out.println("== second start, no login saved");
		launch();
		System.out.println("== log in as patient zhangsan at the login screen");
		show(next(login("患者", "123456")));
		System.out.println("== third start, with the saved login");
		launch();
	}

	private static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.doctorapp");
		Activity appStart = show(intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return show(next(appStart));
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("[" + type.getSimpleName() + "]" + texts);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
