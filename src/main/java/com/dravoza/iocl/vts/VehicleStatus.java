/*
 * Builds a vehicle-selection screen. On creation it rebuilds the local vehicle master table from a
 * bundled CSV asset, reads the vehicle numbers that match the current state office, supply
 * location and transporter filters, and offers them in an auto-complete field. Each picked
 * suggestion is appended to a list shown below it, and the status and map buttons pass that list
 * to VehicleList and open the grid or map screen behind a progress dialog. The shared mydb field
 * is reopened and closed by each table helper, so onCreate runs droptable, oncreatevehicleMstTable
 * and writeintoVehicleMStTable in that order before it queries.
 */
package com.dravoza.iocl.vts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.iocl.vts.jsonparser.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleStatus extends Activity{
	 
	
	  TextView vehicle_status_textView;
	  TextView search_textView;
	  TextView vehicleNo_textView;
	  
	Filter filter;
	Intent intent;
	
	AutoCompleteTextView vehicle_auto_textView;
	ListView listview;
	
	
	Button status_button;
	Button reset_Button;
	Button map_button;
	ProgressDialog ringProgressDialog;
	
	  /**
	   * Reused by every JSON parse in this class (SetFlag, GetVehicleId, SetFlagZero), so it holds
	   * only the most recent response.
	   */
	  JSONArray jObject;
	  JSONObject object;
	  private ArrayAdapter   arrayAdapter;
	  /**
	   * Vehicle numbers the user has picked, in pick order; the same number picked twice appears
	   * twice, and the reset button does not empty this list.
	   */
	  ArrayList<String> listAdd = new ArrayList<String>();
	  
	  	SQLiteDatabase mydb;
	    ArrayList<String> returnVehicleList;
	    ArrayAdapter<String> adapter;
		/**
		 * Runs when a suggestion is tapped, after the field already holds the chosen text, so that
		 * text is what gets appended.
		 */
		private AdapterView.OnItemClickListener autoItemSelectedListner = new AdapterView.OnItemClickListener() {
	  	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
	  	{    
	  		 	final String vehicle_text=vehicle_auto_textView.getText().toString();
	  			listAdd.add(vehicle_text);
	  		 	// Setting the adapter again makes the list view redraw with the entry just added
	  		 	// to listAdd.
	  		 	listview.setAdapter(arrayAdapter);
	        }
	      };
	  	  
	  	  @Override
	      protected void onCreate(Bundle savedInstanceState) 
	  	  {  
	  		  super.onCreate(savedInstanceState);
	  		  setContentView(R.layout.vehicle_status);

	  			vehicle_status_textView= (TextView)findViewById(R.id.vehicle_status_textView);
	  			search_textView=(TextView)findViewById(R.id.search_textView);
	  			vehicleNo_textView=(TextView)findViewById(R.id.vehicleNo_textView);
	  			vehicle_auto_textView=(AutoCompleteTextView)findViewById(R.id.vehicle_auto_textView);
	  			listview=(ListView)findViewById(R.id.listView);
	  		  	status_button=(Button)findViewById(R.id.status_button); 
	  		  	reset_Button =(Button)findViewById(R.id.reset_Button);
	  		  	map_button=(Button)findViewById(R.id.map_button);
	  		  
	  		  // Dropping first means each creation reloads the table from the asset alone; without
	  		  // it, every visit would insert all CSV rows again and repeat each vehicle number in
	  		  // the suggestions.
	  		  droptable();
	  		  oncreatevehicleMstTable();
	  		  writeintoVehicleMStTable();
	  		  
	  		// Load vehicle numbers from DB for the auto-complete field
	  			mydb=openOrCreateDatabase(Singleton.DBNAME, MODE_PRIVATE, null);
	  			// The WHERE clause is opened by the first id, in the order state office, supply
	  			// location, transporter, whose value is not the string "null", and each later
	  			// non-"null" id is joined with "and". Example: state office 5, supply location
	  			// "null", transporter 9 gives "where EVM_STATE_OFFICE_ID = 5 and
	  			// EVM_TRANSPORTER_ID = 9".
	  			String query="select EVM_VEHICLE_NO from ETRK_VEHICLE_MST where";
	  			if(!Singleton.stateOfficeId.equals("null"))
	  			{
	  				query=query+" EVM_STATE_OFFICE_ID = " +Singleton.stateOfficeId;
	  				if(!Singleton.supplyLocationId.equals("null"))
	  				{
	  					query=query+" and EVM_SUPPLY_LOC_ID = " +Singleton.supplyLocationId;
	  				}
	  				if(!Singleton.transporterId.equals("null"))
	  				{
	  					query=query+" and EVM_TRANSPORTER_ID = " +Singleton.transporterId;
	  				}
	  			}
	  			else if(!Singleton.supplyLocationId.equals("null"))
	  			{
	  				query=query+" EVM_SUPPLY_LOC_ID = " +Singleton.supplyLocationId;
	  				if(!Singleton.stateOfficeId.equals("null"))
	  				{
	  					query=query+" and EVM_STATE_OFFICE_ID = " +Singleton.stateOfficeId;
	  				}
	  				if(!Singleton.transporterId.equals("null"))
	  				{
	  					query=query+" and EVM_TRANSPORTER_ID = " +Singleton.transporterId;
	  				}
	  			}
	  			else if(!Singleton.transporterId.equals("null"))
	  			{
	  				query=query+" EVM_TRANSPORTER_ID = " +Singleton.transporterId;
	  				if(!Singleton.stateOfficeId.equals("null"))
	  				{
	  					query=query+" and EVM_STATE_OFFICE_ID = " +Singleton.stateOfficeId;
		  			}
	  				if(!Singleton.supplyLocationId.equals("null"))
	  				{
	  					query=query+" and  EVM_SUPPLY_LOC_ID = " +Singleton.supplyLocationId;
	  				}
	  			}
	  			else
	  			{
	  				// With all three ids equal to "null", the dangling "where" is dropped by
	  				// replacing the query with an unfiltered one.
	  				query="select EVM_VEHICLE_NO from ETRK_VEHICLE_MST";
	  			}
	  			Cursor allrows =  mydb.rawQuery(query, null);
	  			System.out.println("COUNT : "+allrows.getCount());
	  		  
	  		  returnVehicleList =new ArrayList<String>();
	  		  // An empty result makes moveToFirst return false, leaving the list empty, so the
	  		  // field offers no suggestions.
	  		  if (allrows.moveToFirst())
	  		  {
	  		        do 
	  		        {
	  		             VehicleList vehicle= new VehicleList();
	  		             vehicle.vehicleNo=allrows.getString(allrows.getColumnIndex("EVM_VEHICLE_NO"));
	  		             returnVehicleList.add(vehicle.vehicleNo);
	  			} 
	  		        while (allrows.moveToNext());
	  		  }
	  		  allrows.close();
	  		  mydb.close();
	  		
	  		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,returnVehicleList);
	  		// Suggestions appear after a single typed character.
	  		vehicle_auto_textView.setThreshold(1);
	  		vehicle_auto_textView.setAdapter(adapter);
	  		vehicle_auto_textView.setOnItemClickListener(autoItemSelectedListner);
	  		
	  		
	  		 // Wraps listAdd itself, so the list view shows whatever the item-click listener has
	  		 // appended.
	  		 arrayAdapter = new ArrayAdapter  
	             (this,android.R.layout.simple_list_item_1, listAdd);
	  		
	  		
	  		// Uri.encode escapes the credentials, so a password such as "a&b" stays one query
	  		// value instead of splitting into a second parameter.
	  		String setFlagHttpUrl=Singleton.serverUrl + "/IoclWebService/REST/WebService/SetFlag"
	  				+"?userName="+Uri.encode(Singleton.userName)+"&password="+Uri.encode(Singleton.password);
	  		String setFlagUrl = Util.getJSONString(setFlagHttpUrl);
	  		try
	  		{  
	  			   // The response is parsed only to walk its elements; any parse or network
	  			   // failure is printed and the screen carries on.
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
	  		  
	  		  
	  		  
	  		  status_button.setOnClickListener(new View.OnClickListener() 
	  		  {
	  			
	  	        	public void onClick(View view)
	  	        	{
	  	        		// Navigation needs at least one selected vehicle; otherwise a long toast
	  	        		// asks for one and nothing else happens.
	  	        		if(listAdd.size()>0)
	  	        		{
	  	        	    VehicleList.setVehicleNos(listAdd);
	  	        	      
	  	        		System.out.println("listAdd size in VehicleStatus "+listAdd.size());
	  	        		launchRingDialog(view);
	  	        		}
	  	        		else
	  	        		{
	  	        			Toast toast=Toast.makeText(getApplicationContext(), "Please Select Atleast One Vehicle No.", Toast.LENGTH_LONG);
	  	        			toast.show();
	  	        		}
	  	        	}
	  	      });
	  		  
	  		map_button.setOnClickListener(new View.OnClickListener() 
	  		  {
	  			
	  	        	public void onClick(View view)
	  	        	{
	  	        		if(listAdd.size()>0)
	  	        		{
	  	        		VehicleList.setVehicleNos(listAdd);
	  	        		launchRingDialogMap(view);
	  	        		}
	  	        		else
	  	        		{
	  	        			Toast toast=Toast.makeText(getApplicationContext(), "Please Select Atleast One Vehicle No.", Toast.LENGTH_LONG);
	  	        			toast.show();
	  	        		}
	  	        	}
	  	      });
	  		  
	  		//clear data on button click
	  		  
	  		  reset_Button.setOnClickListener(new View.OnClickListener() 
	  		  {
	  			 @Override
	  	            public void onClick(View v) 
	  	          {
	  	    			  	 // Clears only the typed text; vehicles already picked stay in listAdd
	  	    			  	 // and the list view.
	  	    			  	 vehicle_auto_textView.setText("");
	  	              }
	  	      });
	  		  
	      }
	  	
	  	 @Override
		    protected void onResume() {
		    	super.onResume();
		  
		    }
		  
		  
		 /**
		  * Looks up ids one number at a time: a response that is exactly "[]" shows a toast and
		  * adds nothing, otherwise each array element's "vehicleId" is wrapped in a VehicleList
		  * and collected. The returned list can therefore be shorter or longer than the input
		  * array.
		  */
		 public List<VehicleList> getVehId(String[] vehiclNo) {
			 ArrayList<VehicleList> vId=new ArrayList<VehicleList>();
			for(int i=0;i<vehiclNo.length;i++)
			{       
				System.out.println("vehicle "+vehiclNo[i]);
				String vehicleIdHttpUrl=Singleton.serverUrl + "/IoclWebService/REST/WebService/GetVehicleId?vehicleNo="+vehiclNo[i];
		                    String vehicleIdUrl = Util.getJSONString(vehicleIdHttpUrl);
		                    if(vehicleIdUrl.equals("[]"))
		                    {
		                    	Toast toast=Toast.makeText(getApplicationContext(), "Please Enter Correct Vehicle No.", Toast.LENGTH_LONG);
			        			toast.show();
		                    	
		                    }
		                    else
		                    {
		                    try
		                    {  
		                         jObject = new JSONArray(vehicleIdUrl);
		                         for (int j = 0; j < jObject.length(); j++)
		                         {
		                            object = jObject.getJSONObject(j);
		                            VehicleList vehicleidList=new VehicleList();
		                            String vehicleId = object.getString("vehicleId");                                
		                            vehicleidList.setVehicleId(vehicleId); 
		                            vId.add(vehicleidList);
		                            System.out.println("vid size "+vId.size());
		                         }
		                    }
		                       
		                    catch(Exception e)
		                    {
		                    	e.printStackTrace();
		        		    }
		                    }
		                    
			}
			

			return vId;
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
	  	      // Back and logout are consumed here and return true; any other item goes to the
	  	      // default handling.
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
	  		  // Starts IoclMap as a new activity; this screen is not finished.
	  		  intent  =new Intent(this,IoclMap.class);
	  		  startActivity(intent);
	  		  
	  	   }
	  	  
	  	   
	  	   //For Logout Button
	  	   public void Logout()
	  	   {
               // The local vehicle table is removed before the server is told the session ended.
               droptable();
	  		   String setFlagHttpUrl=Singleton.serverUrl + "/IoclWebService/REST/WebService/SetFlagZero"
	    				+"?userName="+Uri.encode(Singleton.userName)+"&password="+Uri.encode(Singleton.password);
	    		String setFlagUrl = Util.getJSONString(setFlagHttpUrl);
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
	    		
	  		   // Sends the user to the device home screen and finishes this activity.
	  		   Intent intent = new Intent(Intent.ACTION_MAIN);
	  		 	      	intent.addCategory(Intent.CATEGORY_HOME);
	  		 	      	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  		 	      	startActivity(intent);
	  		 	      	finish();
	  	   }
	  	   
	 /**
	  * Empty override: the hardware back key does nothing here, so leaving goes through the action
	  * bar items.
	  */
	 @Override
	     public void onBackPressed() 
	 {
		  
	 }
	 /**
	  * Hides the soft keyboard when a touch ends outside the focused EditText.
	  */
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) 
	 { 
	    View v = getCurrentFocus();
	    // The event is delivered normally first; focus is read again afterwards because the touch
	    // may have moved it.
	    boolean ret = super.dispatchTouchEvent(ev);
	    if (v instanceof EditText) 
	    { 
	       View w = getCurrentFocus(); 
	       int scrcoords[] = new int[2]; 
	       w.getLocationOnScreen(scrcoords); 
	       // Converts the raw screen point into the view's parent coordinates. Example: view at
	       // screen x 100 with left 20 and a touch at raw x 90 gives x = 90 + 20 - 100 = 10, which
	       // is below left 20, so the touch counts as outside.
	       float x = ev.getRawX() + w.getLeft() - scrcoords[0]; 
	       float y = ev.getRawY() + w.getTop() - scrcoords[1];
	       if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) 
	       { 
	    	   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	   imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	       }
	    }
	    return ret;
	 }
	 
	 //create vehicle master table
	 @SuppressLint("ShowToast")
	 public void oncreatevehicleMstTable()
		{
			try
				{
				mydb=openOrCreateDatabase(Singleton.DBNAME, MODE_PRIVATE, null);
				// The five columns match the five fields expected in each CSV row; IF NOT EXISTS
				// keeps this a no-op when the table is present.
				mydb.execSQL( "CREATE TABLE IF NOT EXISTS "+ Singleton.TABLE+" (EVM_VEHICLE_ID Integer, EVM_VEHICLE_NO TEXT, EVM_TRANSPORTER_ID Integer," +
						" EVM_STATE_OFFICE_ID Integer, EVM_SUPPLY_LOC_ID Integer);" );
				mydb.close();
				}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
			}
		}
	 
	 public void writeintoVehicleMStTable()
		{
		try
		{
			String file = "ToadCSVFile_2014-09-30T11_58_332014-09-30 11-58-46.csv";
			AssetManager manager = getApplicationContext().getAssets();
			
			mydb=openOrCreateDatabase(Singleton.DBNAME, MODE_PRIVATE, null);
			InputStream inStream;
			inStream = manager.open(file);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(inStream));
			
			// All inserts share one transaction; it is marked successful even after an
			// IOException, so rows read before the failure are kept.
			mydb.beginTransaction();
			try {
		    		String line;
		    		while ((line = buffer.readLine()) != null) 
		    		{
		    			// Rows that do not split into exactly five fields are logged and skipped;
		    			// String.split drops trailing empty strings, so a row like "1,AB12,3,4,"
		    			// yields four fields and is skipped too.
		    			String[] colums =line.split(",");
		    			if (colums.length != 5)
		    			{
		    				Log.d("CSVParser", "Skipping Bad CSV Row");
		    				continue;
		    			}
		    			ContentValues cv = new ContentValues();
		    			// Values are stored as trimmed strings; SQLite's integer affinity converts
		    			// numeric text in the Integer columns to integers.
		    			cv.put("EVM_VEHICLE_ID",colums[0].trim());
		    			cv.put("EVM_VEHICLE_NO",colums[1].trim());
		    			cv.put("EVM_TRANSPORTER_ID",colums[2].trim());
		    			cv.put("EVM_STATE_OFFICE_ID",colums[3].trim());
		    			cv.put("EVM_SUPPLY_LOC_ID",colums[4].trim());
		    			
		    			
		    			mydb.insert("ETRK_VEHICLE_MST", null, cv);
		    		}
		    		buffer.close();
		    	}
		    	catch(IOException e)
		    	{
		    		e.printStackTrace();
		    	}
			
			mydb.setTransactionSuccessful();
			mydb.endTransaction();
			
			mydb.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	 
	  @SuppressLint("ShowToast")
	  public void droptable()
	  {
			try
			{
				mydb=openOrCreateDatabase(Singleton.DBNAME, MODE_PRIVATE, null);
				// On a first run the table does not exist, so this throws and the catch path is
				// taken.
				mydb.execSQL("DROP TABLE ETRK_VEHICLE_MST");
				mydb.close();
			}
			catch(Exception e)
			{
				mydb.close();
				Toast.makeText(getApplicationContext(), "Error encountered while dropping.", Toast.LENGTH_LONG);
			}
		}
	  
	  
	 /**
	  * Shows a cancelable spinner, then on a worker thread hides the keyboard and opens
	  * GridViewActivity. Any exception is printed, and the dialog is dismissed either way because
	  * dismiss follows the catch.
	  */
	 public void launchRingDialog(View view) {
			ringProgressDialog = ProgressDialog.show(VehicleStatus.this, "Please wait", "Loading ...", true);
			ringProgressDialog.setCancelable(true);
			new Thread(new Runnable() {
				public void run()
				{
					try 
					{
						InputMethodManager inputManager = (InputMethodManager) getSystemService(
					               Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						intent =new Intent(VehicleStatus.this,GridViewActivity.class);
						startActivity(intent);
					}
					catch (Exception e) {
						e.printStackTrace();
						
					}
					ringProgressDialog.dismiss();
				}
			}).start();
		}
	 /**
	  * Same flow as launchRingDialog, but it opens IoclMap with a map-loading message.
	  */
	 public void launchRingDialogMap(View view) {
			ringProgressDialog = ProgressDialog.show(VehicleStatus.this, "Please wait", "Loading Map...", true);
			ringProgressDialog.setCancelable(true);
			new Thread(new Runnable() {
				public void run()
				{
					try 
					{
						InputMethodManager inputManager = (InputMethodManager) getSystemService(
					               Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						intent =new Intent(VehicleStatus.this,IoclMap.class);
						startActivity(intent);
					}
					catch (Exception e) {
						e.printStackTrace();
						
					}
					ringProgressDialog.dismiss();
				}
			}).start();
		}
	 
	 	}
