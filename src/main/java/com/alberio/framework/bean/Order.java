/*
 * Four string fields, each with a getter and setter; Shop holds one of these. Values are stored as
 * given and are null until set.
 */
package com.alberio.framework.bean;

public class Order {
	private String today;
	private String awaiting;
	private String shipments;
	private String settlement;
	public String getToday() {
		return today;
	}
	public void setToday(String today) {
		this.today = today;
	}
	public String getAwaiting() {
		return awaiting;
	}
	public void setAwaiting(String awaiting) {
		this.awaiting = awaiting;
	}
	public String getShipments() {
		return shipments;
	}
	public void setShipments(String shipments) {
		this.shipments = shipments;
	}
	public String getSettlement() {
		return settlement;
	}
	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}
}
