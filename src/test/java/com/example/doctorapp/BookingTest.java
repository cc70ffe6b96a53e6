/*
 * Drives the booking path under Robolectric against the service behind the http.proxyPort system
 * property: the doctor's schedule, tapping an open slot, choosing a reminder lead time,
 * confirming, the success screen and the reminder notification. Static helpers open the schedule
 * with fixed extras, tap rows, confirm, and record raw service requests so a test can check what
 * the app sent. The last tests check that rows reach the list only on the main thread and that an
 * unreachable service shows failure toasts.
 */
package com.example.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A doctor's schedule, booking an open slot with a reminder, the confirmation, the reminder. */
public class BookingTest extends ServiceTest {
	/**
	 * Fixed once when the class loads, in ISO yyyy-MM-dd form, as the schedule rows and booking
	 * extras print it.
	 */
	static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row, so each call reflects the
		// current data.
		return list.getAdapter().getView(i, null, list);
	}

	/** Doctor 1's schedule, with the extras Doctor_messageActivity passes. */
	static Intent scheduleIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), Doctor_schedulingActivity.class)
				.putExtra("realName", "李四").putExtra("position", "职称").putExtra("itemName", "内科")
				.putExtra("hospitalIdx_fx", "示例医院").putExtra("adeptMessage", "擅长高血压、糖尿病等慢性病的诊治")
				.putExtra("doctorIdx_fx", "1").putExtra("xiangmu_idx", "1").putExtra("xuanKemu", "内科");
	}

	/** Doctor 1's schedule, its rows loaded. */
	static Doctor_schedulingActivity schedule() throws InterruptedException {
		Doctor_schedulingActivity activity = start(Doctor_schedulingActivity.class, scheduleIntent());
		awaitLoaded();
		return activity;
	}

	/** Taps 预约 on tomorrow's open slot (idx 3) and returns the intent it starts. */
	static Intent bookingIntent() throws InterruptedException {
		Doctor_schedulingActivity schedule = schedule();
		// Position 2 is the third row, the open slot with idx 3.
		row(schedule.listView, 2).findViewById(R.id.yuyueBtn).performClick();
		return next(schedule);
	}

	/** Confirms a booking intent and waits for the success screen's intent. */
	static Intent confirm(ReservationOkActivity activity) throws InterruptedException {
		activity.findViewById(R.id.btnok).performClick();
		// Started activities are one queue for the app (the login's home screen may still be in it).
		await(() -> shadowOf(activity).peekNextStartedActivity() != null && shadowOf(activity)
				.peekNextStartedActivity().getComponent().getClassName().equals(yuyue_successfulActivity.class.getName()));
		// next now yields the success screen's intent, because the wait above made it the head of
		// the queue.
		return next(activity);
	}

	/** Passes the app's requests on to the stand-in and keeps each request's text; stopped by the returned server. */
	static HttpServer record(List<String> requests) throws IOException {
		// The upstream port is read before the property is repointed at the end, so the recorder
		// forwards to the service the app used until now; calls made before record are not
		// captured.
		URL service = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/Service1.asmx");
		// Port 0 lets the system pick a free port, which is read back after start.
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext("/", exchange -> {
			byte[] request = exchange.getRequestBody().readAllBytes();
			requests.add(new String(request, StandardCharsets.UTF_8));
			// NO_PROXY keeps the forwarded call away from the http.proxyPort property, which by
			// then points back at this recorder.
			HttpURLConnection connection = (HttpURLConnection) service.openConnection(Proxy.NO_PROXY);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.getOutputStream().write(request);
			byte[] reply = connection.getInputStream().readAllBytes();
			// The upstream status and body are passed back unchanged, so the app sees the same
			// replies it would get without the recorder.
			exchange.sendResponseHeaders(connection.getResponseCode(), reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		recorder.start();
		System.setProperty("http.proxyPort", String.valueOf(recorder.getAddress().getPort()));
		return recorder;
	}

	@Test
	public void bookingTomorrowsSlotSetsReminderAndShowsItBooked() throws Exception {
		login("患者", "123456");
		// A thread-safe list, because the recorder appends from its server threads while the test
		// thread reads.
		List<String> requests = new CopyOnWriteArrayList<>();
		HttpServer recorder = record(requests);
		Doctor_schedulingActivity schedule = schedule();
		View slot = row(schedule.listView, 2);
		// The third row is tomorrow's slot with three places left.
		assertTrue(text(slot, R.id.shijianName).startsWith("日期:" + TOMORROW));
		assertEquals("剩余：3个号源", text(slot, R.id.haoyuan));
		slot.findViewById(R.id.yuyueBtn).performClick();
		Intent booking = next(schedule);
		assertEquals(ReservationOkActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("3", booking.getStringExtra("idx"));
		assertEquals("09:30-10:00", booking.getStringExtra("yuYueTimeRange"));
		assertEquals(TOMORROW, booking.getStringExtra("canYuYueDatetime"));
		assertEquals("李四", booking.getStringExtra("realName"));
		assertEquals("内科", booking.getStringExtra("xuanKemu"));

		ReservationOkActivity reservation = start(ReservationOkActivity.class, booking);
		assertEquals("准时提醒", text(reservation, R.id.tiqiantime));
		reservation.findViewById(R.id.tiqian).performClick();
		// Item 3 is the fourth choice in the lead-time dialog, which the next line expects as
		// "提前30分钟".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("提前30分钟", text(reservation, R.id.tiqiantime));
		Intent done = confirm(reservation);
		// The booking sends the slot's own time; the reminder's lead time changes only the alarm.
		assertTrue(requests.stream().anyMatch(r -> r.contains("<AddYuYueRecord ")
				&& r.contains("<yuyuedateString>" + TOMORROW + " 09:30</yuyuedateString>")));

		// The reminder: the slot's start (tomorrow 09:30, default zone) less 30 minutes, to BootCompletedReceiver.
		ScheduledAlarm alarm = shadowOf(reservation.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// Worked numbers: the alarm must fire at tomorrow 09:30 local time less 30 × 60,000 =
		// 1,800,000 ms, within 2,000 ms.
		long start = LocalDate.now().plusDays(1).atTime(9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(start - 30 * 60_000L, alarm.getTriggerAtMs(), 2000);
		assertEquals(BootCompletedReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		assertEquals(yuyue_successfulActivity.class.getName(), done.getComponent().getClassName());
		yuyue_successfulActivity success = start(yuyue_successfulActivity.class, done);
		assertEquals("李四", text(success, R.id.txtyisheng));
		assertEquals("内科", text(success, R.id.txtkeshi));
		assertEquals(TOMORROW, text(success, R.id.Riqitimetitle));
		assertEquals("09:30-10:00", text(success, R.id.shijiantimetitle));
		success.findViewById(R.id.btnok).performClick();
		assertEquals(MyBookingsActivity.class.getName(), next(success).getComponent().getClassName());

		// A fresh schedule load shows the booked slot's button as "已约".
		assertEquals("已约", text(row(schedule().listView, 2), R.id.yuyueBtn));
		recorder.stop(0);
	}

	@Test
	public void onlyOpenSlotsCanBeBookedAndIntroShows() throws Exception {
		Doctor_schedulingActivity schedule = schedule();
		ListView list = schedule.listView;
		// Six slots, one for each button state; only the "预约" rows start an activity when tapped.
		assertEquals(6, list.getAdapter().getCount());
		String[] buttons = {"预约", "已满", "预约", "禁约", "预约", "停诊"};
		for (int i = 0; i < buttons.length; i++) {
			View slot = row(list, i);
			assertEquals(buttons[i], text(slot, R.id.yuyueBtn));
			slot.findViewById(R.id.yuyueBtn).performClick();
			Intent started = next(schedule);
			assertEquals(buttons[i].equals("预约"), started != null);
		}
		// The full slot shows zero places left.
		assertEquals("剩余：0个号源", text(row(list, 1), R.id.haoyuan));

		// Tapping relbgisno opens a dialog titled "专业介绍".
		schedule.findViewById(R.id.relbgisno).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("专业介绍", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void reminderNotificationOpensMyBookings() {
		Context context = RuntimeEnvironment.getApplication();
		// Calls the receiver directly with the boot action; the notification is looked up by the
		// id R.drawable.ic_launcher that it is posted under.
		new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Notification notification = shadowOf(context.getSystemService(NotificationManager.class))
				.getNotification(R.drawable.ic_launcher);
		assertEquals("预约到了", notification.tickerText);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MyBookingsActivity.class.getName(), open.getComponent().getClassName());
	}

	/** The worker hands its rows over: the list changes on the main thread only, when the message is handled. */
	@Test
	public void scheduleRowsChangeOnTheMainThreadOnly() throws Exception {
		Doctor_schedulingActivity schedule = start(Doctor_schedulingActivity.class, scheduleIntent());
		awaitPosted();
		// The worker has posted its rows but the main looper has not run yet, so al is still
		// empty.
		assertEquals(0, schedule.al.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, schedule.listView.getAdapter().getCount());
	}

	@Test
	public void scheduleAndBookingReportAnUnreachableService() throws Exception {
		login("患者", "123456");
		Intent booking = bookingIntent();
		// The service goes down only after the schedule and the booking intent were obtained, so
		// only the confirm call fails.
		serviceDown();
		ReservationOkActivity reservation = start(ReservationOkActivity.class, booking);
		// Drops the starts queued by the earlier steps, so the null below reflects only the failed
		// confirm.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		reservation.findViewById(R.id.btnok).performClick();
		awaitLoaded();
		assertEquals("预约失败！", ShadowToast.getTextOfLatestToast());
		assertNull(next(reservation));

		// Reloading the schedule with the service down shows the fetch-failure toast.
		schedule();
		assertEquals("获取数据失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
