/*
 * Mutable record of a place with code, district, category, title, phone and remarks strings, read
 * and set through plain accessors. Only remarks starts as an empty string; the other fields stay
 * null until their setter is called, so callers reading them must handle null.
 */
package app.data;

public class PlaceDetails {
	String code;

	public String getDistrict() {
		return district;
	}

	public String getPhone() {
		return phone;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getCode() {
		return code;
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	String district;
	String category;
	String title;
	String phone ;
	String remarks = "";

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
