package app.data;

/**
 * One row of a member's details: a title with its value (the phone, when set, makes the row
 * callable), or one representative: name, designation, phone and e-mail.
 */
public class DetailItem {

	/**
	 * Two kinds of row share these fields. A title/value row uses title and value; a
	 * representative row uses title as the name and subtitle as the designation.
	 */
	private String title;
	private String value;
	private String subtitle;
	private String phone;
	private String email;
	private String address;
	private String link;
	/**
	 * Stays null unless setMemberId is called.
	 */
	private String memberId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Same slot as setTitle.
	 */
	public void setLabel(String label) {
		this.title = label;
	}

	/**
	 * The title of a representative row is the name.
	 */
	public String getName() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * The subtitle of a representative row is the designation.
	 */
	public String getDesignation() {
		return subtitle;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * setPhone and setPhoneNumber write the same field, so the last call wins.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Same slot as setPhone.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phone = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * No caller sets a link, so this stays null and the row is not shown as a link.
	 */
	public String getLink() {
		return link;
	}

	/**
	 * The member id of a representative row.
	 */
	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
