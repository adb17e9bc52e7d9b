/*
 * Shows the status of the vehicles in VehicleList as a flat grid with six text cells per vehicle,
 * and opens VehicleStatusDetail for the tapped vehicle. onCreate calls getDetailStatus, which
 * queries the web service for all listed vehicle numbers and flattens each returned record into
 * the items array. The adapter and the click listener both read that same array, so the click
 * handler depends on its six-cells-per-vehicle layout. The options menu offers back, which opens
 * VehicleStatus, and logout, which notifies the server and then shows the home screen.
 */
package com.dravoza.iocl.vts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.iocl.vts.jsonparser.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridViewActivity extends Activity {
	ProgressDialog ringProgressDialog;
	GridView gridview;
	TableLayout tableLayout_proname;
	TableRow tableRow_project_menu;
	JSONArray jObject;
	JSONObject object;
	SQLiteDatabase mydb;
	/**
	 * Flat cell array filled by getDetailStatus, where entries 6n to 6n+5 hold the report time,
	 * location, city, district, state and message type of the n-th returned vehicle.
	 */
	String[] items;
	TextView location_textView, reportTime_textView, city_textView,
	district_textView, state_textView, msgType_textView;
	String[] vehiclelist;
	ArrayList<VehicleList> arrayistData;
	VehicleList country[];
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_main);
		gridview = (GridView) findViewById(R.id.grid);
		tableLayout_proname = (TableLayout) findViewById(R.id.tableLayout_proname);
		tableRow_project_menu = (TableRow) findViewById(R.id.tableRow_project_menu);
		reportTime_textView = (TextView) findViewById(R.id.reportTime_textView);
		location_textView = (TextView) findViewById(R.id.location_textView);
		city_textView = (TextView) findViewById(R.id.city_textView);
		district_textView = (TextView) findViewById(R.id.district_textView);
		state_textView = (TextView) findViewById(R.id.state_textView);
		msgType_textView = (TextView) findViewById(R.id.msgType_textView);
		arrayistData = new ArrayList<VehicleList>();
		System.out.println("vehList.getVehicleNos() in Gridview"
				+ VehicleList.getVehicleNos());
		items = getDetailStatus(VehicleList.getVehicleNos());
		// getDetailStatus returns null when the service answers with an empty array or parsing
		// fails before the array is built, and the grid is then left without an adapter.
		if (items == null || items.length == 0) {
			System.out.println("no data found");
		} else {

			gridview.setAdapter(new FunnyLookingAdapter(GridViewActivity.this,
					android.R.layout.simple_list_item_1, items));
			System.out.println("after setting adapter");
		}
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rounds the tapped cell down to the first cell of its vehicle: tapping position 8
				// gives 8 / 6 * 6 = 6, so cells 6 to 11 are passed on and the number at index 1 is
				// stored in Singleton.vehicleNo.
				int row = position / 6 * 6;
				Singleton.vehicleNo = VehicleList.getVehicleNos().get(position / 6);
				intent = new Intent(GridViewActivity.this, VehicleStatusDetail.class);
				intent.putExtra("reportTime", items[row]);
				intent.putExtra("location", items[row + 1]);
				intent.putExtra("city", items[row + 2]);
				intent.putExtra("district", items[row + 3]);
				intent.putExtra("state", items[row + 4]);
				intent.putExtra("msgType", items[row + 5]);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true for the two handled items so no further handling happens, and other items
		// go to the superclass.
		boolean result = true;
		switch (item.getItemId()) {

		case R.id.back:
			this.back();
			break;
		case R.id.logout:
			this.Logout();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Starts VehicleStatus without finishing, so this activity stays on the back stack.
	 */
	public void back() {
		intent = new Intent(this, VehicleStatus.class);
		startActivity(intent);

	}

	public void Logout() {

		// Asks the server to reset the user's flag, passing URL-encoded credentials; the JSON
		// reply is only parsed, and a parse error is printed without stopping the logout.
		String setFlagUrl = Util
				.getJSONString(Singleton.serverUrl + "/IoclWebService/REST/WebService/SetFlagZero?userName="
						+ Uri.encode(Singleton.userName)
						+ "&password="
						+ Uri.encode(Singleton.password));

		try {

			jObject = new JSONArray(setFlagUrl);
			for (int iLoop = 0; iLoop < jObject.length(); iLoop++) {
				object = jObject.getJSONObject(iLoop);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Launching the home screen as a new task and then finishing brings the launcher to the
		// front and removes this activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();

	}

	/**
	 * Looks up the id for Singleton.vehicleNo and returns an empty string when the server answers
	 * with an empty array (after a toast) or parsing fails; when several objects come back, the id
	 * of the last one is returned.
	 */
	public String getVehicleId() {
		String vehicleId = "";
		System.out.println("Singlton.vehicleo " + Singleton.vehicleNo);
		String vehicleIdUrl = Util
				.getJSONString(Singleton.serverUrl + "/IoclWebService/REST/WebService/GetVehicleId?vehicleNo="
						+ Singleton.vehicleNo);

		if (vehicleIdUrl.equals("[]")) {
			Toast.makeText(getApplicationContext(),
					"Please Enter Correct Vehicle No.", Toast.LENGTH_LONG)
					.show();

		} else {

			try {

				jObject = new JSONArray(vehicleIdUrl);

				for (int i = 0; i < jObject.length(); i++) {

					object = jObject.getJSONObject(i);
					VehicleList vehicleidList = new VehicleList();
					vehicleId = object.getString("vehicleId");
					vehicleidList.setVehicleId(vehicleId);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return vehicleId;

	}

	public String[] getDetailStatus(List listVehicleNos) {
		String dynamic[] = null;
		// Builds a comma list by stripping List.toString's brackets and all spaces, so [AB12,
		// CD34] becomes AB12,CD34; spaces inside a number are removed as well.
		String vehlistWithBracket = VehicleList.getVehicleNos().toString();
		String vehlistWithoutBracket = vehlistWithBracket.replace("[", "").replace("]", "")
				.replace(" ", "");
		String detailUrl = Util
				.getJSONString(Singleton.serverUrl + "/IoclWebService/REST/WebService/GetVehicleDetail?vehicleNos="
						+ vehlistWithoutBracket);
		System.out.println("detailUrl : " + detailUrl);
		if (detailUrl.equals("[]")) {
			Toast.makeText(getApplicationContext(), "No Data Found",
					Toast.LENGTH_LONG).show();

		} else {
			try {
				jObject = new JSONArray(detailUrl);
				// Allocates six slots per returned record, so two records give 12 slots with the
				// second record starting at index 6.
				dynamic = new String[jObject.length() * 6];
				int k = 0;

				// A missing key or a non-numeric latitude or longitude throws and ends the loop,
				// leaving the remaining slots null while the array is still returned.
				for (int iLoop = 0; iLoop < jObject.length(); iLoop++) {
					object = jObject.getJSONObject(iLoop);
					System.out.println("dynamic.length: " + dynamic.length);
					VehicleList vehList = new VehicleList();
					String reportTime = object.getString("reportTime");
					vehList.setReportTime(reportTime);

					String location = object.getString("location");
					vehList.setLocation(location);
					System.out.println("location " + location);

					String city = object.getString("city");
					vehList.setCity(city);
					System.out.println("city " + city);

					String district = object.getString("district");
					vehList.setDistrict(district);
					System.out.println("district " + district);

					String state = object.getString("state");
					vehList.setState(state);
					System.out.println("state " + state);

					String messageType = object.getString("mesgType");
					vehList.setMsgType(messageType);
					System.out.println("messageType " + messageType);
					Double latitude = object.getDouble("latitude");
					vehList.setLatitude(latitude);

					Double longitude = object.getDouble("longitude");
					vehList.setLongitude(longitude);

					// six grid cells per vehicle
					System.out.println(k);
					dynamic[k] = reportTime;
					System.out.println(dynamic[k]);
					dynamic[k + 1] = location;
					System.out.println(dynamic[k + 1]);
					dynamic[k + 2] = city;
					System.out.println(dynamic[k + 2]);
					dynamic[k + 3] = district;
					System.out.println(dynamic[k + 3]);
					dynamic[k + 4] = state;
					System.out.println(dynamic[k + 4]);
					dynamic[k + 5] = messageType;
					System.out.println(dynamic[k + 5]);
					k = k + 6;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return dynamic;
	}

	/**
	 * Builds each grid cell as a plain TextView, reusing the recycled view when one is passed, and
	 * reads its text from the activity's items array by position; the array given to ArrayAdapter
	 * sets the cell count.
	 */
	private class FunnyLookingAdapter extends ArrayAdapter {
		Context ctxt;

		FunnyLookingAdapter(Context ctxt, int texViewResId, String[] items) {
			super(ctxt, texViewResId, items);
			this.ctxt = ctxt;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			TextView label = (TextView) convertView;

			if (convertView == null) {
				convertView = new TextView(ctxt);
				label = (TextView) convertView;

			}

			label.setText(items[position]);
			return (convertView);
		}
	}

	/**
	 * Shows a cancelable spinner dialog, then on a background thread hides the soft keyboard for
	 * the focused view and dismisses the dialog; when nothing has focus, the resulting exception
	 * is caught and printed.
	 */
	public void launchRingDialog(View view) {
		ringProgressDialog = ProgressDialog.show(GridViewActivity.this,
				"Please wait", "Loading ...", true);
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				catch (Exception e) {
					e.printStackTrace();
				}
				ringProgressDialog.dismiss();

			}
		}).start();

	}
}
