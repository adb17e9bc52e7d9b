/*
 * Plots the position the server returns for each vehicle in VehicleList on a Google Map, with a
 * marker titled by vehicle number, speed and message time, and centres the camera on them.
 * initilizeMap does the work from onCreate and again from onResume, but only while googleMap is
 * still null, so positions load once per activity instance. refresh restarts the activity to load
 * them again. The location callbacks are empty, and marker clicks fall through to the map's
 * default handling.
 */
package com.dravoza.iocl.vts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dravoza.iocl.vts.jsonparser.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IoclMap extends FragmentActivity implements LocationListener,
		OnMarkerClickListener {

	private GoogleMap googleMap;
	/**
	 * Collects every plotted position so the camera can centre on their combined box.
	 */
	private LatLngBounds.Builder bounds;
	int locationCount = 0;
	/**
	 * Holds the vehicles parsed from the GetLatLong reply, one per marker, and is filled only by
	 * initilizeMap.
	 */
	ArrayList<VehicleList> ve = new ArrayList<VehicleList>();
	JSONArray jObject;
	JSONObject object;
	Intent intent;
	List listVehicleNos;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iocl_map);
		try {
			initilizeMap();

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case R.id.logout:
			this.Logout();
			break;
		case R.id.refresh:
			this.refresh();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_map_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Finishes and relaunches with the same intent, so a new instance fetches fresh positions.
	 */
	public void refresh() {
		finish();
		startActivity(getIntent());
	}

	public void back() {
		intent = new Intent(this, VehicleStatus.class);
		startActivity(intent);

	}

	public void Logout() {

		// Uses the same logout as GridViewActivity: it resets the server flag with URL-encoded
		// credentials, does nothing with the reply beyond parsing it, then shows the home screen.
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
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();

	}

	private void initilizeMap() {
		if (googleMap == null) {

			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			// A null map leaves googleMap null, so the next onResume tries again.
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry unable to create maps", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			googleMap.setMyLocationEnabled(true);

			listVehicleNos = VehicleList.getVehicleNos();

			// With no vehicle numbers, ve stays empty, no marker is added and the bounds are never
			// built.
			if (listVehicleNos.size() == 0) {
				Toast.makeText(getApplicationContext(),
						"Sorry Unable to Locate Vehicle No.", Toast.LENGTH_LONG)
						.show();

			} else {
				String vehlistWithBracket = VehicleList.getVehicleNos()
						.toString();

				// Produces the same comma-list form as the detail query, so [AB12, CD34] becomes
				// AB12,CD34.
				String vehlistWithoutBracket = vehlistWithBracket
						.replace("[", "").replace("]", "").replace(" ", "");
				String latlongUrl = Util
						.getJSONString(Singleton.serverUrl + "/IoclWebService/REST/WebService/GetLatLong?vehNo="
								+ vehlistWithoutBracket);

				// A parse failure keeps the vehicles added so far, and those still get markers.
				try {

					jObject = new JSONArray(latlongUrl);
					for (int iLoop = 0; iLoop < jObject.length(); iLoop++) {

						object = jObject.getJSONObject(iLoop);
						VehicleList vehList = new VehicleList();
						Double latitude = object.getDouble("latitude");
						vehList.setLatitude(latitude);
						Double longitude = object.getDouble("longitude");
						vehList.setLongitude(longitude);

						String messageType = object.getString("mesgType");
						vehList.setMsgType(messageType);

						String vehNo = object.getString("vehicleNo");
						vehList.setVehicleNo(vehNo);

						String location = object.getString("location");
						vehList.setLocation(location);

						String speed = object.getString("speed");
						vehList.setSpeed(speed);

						String messageCreatedTime = object
								.getString("mesgCreatedTime");
						vehList.setMessageCreatedTime(messageCreatedTime);

						ve.add(vehList);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			bounds = new LatLngBounds.Builder();
			for (int i = 0; i < ve.size(); i++) {
				VehicleList veh = ve.get(i);
				System.out.println(i + " latitude" + veh.getLatitude()
						+ " longitude " + veh.getLongitude());

				googleMap
				.addMarker(
						new MarkerOptions().position(
								new LatLng(veh.getLatitude(), veh
										.getLongitude()))
										.title(veh.getVehicleNo() + ", "
												+ veh.getSpeed() + "km/h" + ", "
												+ veh.getMessageCreatedTime())
												.snippet(veh.getLocation()));

				bounds.include(new LatLng(veh.getLatitude(), veh.getLongitude()));

				// The camera moves on each pass, and the last pass centres on the bounds of all
				// markers at zoom 7; for example, markers at latitude 10 and 20 leave it at
				// latitude 15.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						bounds.build().getCenter(), 7f));
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false lets the map apply its default marker behaviour, which shows the info
		// window with the title and snippet.
		return false;
	}

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}
}
