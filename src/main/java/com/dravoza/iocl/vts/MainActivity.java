/*
 * Login screen: on a click it rejects empty fields with a toast, asks the back end's GetUserDetail
 * call for the user through Util.getJSONString, and treats an empty JSON array as wrong
 * credentials. On a match it stores the credentials and the first result's three ids in
 * Singleton's static fields, then starts VehicleStatus.
 */
package com.dravoza.iocl.vts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravoza.iocl.vts.jsonparser.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

	EditText userName_editText;
	EditText password_editText;
	Button login_button;
	JSONArray jObject;
	JSONObject object;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		userName_editText = (EditText) findViewById(R.id.userName_editText);
		password_editText = (EditText) findViewById(R.id.password_editText);
		login_button = (Button) findViewById(R.id.login_button);

		login_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String userName = userName_editText.getText().toString();
				String password = password_editText.getText().toString();
				if (userName.length() == 0 || password.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Please Enter User Name and Password", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Uri.encode escapes characters such as & and + in the credentials, so a password
				// like "d&ve pass+1" reaches the server as one intact value.
				String userUrl = Util.getJSONString(Singleton.serverUrl
						+ "/IoclWebService/REST/WebService/GetUserDetail?userName="
						+ Uri.encode(userName) + "&password=" + Uri.encode(password));
				// A failed request gives an empty string rather than "[]", so it passes this check
				// and throws in the JSONArray parse below, where it is only printed and no screen
				// or toast follows.
				if (userUrl.equals("[]")) {
					Toast.makeText(getApplicationContext(),
							"Wrong User Name or Password", Toast.LENGTH_LONG)
							.show();
					return;
				}
				try {
					jObject = new JSONArray(userUrl);
					object = jObject.getJSONObject(0);
					Singleton.userName = userName;
					Singleton.password = password;
					// A JSON null id comes back from getString as the four-letter text "null", not
					// as a Java null.
					Singleton.stateOfficeId = object.getString("stateOfficeId");
					Singleton.supplyLocationId = object.getString("supplyLocationId");
					Singleton.transporterId = object.getString("transporterId");
					intent = new Intent(MainActivity.this, VehicleStatus.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
