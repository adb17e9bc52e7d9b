/*
 * A holder for one vehicle's reported position and status, written and read through accessors,
 * plus one static list of vehicle numbers shared by the whole class.
 */
package com.dravoza.iocl.vts;

import java.util.List;

public class VehicleList {

	/**
	 * Shared class-wide and null until set; setVehicleNos keeps the caller's list itself, so later
	 * changes to that list show here.
	 */
	private static List<String> vehicleNos;

	/**
	 * Package-private, so code in this package can reach these without the accessors; some, such
	 * as vehicleId, have only a setter.
	 */
	String vehicleNo;
	String vehicleId;
	String reportTime;
	String location;
	String city;
	String district;
	String state;
	String msgType;
	String speed;
	String messageCreatedTime;
	/**
	 * Boxed, so an unset coordinate reads as null and unboxing it would throw.
	 */
	Double latitude;
	Double longitude;

	public static List<String> getVehicleNos() {
		return vehicleNos;
	}

	public static void setVehicleNos(List<String> vehicleNos) {
		VehicleList.vehicleNos = vehicleNos;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getMessageCreatedTime() {
		return messageCreatedTime;
	}

	public void setMessageCreatedTime(String messageCreatedTime) {
		this.messageCreatedTime = messageCreatedTime;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
