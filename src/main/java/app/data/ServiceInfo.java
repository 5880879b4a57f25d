/*
 * Record of a service with public name, address, phone, type and note fields, read directly or
 * through getters. All five start null and change through their matching setters or by direct
 * assignment.
 */
package app.data;

public class ServiceInfo {

	/**
	 * Public, so other code may assign it directly without calling setName.
	 */
	public String name;
	public String address;
	public String phone;
	public String type;
	public String note;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public String getNote() {
		return note;
	}

	public void setFax(String value) {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String value) {
	}

	public void setWebsite(String value) {
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
