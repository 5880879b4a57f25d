/*
 * Mutable record of a place holding code, district, category, title, phone and remarks strings.
 * Phone and remarks start as empty strings. Code, district, category and title stay null until
 * their setters run, so callers reading those four must expect null.
 */
package app.data;

public class PlaceListing {

	String code;

	public String getRemarks() {
		return remarks;
	}

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getDistrict() {
		return district;
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	String district;

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	String category;
	String title;
	String phone = "";
	String remarks = "";

	public void setCode(String code) {
		this.code = code;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotes(String value) {
	}
}
