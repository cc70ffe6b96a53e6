/*
 * Tests the patient and doctor centres and their edit screens against the test web service. Each
 * edit screen is started with the very intent its centre produced, so the extras carry over as
 * they would on a device. The helpers here are also used by other tests: opened reads the next
 * started class, confirm waits for a result dialog that is not a progress dialog, and loaded
 * starts a centre and waits for its name. Edits are checked by loading the centre again and
 * reading each field. Logouts are checked by the login screen they start and the preference keys
 * they clear. The last two tests stop the service, or leave an edit screen before its reply
 * arrives.
 */
package com.example.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The patient and doctor centres, their profile edits and logouts. */
public class ProfileTest extends ServiceTest {

	/**
	 * If nothing was started, next returns null and this call throws, which fails the test at that
	 * point.
	 */
	static String opened(Activity activity) {
		return next(activity).getComponent().getClassName();
	}

	/** Waits for an edit or password screen's dialog, checks its message and confirms it. */
	static void confirm(String message) throws InterruptedException {
		// ProgressDialog extends AlertDialog, so it is excluded. Otherwise the wait could end on a
		// loading dialog before the result dialog appears.
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait idles the main looper, so whatever the positive click set going, such as
		// starting the next screen, has run before the caller checks it.
		await(() -> !dialog.isShowing());
	}

	/** Opens a centre once its profile is shown; the login's start of home is dropped first. */
	static <T extends Activity> T loaded(Class<T> type, String name) throws InterruptedException {
		// Clearing the queue first means a later opened() call returns only what a click on this
		// centre started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		T centre = start(type);
		// The name is set only once the profile reply has been handled, so matching it proves the
		// load ended. After an edit, it also proves the new data was read.
		await(() -> name.equals(text(centre, R.id.userName)));
		return centre;
	}

	@Test
	public void patientCentreShowsProfileLinksAndLogsOut() throws Exception {
		login("患者", "123456");
		Personal_centerActivity centre = loaded(Personal_centerActivity.class, "张三");
		// In the centre the card type is shown with a trailing colon, while the edit intent below
		// carries it without one.
		assertEquals("身份证:", text(centre, R.id.zhengjianTyep));
		assertEquals("110101199001011234", text(centre, R.id.zhengjianhao));
		assertEquals("13900000001", text(centre, R.id.phoneNumber));
		assertEquals("男", text(centre, R.id.gender));

		centre.findViewById(R.id.Editinfo).performClick();
		// This intent is only inspected here. The next test starts alter_info with it.
		Intent edit = next(centre);
		assertEquals(alter_info.class.getName(), edit.getComponent().getClassName());
		assertEquals("身份证", edit.getStringExtra("zhengjianTyepsString"));
		centre.findViewById(R.id.Editpassword).performClick();
		assertEquals(Change_passwordActivity.class.getName(), opened(centre));
		centre.findViewById(R.id.fanhuiHome).performClick();
		assertEquals(MainActivity.class.getName(), opened(centre));

		// Logout starts the login screen, finishes the centre, and removes both the role and the
		// user index from userInfo.
		centre.findViewById(R.id.txtQuit).performClick();
		assertEquals(UserLogin_changeActivity.class.getName(), opened(centre));
		assertTrue(centre.isFinishing());
		assertNull(store("userInfo").getString("huanzhejiaose", null));
		assertNull(store("userInfo").getString("Login_uIdx", null));
	}

