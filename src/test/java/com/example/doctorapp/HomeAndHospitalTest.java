/*
 * Checks the home grid for guests, patients and doctors, the hospital page with its detail screen
 * and call dialog, and registration followed by login. Each tap helper returns the intent the
 * tapped view started, and press runs a dialog button's listener through the main looper.
 * Registration is tested for a new account, whose profile then appears in the personal centre, and
 * for a taken user name, which is refused.
 */
package com.example.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home menu, registering an account and the hospital page. */
public class HomeAndHospitalTest extends ServiceTest {

	private static GridView grid(MainActivity main) {
		return main.findViewById(R.id.image_grid_view);
	}

	/** Taps a home menu cell and returns the screen it starts. */
	private static Intent tap(GridView grid, int position) {
		// The position also serves as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return next((Activity) grid.getContext());
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void guestMenuHasSevenItemsAndSendsPersonalCentreThroughLogin() {
		GridView grid = grid(start(MainActivity.class));
		// With no login, MainActivity builds the seven-cell menu, whose cell 6 is "诊疗记录".
		assertEquals(7, grid.getAdapter().getCount());
		TextView last = grid.getAdapter().getView(6, null, grid).findViewById(R.id.ItemText);
		assertEquals("诊疗记录", last.getText().toString());
		assertEquals(DoctorkeshiActivity.class.getName(), screen(tap(grid, 1)));
		assertEquals(Doctor_selectActivity.class.getName(), screen(tap(grid, 2)));
		Intent login = tap(grid, 3);
		assertEquals(UserLogin_changeActivity.class.getName(), screen(login));
		// Without a login, cell 3 goes to the login screen, with className naming the screen to
		// open afterwards.
		assertEquals(Personal_centerActivity.class.getName(), login.getStringExtra("className"));
	}

	@Test
	public void loggedInMenusOpenTheirOwnCentres() throws Exception {
		login("患者", "123456");
		// Once logged in as a patient, cell 3 opens the personal centre directly.
		assertEquals(Personal_centerActivity.class.getName(), screen(tap(grid(start(MainActivity.class)), 3)));

		login("医生", "123456");
		GridView grid = grid(start(MainActivity.class));
		// A doctor login switches MainActivity to its four-cell menu.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(InfirmaryActivity.class.getName(), screen(tap(grid, 0)));
		assertEquals(Doctor_Personal_centerActivity.class.getName(), screen(tap(grid, 1)));
		assertEquals(MyBookingsActivity.class.getName(), screen(tap(grid, 2)));
		assertEquals(yuyue_explainActivity.class.getName(), screen(tap(grid, 3)));
	}

	@Test
	public void hospitalPageOpensDepartmentsDetailsAndCallDialog() {
		InfirmaryActivity page = start(InfirmaryActivity.class);
		page.findViewById(R.id.keshiguahao).performClick();
		assertEquals(DoctorkeshiActivity.class.getName(), screen(next(page)));
		page.findViewById(R.id.messageBtn).performClick();
		InfirmaryXiangxiActivity details = start(InfirmaryXiangxiActivity.class, next(page));
		details.findViewById(R.id.fanhuiBack).performClick();
		// The back image finishes the detail screen.
		assertTrue(details.isFinishing());

		page.findViewById(R.id.telRlay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打电话?", shadowOf(dialog).getMessage().toString());
		// Declining the call dialog starts nothing.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertNull(next(page));
		page.findViewById(R.id.telRlay).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent call = next(page);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Accepting it starts a direct call to the hospital's number.
		assertEquals("tel:010-55501", call.getDataString());
	}

	/** Presses a dialog button; the dialog runs its listener through the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the listener before the caller checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RegisterActivity submitRegistration(String userName, String password) {
		RegisterActivity form = start(RegisterActivity.class);
		type(form, R.id.edituserName, userName);
		type(form, R.id.txtmima, password);
		// After the real name, the spinner is set to position 1, the second card type, which the
		// profile later shows as "护照:"; false skips the animation.
		type(form, R.id.txtRealName, "王五");
		((Spinner) form.findViewById(R.id.SpinnerCardType)).setSelection(1, false);
		form.findViewById(R.id.female).performClick();
		form.findViewById(R.id.submit).performClick();
		return form;
	}

	/** Logs in as a patient through the login screen, which then opens className. */
	private static UserLogin_changeActivity patientLogin(String userName, String password) throws Exception {
		// className makes a successful login open the personal centre instead of MainActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLogin_changeActivity.class)
				.putExtra("className", Personal_centerActivity.class.getName());
		UserLogin_changeActivity login = start(UserLogin_changeActivity.class, intent);
		type(login, R.id.editUserName, userName);
		type(login, R.id.editTextPassword, password);
		login.findViewById(R.id.logondenglu).performClick();
		// The login handler shows a toast on success and on each failure, so any toast marks the
		// end of the attempt.
		await(() -> ShadowToast.getLatestToast() != null);
		return login;
	}

	@Test
	public void registeredAccountLogsInWithItsProfile() throws Exception {
		RegisterActivity form = submitRegistration("wangwu", "654321");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功！", shadowOf(done).getMessage().toString());
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Personal_centerActivity.class.getName(), screen(next(form)));

		UserLogin_changeActivity login = patientLogin("wangwu", "654321");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Personal_centerActivity centre = start(Personal_centerActivity.class, next(login));
		TextView name = centre.findViewById(R.id.userName);
		// The profile loads after the screen starts, so the name is awaited rather than checked at
		// once.
		await(() -> name.getText().toString().equals("王五"));
		assertEquals("护照:", ((TextView) centre.findViewById(R.id.zhengjianTyep)).getText().toString());
		assertEquals("女", ((TextView) centre.findViewById(R.id.gender)).getText().toString());
	}

	@Test
	public void takenUserNameIsRefusedAndKeepsTheOldAccount() throws Exception {
		// "zhangsan" is already taken, so the registration is refused.
		RegisterActivity form = submitRegistration("zhangsan", "999999");
		awaitToast("注册失败！");
		ShadowToast.reset();
		// Logging in with the new password fails, which shows the existing account was not
		// changed.
		patientLogin("zhangsan", "999999");
		assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
		// No "注册成功！" dialog: the only dialog shown is the login screen's progress dialog.
		assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));
		// After a refusal, the form neither starts the personal centre nor closes.
		assertNull(next(form));
		assertFalse(form.isFinishing());

		ShadowToast.reset();
		// With the service unreachable, registration reports the same failure toast.
		serviceDown();
		submitRegistration("wangwu", "654321");
		awaitToast("注册失败！");
	}
}
