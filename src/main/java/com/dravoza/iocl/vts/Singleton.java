/*
 * Holds app-wide mutable state in public static fields: database and table names, the server base
 * URL, the logged-in user's credentials and the selected vehicle number. Activities such as
 * GridViewActivity and IoclMap read and write these fields directly.
 */
package com.dravoza.iocl.vts;

import android.database.sqlite.SQLiteDatabase;

public class Singleton {

	SQLiteDatabase mydb;

	public static String DBNAME = "iocl_mob.db";

	public static String TABLE = "ETRK_VEHICLE_MST";

	public static String TABLE2 = "IOCL_USERS";

	public static String TABLE3 = "ETRK_IN_MSGS_TRANS";
	/**
	 * Takes the vts.server system property when it is set, and otherwise a built-in default.
	 */
	public static String serverUrl = System.getProperty("vts.server", "http://203.0.113.10:1947");
	public static String userName;
	public static String password;
	public static String appkey;
	public static String vehicleNo;

	public static String mstTable;
	public static String reportTime = "";
	public static String location = "";
	public static String city = "";
	public static String district = "";
	public static String state = "";
	public static String messageType = "";
	public static String stateOfficeId = "";
	public static String supplyLocationId = "";
	public static String transporterId = "";
	public static int check = 0;

}