	@Test
	public void patientEditIsSavedAndShownInCentre() throws Exception {
		login("患者", "123456");
		Personal_centerActivity centre = loaded(Personal_centerActivity.class, "张三");
		centre.findViewById(R.id.Editinfo).performClick();
		// Starting alter_info with the centre's own intent gives it the same extras it gets when
		// the user taps edit.
		alter_info edit = start(alter_info.class, next(centre));
		assertEquals("zhangsan", text(edit, R.id.txtuesrName));
		assertEquals("张三", text(edit, R.id.txtRealName));
		type(edit, R.id.txtRealName, "张小三");
		type(edit, R.id.txtcellphones, "13911112222");
		((Spinner) edit.findViewById(R.id.SpinnerCardType)).setSelection(1);
		((RadioButton) edit.findViewById(R.id.female)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle(); // the spinner reports its selection on layout
		edit.findViewById(R.id.submit).performClick();
		confirm("修改成功！");
		// After the confirm, the edit screen opens the patient centre.
		assertEquals(Personal_centerActivity.class.getName(), opened(edit));

		Personal_centerActivity again = loaded(Personal_centerActivity.class, "张小三");
		assertEquals("13911112222", text(again, R.id.phoneNumber));
		// Spinner position 1, chosen above, shows here as 护照.
		assertEquals("护照:", text(again, R.id.zhengjianTyep));
		assertEquals("女", text(again, R.id.gender));
		// The card number was never typed, so the edit must keep its old value.
		assertEquals("110101199001011234", text(again, R.id.zhengjianhao));
	}

	@Test
	public void doctorCentreShowsProfileLinksAndLogsOut() throws Exception {
		login("医生", "123456");
		Doctor_Personal_centerActivity centre = loaded(Doctor_Personal_centerActivity.class, "李四");
		// These fields come from lisi's profile on the service, not from anything the login saved.
		assertEquals("010-60000001", text(centre, R.id.txtTel));
		assertEquals("13800000001", text(centre, R.id.phoneNumber));
		assertEquals("示例医院", text(centre, R.id.hospitalIdx_fx));
		assertEquals("doctor1@example.com", text(centre, R.id.email));
		assertEquals("擅长高血压、糖尿病等慢性病的诊治", text(centre, R.id.remark));

		centre.findViewById(R.id.Editpassword).performClick();
		assertEquals(Change_passwordActivity.class.getName(), opened(centre));
		centre.findViewById(R.id.fanhuiHome).performClick();
		assertEquals(MainActivity.class.getName(), opened(centre));
		centre.findViewById(R.id.txtQuit).performClick();
		assertEquals(UserLogin_changeActivity.class.getName(), opened(centre));
		assertNull(store("doctoruserInfo").getString("doctorjiaose", null));
		// The doctor logout clears both doctorjiaose and doctorUSER_NAME from doctoruserInfo.
		assertNull(store("doctoruserInfo").getString("doctorUSER_NAME", null));
	}

	/** Every field gets a new value, so a parameter sent in the wrong place would show in the wrong row. */
	@Test
	public void doctorEditPutsEachValueInItsField() throws Exception {
		login("医生", "123456");
		Doctor_Personal_centerActivity centre = loaded(Doctor_Personal_centerActivity.class, "李四");
		centre.findViewById(R.id.Editinfo).performClick();
		// The edit screen starts from the centre's intent and shows the current user name and
		// email before anything is typed.
		Doctor_alter_infoActivity edit = start(Doctor_alter_infoActivity.class, next(centre));
		assertEquals("lisi", text(edit, R.id.txtuesrName));
		assertEquals("doctor1@example.com", text(edit, R.id.txtemail));
		type(edit, R.id.txtRealName, "李小四");
		type(edit, R.id.txtCardNumbers, "110101198001019999");
		type(edit, R.id.txtemail, "lisi@example.org");
		type(edit, R.id.txtTel, "010-12345678");
		type(edit, R.id.txtcellphones, "13712345678");
		type(edit, R.id.txtaddress, "第二医院");
		type(edit, R.id.txtyizhu, "周三停诊");
		((Spinner) edit.findViewById(R.id.SpinnerCardType)).setSelection(2);
		((RadioButton) edit.findViewById(R.id.female)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle(); // the spinner reports its selection on layout
		edit.findViewById(R.id.submit).performClick();
		confirm("修改成功！");
		assertEquals(Doctor_Personal_centerActivity.class.getName(), opened(edit));

		Doctor_Personal_centerActivity again = loaded(Doctor_Personal_centerActivity.class, "李小四");
		assertEquals("女", text(again, R.id.gender));
		assertEquals("lisi@example.org", text(again, R.id.email));
		assertEquals("010-12345678", text(again, R.id.txtTel));
		assertEquals("13712345678", text(again, R.id.phoneNumber));
		// Spinner position 2, chosen above, shows here as 军人证.
		assertEquals("军人证:", text(again, R.id.zhengjianTyep));
		assertEquals("110101198001019999", text(again, R.id.zhengjianhao));
		assertEquals("第二医院", text(again, R.id.hospitalIdx_fx));
		assertEquals("周三停诊", text(again, R.id.remark));
	}

	@Test
	public void editsReportAnUnreachableService() throws Exception {
		login("患者", "123456");
		Personal_centerActivity centre = loaded(Personal_centerActivity.class, "张三");
		centre.findViewById(R.id.Editinfo).performClick();
		// The patient's edit screen stays open while the doctor logs in, so both edit screens
		// exist before the service stops.
		alter_info edit = start(alter_info.class, next(centre));
		login("医生", "123456");
		Doctor_Personal_centerActivity doctorCentre = loaded(Doctor_Personal_centerActivity.class, "李四");
		doctorCentre.findViewById(R.id.Editinfo).performClick();
		Doctor_alter_infoActivity doctorEdit = start(Doctor_alter_infoActivity.class, next(doctorCentre));
		serviceDown();
		edit.findViewById(R.id.submit).performClick();
		awaitToast("修改失败！");
		// Both failures show the same text, so resetting makes the second wait need a toast of its
		// own.
		ShadowToast.reset();
		doctorEdit.findViewById(R.id.submit).performClick();
		awaitToast("修改失败！");
	}

	/** Leaving the edit screen before the reply comes: the change is saved, and no dialog opens on the closed screen. */
	@Test
	public void doctorEditLeftBeforeTheReplyOpensNoDialog() throws Exception {
		login("医生", "123456");
		Doctor_Personal_centerActivity centre = loaded(Doctor_Personal_centerActivity.class, "李四");
		centre.findViewById(R.id.Editinfo).performClick();
		Doctor_alter_infoActivity edit = start(Doctor_alter_infoActivity.class, next(centre));
		type(edit, R.id.txtRealName, "李小四");
		edit.findViewById(R.id.submit).performClick();
		// Going back right after the submit closes the screen while the request is still out.
		edit.onBackPressed();
		// awaitPosted returns once the worker has posted its reply, and the idle then runs that
		// reply with the screen already closed.
		awaitPosted();
		shadowOf(Looper.getMainLooper()).idle();
		// Only progress dialogs may have been shown. A result dialog here would mean the reply
		// opened one on the closed screen.
		assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));
		// Loading the centre again with the new name shows the change was saved even though the
		// screen was left early.
		loaded(Doctor_Personal_centerActivity.class, "李小四");
	}
}
