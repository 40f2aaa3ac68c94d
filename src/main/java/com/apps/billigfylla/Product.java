/*
 * Holds one drink's details as plain strings. ProductListFragment fills a Product through the
 * setters, one per XML RECORD element, and ProductAdapter reads it through the getters to build a
 * list row. Setters and the constructor only assign, with no parsing or checks, so price, volume
 * and percentage stay text exactly as read.
 */
package com.apps.billigfylla;

public class Product {
	//-------- VARIABLES --------//
	private String externalID;
	private String mainName;
	private String subName;
	private String category;
	private String country;
	private String percentage;
	private String price;
	private String volume;
	/**
	 * Filled from the record's "CPK" tag like the other fields.
	 */
	private String CPK;

	//-------- METHODS --------//

	/* constructor */
	public Product(){

	}

	/**
	 * Sets all nine fields in declaration order. No argument is checked, so a null is stored as
	 * given. The empty constructor instead leaves every field null until a setter runs.
	 */
	public Product(String externalID, String mainName, String subName, String category, String country, String percentage, String price, String volume, String CPK){
		this.externalID = externalID;
		this.mainName = mainName;
		this.subName = subName;
		this.category = category;
		this.country = country;
		this.percentage = percentage;
		this.price = price;
		this.volume = volume;
		this.CPK = CPK;
	}

	// getters & setters
	public String getexternalID() {
		return externalID;
	}
	public void setexternalID(String externalID) {
		this.externalID = externalID;
	}
	public String getmainName() {
		return mainName;
	}
	public void setmainName(String mainName) {
		this.mainName = mainName;
	}
	public String getsubName() {
		return subName;
	}
	public void setsubName(String subName) {
		this.subName = subName;
	}
	public String getcategory() {
		return category;
	}
	public void setcategory(String category) {
		this.category = category;
	}
	public String getcountry() {
		return country;
	}
	public void setcountry(String country) {
		this.country = country;
	}
	public String getpercentage() {
		return percentage;
	}
	public void setpercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getprice() {
		return price;
	}
	public void setprice(String price) {
		this.price = price;
	}
	public String getvolume() {
		return volume;
	}
	public void setvolume(String volume) {
		this.volume = volume;
	}
	public String getCPK() {
		return CPK;
	}
	public void setCPK(String CPK) {
		this.CPK = CPK;
	}
}
