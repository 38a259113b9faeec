/*
 * Plain state with no logic beyond isFree, which looks only at price. The flags issignup, isfull
 * and isbegin are independent, and nothing here keeps them consistent with each other.
 */
package com.evrovik.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One doctor forum (getDoctorForums / getDoctorForumDetail) with its chat room; travels between
 * screens in intents, so it stays Serializable.
 */
public class DoctorForumItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String forumimageurl;
	private String forumdetailsurl;
	private boolean issignup;
	private boolean isfull;
	private boolean isbegin;
	/**
	 * A double that is compared only against 0, by isFree.
	 */
	private double price;
	private long roomid;
	private String roomName;
	private String paymentbanner;
	/**
	 * Starts as an empty ArrayList and has no setter, so entries are added to the list getPayments
	 * returns. That list is the item's own, not a copy, and is serialized with the item.
	 */
	private List<Payment> payments = new ArrayList<Payment>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getForumimageurl() {
		return forumimageurl;
	}

	public void setForumimageurl(String forumimageurl) {
		this.forumimageurl = forumimageurl;
	}

	public String getForumdetailsurl() {
		return forumdetailsurl;
	}

	public void setForumdetailsurl(String forumdetailsurl) {
		this.forumdetailsurl = forumdetailsurl;
	}

	public boolean issignup() {
		return issignup;
	}

	public void setIssignup(boolean issignup) {
		this.issignup = issignup;
	}

	public boolean isfull() {
		return isfull;
	}

	public void setIsfull(boolean isfull) {
		this.isfull = isfull;
	}

	public boolean isbegin() {
		return isbegin;
	}

	public void setIsbegin(boolean isbegin) {
		this.isbegin = isbegin;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * A forum with no price (0 or less) is free to sign up for.
	 */
	public boolean isFree() {
		// Example: a price of 0 or -1 is free and 0.01 is not; the double is compared as is, with
		// no rounding.
		return price <= 0;
	}

	public long getRoomid() {
		return roomid;
	}

	public void setRoomid(long roomid) {
		this.roomid = roomid;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getPaymentbanner() {
		return paymentbanner;
	}

	public void setPaymentbanner(String paymentbanner) {
		this.paymentbanner = paymentbanner;
	}

	public List<Payment> getPayments() {
		return payments;
	}
}
