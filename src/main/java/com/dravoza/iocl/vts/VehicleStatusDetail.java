/*
 * Shows the details of one vehicle report: the number comes from Singleton.vehicleNo and the
 * report time, location, city, district, state and message type come from string extras on the
 * launching intent. The action bar's back item opens GridViewActivity. Logout calls the
 * SetFlagZero service, opens MainActivity and finishes this screen.
 */
package com.dravoza.iocl.vts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.iocl.vts.jsonparser.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleStatusDetail extends Activity
{

    TextView vehicleDetail_textView;
    TextView vehicleNo_textView;
    TextView reportTime_textView;
    TextView location_textView;
    TextView city_textView;
    TextView district_textView;
    TextView state_textView;
    TextView msgType_textView;
    
    TextView vehicleNo_Value_textView;
    TextView reportTime_value_textView;
    TextView location_value_textView;
    TextView city_Value_textView;
    TextView district_Value_textView;
    TextView state_value_textView;
    TextView msgType_value_textView;
    
    SQLiteDatabase mydb;
    Intent intent;
    /**
     * Holds the last parsed SetFlagZero response; object ends as its last element.
     */
    JSONArray jObject;
	JSONObject object;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehiclestatus_detail);
        
        vehicleDetail_textView = (TextView) findViewById(R.id.vehicleDetail_textView);
        vehicleNo_textView = (TextView) findViewById(R.id.vehicleNo_textView);
        reportTime_textView = (TextView) findViewById(R.id.reportTime_textView);
        location_textView = (TextView) findViewById(R.id.location_textView);
        city_textView=(TextView)findViewById(R.id.city_textView);
        district_textView=(TextView)findViewById(R.id.district_textView);
        state_textView=(TextView)findViewById(R.id.state_textView); 
        msgType_textView= (TextView) findViewById(R.id.msgType_textView);
        
        vehicleNo_Value_textView = (TextView) findViewById(R.id.vehicleNo_Value_textView);
        reportTime_value_textView = (TextView) findViewById(R.id.reportTime_value_textView);
        location_value_textView = (TextView) findViewById(R.id.location_value_textView);
        city_Value_textView = (TextView) findViewById(R.id.city_Value_textView);
        state_value_textView = (TextView) findViewById(R.id.state_value_textView);
        msgType_value_textView = (TextView) findViewById(R.id.msgType_value_textView);
        district_Value_textView = (TextView) findViewById(R.id.district_Value_textView);
        
        // A missing extra returns null, and TextView shows null as empty text, so absent fields
        // appear blank.
        Intent in=getIntent();
        // The number is read from shared state, not from the intent like the other fields.
        vehicleNo_Value_textView.setText(Singleton.vehicleNo);
        reportTime_value_textView.setText(in.getStringExtra("reportTime"));
        location_value_textView.setText(in.getStringExtra("location"));
        city_Value_textView.setText(in.getStringExtra("city"));
        district_Value_textView.setText(in.getStringExtra("district"));
        state_value_textView.setText(in.getStringExtra("state"));
        msgType_value_textView.setText(in.getStringExtra("msgType"));
        
        
    }
    



    // For Option Menu Items on ActionBar
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  	   // Inflate the menu; this adds items to the action bar if it is present.
  	   getMenuInflater().inflate(R.menu.activity_main_actions, menu);
  	   return super.onCreateOptionsMenu(menu);
  	   
  	} 
  	
      

//Handle Presses On Action Bar Items

public boolean onOptionsItemSelected(MenuItem item) {
   // Back and logout are consumed and return true; other items fall through to the default
   // handling.
   switch (item.getItemId()) {
	   case R.id.back:
	   back();
	   return true;
	   
	   case R.id.logout:
	   Logout();
	   return true;
   
	   default:
	   return super.onOptionsItemSelected(item);
   }
   
}

//For Back Button

public void back()
{
	  // Opens GridViewActivity as a new activity without finishing this one.
	  intent  =new Intent(this,GridViewActivity.class);
	  startActivity(intent);
	  
}

//For Logout Button
public void Logout()
{
	
		   // Credentials are URL-encoded, so characters like "&" or "=" do not break the query
		   // string.
		   String setFlagHttpUrl=Singleton.serverUrl + "/IoclWebService/REST/WebService/SetFlagZero"
   				+"?userName="+Uri.encode(Singleton.userName)+"&password="+Uri.encode(Singleton.password);
   		String setFlagUrl = Util.getJSONString(setFlagHttpUrl);
   		// A failed or malformed response is printed and ignored, so logout still proceeds to
   		// MainActivity.
   		try
   		{  
   			   jObject = new JSONArray(setFlagUrl);
   			   for (int j = 0; j < jObject.length(); j++)
   			   {
   		            object = jObject.getJSONObject(j);
   			  }
   		}  
   		catch (Exception e)
   		{
	    	e.printStackTrace();
	    }
		   // Finishing after the start removes this screen from the back stack.
		   intent = new Intent(this,MainActivity.class);
		   startActivity(intent);
		   finish();
 
}

@SuppressLint("ShowToast")
public void droptable()
{
	try
	{
		mydb=openOrCreateDatabase(Singleton.DBNAME, MODE_PRIVATE, null);
		// Throws if the table is absent; the catch path then closes the database.
		mydb.execSQL("DROP TABLE ETRK_VEHICLE_MST");
		mydb.close();
	}
	catch(Exception e)
	{
		mydb.close();
		Toast.makeText(getApplicationContext(), "Error encountered while dropping.", Toast.LENGTH_LONG);
	}
}

}
