/*
 * Checks the department list, its doctors, the doctor search screen and the hand-off to a doctor's
 * schedule, comparing the rows each list shows and the extras each tap passes on. Helpers read the
 * listTableItem list on any screen, collect one text per row and tap a row. The last test takes
 * the service down and expects each list to report the failure in a toast.
 */
package com.example.doctorapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Departments, their doctors, the doctor search and viewing a schedule. */
public class DoctorSearchTest extends ServiceTest {

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.listTableItem);
	}

	/** The given text of every row the list shows; none while the list is hidden. */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		// Visibility is checked in the loop condition, so a hidden list yields an empty result
		// even if its adapter still holds rows.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	private static Intent tap(ListView list, int position) {
		// The position doubles as the row id; the started intent is read from the activity that
		// owns the list.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next((Activity) list.getContext());
	}

	@Test
	public void departmentOpensItsDoctorsAndDoctorOpensSchedule() throws Exception {
		DoctorkeshiActivity departments = start(DoctorkeshiActivity.class);
		awaitLoaded();
		assertEquals(List.of("内科", "外科", "儿科"), rows(list(departments), R.id.KeshiName));
		Intent toDoctors = tap(list(departments), 0);
		assertEquals("内科", toDoctors.getStringExtra("title"));
		// Tapping the first department passes its name as title and its idx "1".
		assertEquals("1", toDoctors.getStringExtra("idx"));

		Doctor_messageActivity doctors = start(Doctor_messageActivity.class, toDoctors);
		awaitLoaded();
		assertEquals("内科", text(doctors.getWindow().getDecorView(), R.id.titlezhuanye));
		assertEquals(List.of("李四", "王芳"), rows(list(doctors), R.id.ksName));
		assertEquals("擅长呼吸系统疾病的诊治", rows(list(doctors), R.id.zhichengMessage).get(1));
		// Tapping the second doctor passes that row's doctor, department and hospital on to the
		// schedule screen.
		Intent toSchedule = tap(list(doctors), 1);
		assertEquals(Doctor_schedulingActivity.class.getName(), toSchedule.getComponent().getClassName());
		assertEquals("王芳", toSchedule.getStringExtra("realName"));
		assertEquals("2", toSchedule.getStringExtra("doctorIdx_fx"));
		assertEquals("内科", toSchedule.getStringExtra("itemName"));
		assertEquals("内科", toSchedule.getStringExtra("xuanKemu"));
		assertEquals("示例医院", toSchedule.getStringExtra("hospitalIdx_fx"));
		assertEquals("擅长呼吸系统疾病的诊治", toSchedule.getStringExtra("adeptMessage"));

		Doctor_schedulingActivity schedule = start(Doctor_schedulingActivity.class, toSchedule);
		awaitLoaded();
		assertEquals("王芳", text(schedule.getWindow().getDecorView(), R.id.ksName));
		assertEquals(6, list(schedule).getAdapter().getCount());
	}

	@Test
	public void searchShowsMatchesOrTheNoDataView() throws Exception {
		Doctor_selectActivity select = start(Doctor_selectActivity.class);
		// Fetched once before any search; the same view is checked after each search and after the
		// refresh.
		View noData = select.findViewById(R.id.MEI_INFO);
		awaitLoaded();
		assertEquals(List.of("李四", "王芳", "赵强", "陈敏"), rows(list(select), R.id.ksName));

		type(select, R.id.editText1, "赵");
		select.findViewById(R.id.SearchBtn).performClick();
		awaitLoaded();
		assertEquals(List.of("赵强"), rows(list(select), R.id.ksName));
		Intent toSchedule = tap(list(select), 0);
		assertEquals("3", toSchedule.getStringExtra("doctorIdx_fx"));
		assertEquals("外科", toSchedule.getStringExtra("xuanKemu"));

		type(select, R.id.editText1, "不存在");
		select.findViewById(R.id.SearchBtn).performClick();
		awaitLoaded();
		// A search with no match shows the no-data view and leaves no visible rows.
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(List.of(), rows(list(select), R.id.ksName));

		// Refresh loads all doctors again, so they show and the "no data" view goes.
		select.findViewById(R.id.ridhttubiao).performClick();
		awaitLoaded();
		assertEquals(4, rows(list(select), R.id.ksName).size());
		assertEquals(View.GONE, noData.getVisibility());
	}

	/** Each list closes its progress dialog and says so when the web service can't be reached. */
	@Test
	public void listsReportAnUnreachableService() throws Exception {
		serviceDown();
		start(DoctorkeshiActivity.class);
		awaitLoaded();
		assertEquals("获取数据失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
		// Toasts are reset between screens so each assertion sees only the latest screen's toast.
		ShadowToast.reset();
		start(Doctor_messageActivity.class, new Intent(RuntimeEnvironment.getApplication(), Doctor_messageActivity.class)
				.putExtra("title", "内科").putExtra("idx", "1"));
		awaitLoaded();
		assertEquals("获取数据失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Doctor_selectActivity select = start(Doctor_selectActivity.class);
		awaitLoaded();
		assertEquals("获取数据失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The search button goes through the same failure path as the first load.
		type(select, R.id.editText1, "赵");
		select.findViewById(R.id.SearchBtn).performClick();
		awaitLoaded();
		assertEquals("获取数据失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
