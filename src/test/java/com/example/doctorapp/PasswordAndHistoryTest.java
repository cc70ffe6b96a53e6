/*
 * Covers the password-change screen, the treatment history and the LogonActivity login, using the
 * ServiceTest helpers and ProfileTest's confirm and opened. Refused password changes are submitted
 * one after another on a single screen, each checked by its toast, and must leave the saved login
 * untouched. An accepted change ends in a dialog, a logout and a new password that the login
 * screen then requires. In the last test, the demo login's results are read right after each
 * click, with no wait.
 */
package com.example.doctorapp;

import static com.example.doctorapp.ProfileTest.confirm;
import static com.example.doctorapp.ProfileTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the password, the treatment history and the demo login. */
public class PasswordAndHistoryTest extends ServiceTest {

	/**
	 * Fills old, new and repeated password in that order, submits, and waits for the given toast.
	 * The latest toast is app-wide, so in a sequence each message must differ from the one before
	 * it, or the wait would pass at once.
	 */
	private static void submit(Change_passwordActivity screen, String old, String now, String again, String message)
			throws InterruptedException {
		type(screen, R.id.txtCardNumbers, old);
		type(screen, R.id.newPasswords, now);
		type(screen, R.id.okPassWords, again);
		screen.findViewById(R.id.submit).performClick();
		awaitToast(message);
	}

	@Test
	public void refusedChangesShowTheirMessageAndKeepTheLogin() throws Exception {
		login("患者", "123456");
		Change_passwordActivity screen = start(Change_passwordActivity.class);
		// Any start already queued is read and discarded, so the assertNull at the end reflects
		// only what the submits did.
		next(screen);
		submit(screen, "", "654321", "654321", "以上都不能为空,请重新输入！");
		submit(screen, "123456", "654321", "654322", "两次密码输入不一致,请重新输入！");
		submit(screen, "111111", "654321", "654321", "旧密码不正确,请重新输入！");
		// The saved role and user index survive all three refusals.
		assertEquals("患者", store("userInfo").getString("huanzhejiaose", ""));
		assertEquals("1", store("userInfo").getString("Login_uIdx", ""));
		assertFalse(screen.isFinishing());
		assertNull(next(screen));
	}

	@Test
	public void changedPasswordLogsOutAndReplacesTheOldOne() throws Exception {
		login("医生", "123456");
		Change_passwordActivity screen = start(Change_passwordActivity.class);
		type(screen, R.id.txtCardNumbers, "123456");
		type(screen, R.id.newPasswords, "654321");
		type(screen, R.id.okPassWords, "654321");
		screen.findViewById(R.id.submit).performClick();
		// The success dialog is confirmed, after which the screen opens the login and the saved
		// role keys of both preference files are gone.
		confirm("修改成功,请重新登录！");
		assertEquals(UserLogin_changeActivity.class.getName(), opened(screen));
		assertNull(store("doctoruserInfo").getString("doctorjiaose", null));
		assertNull(store("userInfo").getString("huanzhejiaose", null));

		// The old password is now refused and the new one accepted, showing that the change
		// reached the service.
		UserLogin_changeActivity refused = login("医生", "123456");
		assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		assertTrue(login("医生", "654321").isFinishing());
		assertEquals("医生", store("doctoruserInfo").getString("doctorjiaose", ""));
	}

	@Test
	public void historyListsTheTreatedBooking() throws Exception {
		login("患者", "123456");
		Zl_historyActivity history = start(Zl_historyActivity.class);
		ListView list = history.findViewById(R.id.listTableItem);
		// The history fills with no dialog to wait on, so the wait is on the adapter count. The
		// one treatment it expects is dated seven days before today.
		await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李四", text(row, R.id.txtzhuzhiDoctor));
		assertEquals("急性上呼吸道感染，已开药，多喝水注意休息", text(row, R.id.txtzhenduanjieguo));
		assertEquals(LocalDate.now().minusDays(7) + " 09:00-09:30", text(row, R.id.txtzl_date));
		assertEquals("内科", text(row, R.id.txtkeshi));
	}

	@Test
	public void passwordAndHistoryReportAnUnreachableService() throws Exception {
		login("患者", "123456");
		Change_passwordActivity screen = start(Change_passwordActivity.class);
		// With the service stopped, the password change ends in a failure toast and keeps the
		// saved login.
		serviceDown();
		submit(screen, "123456", "654321", "654321", "修改失败,请稍后再试！");
		assertEquals("1", store("userInfo").getString("Login_uIdx", ""));
		start(Zl_historyActivity.class);
		// awaitLoaded waits for the history's progress dialog to close, and its failure toast is
		// then read directly.
		awaitLoaded();
		assertEquals("获取数据失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void demoLoginRefusesWrongPasswordAndRemembersTheRightOne() {
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.editUserName, "admin");
		type(logon, R.id.editTextPassword, "124");
		logon.findViewById(R.id.logondenglu).performClick();
		assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
		// A refused demo login starts no activity.
		assertNull(next(logon));

		// Ticking the box before the accepted login is what makes the next LogonActivity restore
		// the box, the name and the password.
		logon.findViewById(R.id.checkBoxmima).performClick();
		type(logon, R.id.editTextPassword, "123");
		logon.findViewById(R.id.logondenglu).performClick();
		assertEquals(MainActivity.class.getName(), opened(logon));

		LogonActivity again = start(LogonActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxmima)).isChecked());
		assertEquals("admin", text(again, R.id.editUserName));
		assertEquals("123", text(again, R.id.editTextPassword));
	}
}
