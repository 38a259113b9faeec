/*
 * Serializable holder for one payment option's image URL, title, subtitle, code string and name,
 * with plain getters and setters and no checks. No serialVersionUID is declared, so Java derives
 * the stream version from the class shape. Adding or renaming fields therefore changes that
 * version and stops older serialized instances from being read.
 */
package com.evrovik.mode;

import java.io.Serializable;

public class Payment implements Serializable {
	private String paymentImageUrl;
	private String paymentTitle;
	private String paymentSubTitle;
	private String paymentCodeString;
	private String paymentName;
	
	
	
	public String getPaymentImageUrl() {
		return paymentImageUrl;
	}

	public void setPaymentImageUrl(String paymentImageUrl) {
		this.paymentImageUrl = paymentImageUrl;
	}

	public String getPaymentTitle() {
		return paymentTitle;
	}

	public void setPaymentTitle(String paymentTitle) {
		this.paymentTitle = paymentTitle;
	}

	public String getPaymentSubTitle() {
		return paymentSubTitle;
	}

	public void setPaymentSubTitle(String paymentSubTitle) {
		this.paymentSubTitle = paymentSubTitle;
	}

	public String getPaymentCodeString() {
		return paymentCodeString;
	}

	public void setPaymentCodeString(String paymentCodeString) {
		this.paymentCodeString = paymentCodeString;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}


}
