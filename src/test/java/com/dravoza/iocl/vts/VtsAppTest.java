/*
 * Drives the app's screens end to end under Robolectric against a local HTTP back end, whose
 * address is written into Singleton.serverUrl before every test so the app's requests reach it.
 * The helpers build on each other: tryLogIn fills the two fields and clicks login, logIn opens the
 * VehicleStatus screen that login started, pick types a vehicle number and fires the field's item
 * listener, and press clicks a picker button and waits for the next screen, which open builds
 * after checking its class. The back end and Singleton's static fields outlive each test, so every
 * test begins by clearing the back end's flags.
 */
package com.dravoza.iocl.vts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.VtsBackEnd;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VtsAppTest {

	/**
	 * Kept across tests, so the server is started once and reused rather than bound again for
	 * every test.
	 */
	static VtsBackEnd backEnd;

	@Before
	public void pointAtBackEnd() throws Exception {
		if (backEnd == null) {
			// Port 0 lets the system choose a free port; url() reads the chosen one back.
			backEnd = new VtsBackEnd(0);
		}
		Singleton.serverUrl = backEnd.url();
		// Without this, a SetFlag left by an earlier test could make a later flag assertion pass.
		backEnd.flags.clear();
	}

	/**
	 * Returns the login screen whether or not login worked, so callers can inspect its toast or
	 * the activity it started.
	 */
	static MainActivity tryLogIn(String userName, String password) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.userName_editText)).setText(userName);
		((EditText) main.findViewById(R.id.password_editText)).setText(password);
		main.findViewById(R.id.login_button).performClick();
		return main;
	}

	static VehicleStatus logIn(String userName, String password) {
		// After a failed login there is no started intent, so open fails with a
		// NullPointerException rather than an assertion.
		return open(VehicleStatus.class, shadowOf(tryLogIn(userName, password)).getNextStartedActivity());
	}

	static String[] items(ListAdapter adapter) {
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			// The cast assumes every item is a String and throws for any other type.
			items[i] = (String) adapter.getItem(i);
		}
		return items;
	}

	static AutoCompleteTextView field(VehicleStatus picker) {
		return (AutoCompleteTextView) picker.findViewById(R.id.vehicle_auto_textView);
	}

	static void pick(VehicleStatus picker, String vehicleNo) {
		field(picker).setText(vehicleNo);
		// The listener gets null views and position 0, so only the text set above tells one
		// vehicle from another.
		field(picker).getOnItemClickListener().onItemClick(null, null, 0, 0);
	}

	/**
	 * Picks MH12AB1002 before MH12AB1001; the grid and map tests expect rows and markers in this
	 * order.
	 */
	static VehicleStatus pickedTwo() {
		VehicleStatus picker = logIn("carol", "carol123");
		pick(picker, "MH12AB1002");
		pick(picker, "MH12AB1001");
		return picker;
	}

	// the picker opens the next screen from a thread of its own, once the user has typed in its field
	static Intent press(VehicleStatus picker, int button) throws InterruptedException {
		shadowOf(picker).setCurrentFocus(field(picker));
		picker.findViewById(button).performClick();
		Intent next = null;
		// Polls up to 100 times at 50 ms, about five seconds, since the screen is started from
		// another thread; null means nothing started in that time.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(picker).getNextStartedActivity();
		}
		return next;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checking the target class first turns a wrong destination into an assertion failure
		// instead of a cast error.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void logInStartsPickerWithScopeAndSetsFlag() {
		logIn("alice", "alice123");
		assertEquals("10", Singleton.stateOfficeId);
		// The back end writes an empty id as JSON null, which the app keeps as the text "null".
		assertEquals("null", Singleton.supplyLocationId);
		assertEquals("null", Singleton.transporterId);
		// Only SetFlag stores 1 in flags, so this shows that logging in reached that call.
		assertEquals(Integer.valueOf(1), backEnd.flags.get("alice"));
	}

	@Test
	public void wrongPasswordOrEmptyFieldStartsNothing() {
		assertNull(shadowOf(tryLogIn("alice", "wrong")).getNextStartedActivity());
		assertEquals("Wrong User Name or Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tryLogIn("alice", "")).getNextStartedActivity());
		assertEquals("Please Enter User Name and Password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickerOffersUsersVehiclesAndPicksOne() throws Exception {
		VehicleStatus picker = logIn("alice", "alice123");
		picker.findViewById(R.id.status_button).performClick();
		assertEquals("Please Select Atleast One Vehicle No.", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.map_button).performClick();
		assertNull(shadowOf(picker).getNextStartedActivity());

		assertArrayEquals(new String[] { "MH12AB1001", "MH12AB1002", "MH14CD2001" },
				items(field(picker).getAdapter()));
		pick(picker, "MH14CD2001");
		ListView list = (ListView) picker.findViewById(R.id.listView);
		assertArrayEquals(new String[] { "MH14CD2001" }, items(list.getAdapter()));
		picker.findViewById(R.id.reset_Button).performClick();
		assertEquals("", field(picker).getText().toString());
	}

	@Test
	public void pickerQueryFollowsEachScope() {
		assertArrayEquals(new String[] { "MH12AB1001" }, items(field(logIn("bob", "bob123")).getAdapter()));
		assertEquals(5, field(logIn("carol", "carol123")).getAdapter().getCount());
	}

	@Test
	public void logoutClearsFlagDropsTableAndGoesHome() {
		// The & and + test URL encoding: unencoded, & would split the query and the server's
		// URLDecoder would turn + into a space, so the user would not match.
		VehicleStatus picker = logIn("dave", "d&ve pass+1");
		assertEquals(Integer.valueOf(1), backEnd.flags.get("dave"));
		shadowOf(picker).clickMenuItem(R.id.logout);
		assertEquals(Integer.valueOf(0), backEnd.flags.get("dave"));
		assertTrue(shadowOf(picker).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		Cursor tables = picker.openOrCreateDatabase(Singleton.DBNAME, Activity.MODE_PRIVATE, null)
				.rawQuery("select name from sqlite_master where name = ?", new String[] { Singleton.TABLE });
		assertEquals(0, tables.getCount());
	}

	@Test
	public void gridShowsSixCellsAVehicleAndOpensDetail() throws Exception {
		VehicleStatus picker = pickedTwo();
		GridViewActivity grid = open(GridViewActivity.class, press(picker, R.id.status_button));
		GridView cells = (GridView) grid.findViewById(R.id.grid);
		// Six cells per vehicle, in picked order: report time, location, city, district, state and
		// message type.
		assertArrayEquals(new String[] {
				"2014-09-30 10:20:00", "Sewree Terminal", "Mumbai", "Mumbai", "Maharashtra", "Halt",
				"2014-09-30 11:45:00", "Lonavala Ghat", "Lonavala", "Pune", "Maharashtra", "Overspeed" },
				items(cells.getAdapter()));

		// Cell 8 is in the second row of six (8 / 6 = 1), so the detail belongs to the second
		// vehicle picked, MH12AB1001.
		cells.performItemClick(null, 8, 8);
		VehicleStatusDetail detail = open(VehicleStatusDetail.class, shadowOf(grid).getNextStartedActivity());
		int[] values = { R.id.vehicleNo_Value_textView, R.id.reportTime_value_textView, R.id.location_value_textView,
				R.id.city_Value_textView, R.id.district_Value_textView, R.id.state_value_textView,
				R.id.msgType_value_textView };
		String[] shown = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			shown[i] = ((TextView) detail.findViewById(values[i])).getText().toString();
		}
		assertArrayEquals(new String[] { "MH12AB1001", "2014-09-30 11:45:00", "Lonavala Ghat", "Lonavala", "Pune",
				"Maharashtra", "Overspeed" }, shown);

		shadowOf(detail).clickMenuItem(R.id.back);
		assertEquals(GridViewActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		shadowOf(detail).clickMenuItem(R.id.logout);
		assertEquals(MainActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridWithoutMessagesShowsNoCells() throws Exception {
		VehicleStatus picker = logIn("carol", "carol123");
		pick(picker, "GJ01EF3002");
		GridViewActivity grid = open(GridViewActivity.class, press(picker, R.id.status_button));
		assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
		// No adapter is set when the back end returns no message for the picked vehicle.
		assertNull(((GridView) grid.findViewById(R.id.grid)).getAdapter());
	}

	@Test
	public void mapMarksEachVehicleAtItsLatestPosition() throws Exception {
		VehicleStatus picker = pickedTwo();
		IoclMap map = open(IoclMap.class, press(picker, R.id.map_button));
		GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// markers and camera are fields the Maps stub records, read directly here.
		assertEquals(2, googleMap.markers.size());
		MarkerOptions first = googleMap.markers.get(0).options;
		MarkerOptions second = googleMap.markers.get(1).options;
		assertEquals("MH12AB1002, 0km/h, 2014-09-30 10:20:00", first.title);
		assertEquals("Sewree Terminal", first.snippet);
		assertEquals(19.0760, first.position.latitude, 1e-9);
		assertEquals(72.8777, first.position.longitude, 1e-9);
		assertEquals("MH12AB1001, 55km/h, 2014-09-30 11:45:00", second.title);
		assertEquals("Lonavala Ghat", second.snippet);
		assertEquals(18.91205, googleMap.camera.target.latitude, 1e-9);
		assertEquals(73.14245, googleMap.camera.target.longitude, 1e-9);
		assertEquals(7f, googleMap.camera.zoom, 0f);

		shadowOf(map).clickMenuItem(R.id.refresh);
		// Refresh finishes this screen and starts IoclMap again instead of updating it in place.
		assertTrue(map.isFinishing());
		assertEquals(IoclMap.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
