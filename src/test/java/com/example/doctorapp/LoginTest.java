/*
 * Drives the login screen through ServiceTest's login helper and the test web service, then reads
 * the result from the userInfo and doctoruserInfo preference files. A patient login and a doctor
 * login each save their own role key, and a later doctor login removes the patient's. Refusals
 * leave only a toast and save nothing. The remembered-password test ticks the box on one screen
 * instance and logs in through another, so it relies on state kept outside either screen.
 */
package com.example.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in as patient or doctor, and the refusals. */
public class LoginTest extends ServiceTest {

	@Test
	public void patientLoginSavesLoginAndGoesHome() throws Exception {
		UserLogin_changeActivity activity = login("患者", "123456");
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		assertEquals("患者", store("userInfo").getString("huanzhejiaose", ""));
		assertEquals("1", store("userInfo").getString("Login_uIdx", ""));
		assertEquals("zhangsan", store("userInfo").getString("USER_NAME", ""));
	}

	@Test
	public void doctorLoginReplacesPatientLoginAndOpensClassName() throws Exception {
		login("患者", "123456");
		// The className extra names the activity to open after a successful login. Here it
		// replaces the MainActivity destination seen in the first test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLogin_changeActivity.class)
				.putExtra("className", Doctor_Personal_centerActivity.class.getName());
		UserLogin_changeActivity activity = start(UserLogin_changeActivity.class, intent);
		// title_02 switches the screen to the doctor form, as login does for the 医生 role.
		activity.findViewById(R.id.title_02).performClick();
		type(activity, R.id.doctor_UserName, "lisi");
		type(activity, R.id.doctor_Password, "123456");
		activity.findViewById(R.id.doctor_denglu).performClick();
		// This waits only for the screen to finish, so a refusal would never satisfy it and the
		// test would time out.
		await(activity::isFinishing);
		assertEquals(Doctor_Personal_centerActivity.class.getName(), next(activity).getComponent().getClassName());
		assertEquals("医生", store("doctoruserInfo").getString("doctorjiaose", ""));
		assertEquals("1", store("doctoruserInfo").getString("Login_uIdx", ""));
		// The empty default, rather than the earlier 患者, shows that the doctor login removed the
		// patient role from userInfo.
		assertEquals("", store("userInfo").getString("huanzhejiaose", ""));
	}

	@Test
	public void wrongPasswordOrEmptyFieldSavesNothing() throws Exception {
		UserLogin_changeActivity activity = login("患者", "654321");
		assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(store("userInfo").getString("huanzhejiaose", null));

		// The screen is still open after the refusal, so clearing the password here covers the
		// empty-field check without a new login.
		type(activity, R.id.editTextPassword, "");
		activity.findViewById(R.id.logondenglu).performClick();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberedPasswordIsFilledIn() throws Exception {
		UserLogin_changeActivity first = start(UserLogin_changeActivity.class);
		// The box is ticked before logging in, so the next UserLogin_changeActivity can restore
		// both the password and the checked box.
		first.findViewById(R.id.checkBoxmima).performClick();
		login("患者", "123456");
		UserLogin_changeActivity again = start(UserLogin_changeActivity.class);
		assertEquals("123456", ((android.widget.EditText) again.findViewById(R.id.editTextPassword)).getText().toString());
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.checkBoxmima)).isChecked());
	}
}
