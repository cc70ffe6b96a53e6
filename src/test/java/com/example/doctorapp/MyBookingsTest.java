/*
 * Checks the three tabs of the bookings screen for a patient and a doctor, and the patient's
 * cancel. The data is what the test service holds plus one booking made per test through
 * BookingTest's helpers. Each tab click reloads the shared list behind a progress dialog, so every
 * read first waits for that dialog to close. The counts assume booking 3 for tomorrow in progress,
 * booking 2 in the missed tab, and two entries led by booking 1 in the expired tab.
 */
package com.example.doctorapp;

import static com.example.doctorapp.BookingTest.TOMORROW;
import static com.example.doctorapp.BookingTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My bookings in progress / missed / expired, for patient and doctor, and the patient's cancel. */
public class MyBookingsTest extends ServiceTest {

	/** Books tomorrow's open slot (idx 3) through the schedule and the reservation screen. */
	static void bookTomorrow() throws InterruptedException {
		// confirm submits the reservation screen opened with BookingTest's intent, which leaves
		// the booking on the service for the logged-in user.
		BookingTest.confirm(start(ReservationOkActivity.class, BookingTest.bookingIntent()));
	}

	/**
	 * The tab's reload is awaited before returning, so the caller reads the new adapter and not
	 * the previous tab's rows.
	 */
	static ListView bookings(MyBookingsActivity activity, int tab) throws InterruptedException {
		activity.findViewById(tab).performClick();
		awaitLoaded();
		return activity.findViewById(R.id.listyiYyueItem);
	}

	@Test
	public void patientTabsShowInProgressMissedAndExpired() throws Exception {
		login("患者", "123456");
		bookTomorrow();
		MyBookingsActivity activity = start(MyBookingsActivity.class);
		awaitLoaded();
		ListView list = activity.findViewById(R.id.listyiYyueItem);
		assertEquals(1, list.getAdapter().getCount());
		// row renders the adapter's view at a position. Booking number 3 matches the slot idx that
		// bookTomorrow books.
		View booked = row(list, 0);
		assertEquals("预约号：3", text(booked, R.id.yuyuehao));
		assertEquals("李四", text(booked, R.id.doctorName));
		assertEquals("就诊人：张三", text(booked, R.id.jiuzhenName));
		// The weekday is a regex wildcard because it depends on which day tomorrow falls.
		assertTrue(text(booked, R.id.shijiandate).matches("预约时间：" + TOMORROW + " 星期. 09:30-10:00"));
		assertEquals("取消预约", text(booked, R.id.yuyueBtn));

		list = bookings(activity, R.id.text2);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("预约号：2", text(row(list, 0), R.id.yuyuehao));
		// A missed booking hides its button with GONE instead of showing a label.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.yuyueBtn).getVisibility());

		list = bookings(activity, R.id.text3);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("预约号：1", text(row(list, 0), R.id.yuyuehao));
	}

	@Test
	public void doctorSeesBookingsWithDoctorLayout() throws Exception {
		login("患者", "123456");
		bookTomorrow();
		// login() waits for any started activity: empty the app's queue so it waits for this one.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// The doctor logs in after the patient has booked, so lisi's list includes that booking.
		login("医生", "123456");
		MyBookingsActivity activity = start(MyBookingsActivity.class);
		awaitLoaded();
		ListView list = activity.findViewById(R.id.listyiYyueItem);
		assertEquals(1, list.getAdapter().getCount());
		View booked = row(list, 0);
		// The doctor row layout has no yuyueBtn, so findViewById returns null. Its doctor name
		// carries a spaced label and the yiyuan view is hidden.
		assertNull(booked.findViewById(R.id.yuyueBtn));
		assertEquals("医    师：李四", text(booked, R.id.doctorName));
		assertEquals("就诊人：张三", text(booked, R.id.jiuzhenName));
		// In the doctor layout the date text begins with the date itself, with no prefix as in the
		// patient row.
		assertTrue(text(booked, R.id.shijiandate).startsWith(TOMORROW));
		assertEquals(View.GONE, booked.findViewById(R.id.yiyuan).getVisibility());

		assertEquals(1, bookings(activity, R.id.text2).getAdapter().getCount());
	}

	@Test
	public void patientCancelsBookingAndSlotReopens() throws Exception {
		login("患者", "123456");
		bookTomorrow();
		MyBookingsActivity activity = start(MyBookingsActivity.class);
		awaitLoaded();
		ListView list = activity.findViewById(R.id.listyiYyueItem);
		// The loading dialog is captured first, so the wait below ends only when a newer dialog,
		// the cancel result, is shown.
		Dialog loading = ShadowDialog.getLatestDialog();
		row(list, 0).findViewById(R.id.yuyueBtn).performClick();
		await(() -> ShadowDialog.getLatestDialog() != loading);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改成功！", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dismissal and the activity start triggered by the positive button before
		// they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(done.isShowing());
		// Confirming starts MyBookingsActivity again. The test then builds that activity itself to
		// read the reloaded list.
		assertEquals(MyBookingsActivity.class.getName(), next(activity).getComponent().getClassName());

		MyBookingsActivity reopened = start(MyBookingsActivity.class);
		awaitLoaded();
		list = reopened.findViewById(R.id.listyiYyueItem);
		// The cancelled booking stays in the list as the first row, with its button now reading
		// 已退订.
		assertEquals("已退订", text(row(list, 0), R.id.yuyueBtn));
		// Tomorrow's schedule is reloaded to check that the freed slot offers 预约 again with three
		// slots left.
		View slot = row(BookingTest.schedule().listView, 2);
		assertEquals("预约", text(slot, R.id.yuyueBtn));
		assertEquals("剩余：3个号源", text(slot, R.id.haoyuan));
	}

	@Test
	public void cancelReportsAnUnreachableService() throws Exception {
		login("患者", "123456");
		bookTomorrow();
		MyBookingsActivity activity = start(MyBookingsActivity.class);
		awaitLoaded();
		// The service stops only after the list has loaded, so only the cancel call meets the
		// failure.
		serviceDown();
		row(activity.findViewById(R.id.listyiYyueItem), 0).findViewById(R.id.yuyueBtn).performClick();
		awaitToast("修改失败！");
	}
}
