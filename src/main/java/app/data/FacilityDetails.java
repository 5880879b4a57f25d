/*
 * Serializable record of a facility's text fields and a favorite flag, filled through setters and
 * read back through matching getters. Every string field starts as an empty string, so a getter
 * returns a non-null value unless its setter was given null.
 */
package app.data;

import java.io.Serializable;

public class FacilityDetails implements Serializable {

	private String code = "";
	private String title = "";
	private String time = "";

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getHours() {
		return hours;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public String getWebsite() {
		return website;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public String getNotes() {
		return notes;
	}

	private String address = "";
	private String phone = "";
	private String website = "";
	private String email = "";
	private String fax = "";

	private String hours = "";
	private String notes = "";
	private String price = "";
	/**
	 * Starts as false and is kept with the other fields when the object is serialized.
	 */
	private boolean favorite = false;

	public void setAddress(String value) {
		this.address = value;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public void setPrice(String value) {
		this.price = value;
	}

	public void setSubtitle(String value) {

	}

	public void setTitle(String value) {
		this.title = value;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public void setHours(String value) {
		this.hours = value;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setDescription(String value) {

	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
