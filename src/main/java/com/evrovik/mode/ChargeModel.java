/*
 * Response model holding a charge id and an order number, each behind a plain getter and setter
 * with no checks.
 */
package com.evrovik.mode;

public class ChargeModel extends BaseModel {

	private String chargeId;
	private String order_no;

	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

}
