/*
 * Holds one offer's fields as strings, filled either all at once by the twelve-argument
 * constructor or field by field through the setters.
 */
package prirenia.apps.Offer;

/**
 * One offer of the offers table.
 */
public class OfferItem {

	private String id;
	private String category;
	private String name;
	private String location;
	private String description;
	private String logo;
	private String dateTime;
	private String phone;
	private String phoneText;
	private String priority;
	private String email;
	private String slNo;

	/**
	 * Leaves every field null. id and dateTime have no setter, so an item made this way keeps them
	 * null.
	 */
	public OfferItem() {

	}

	/**
	 * All twelve parameters are strings, so the compiler cannot catch two swapped arguments; the
	 * parameter order is the whole contract. For example, the eighth is the number that gets
	 * dialled and the ninth is the label shown for it.
	 */
	public OfferItem(String id, String category, String name, String location, String description,
					 String logo, String dateTime, String phone, String phoneText, String priority,
					 String email, String slNo) {
		this.id = id;
		this.category = category;
		this.name = name;
		this.location = location;
		this.description = description;
		this.logo = logo;
		this.dateTime = dateTime;
		this.phone = phone;
		this.phoneText = phoneText;
		this.priority = priority;
		this.email = email;
		this.slNo = slNo;
	}

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDateTime() {
		return dateTime;
	}

	/**
	 * The raw number: OfferFragment checks it with AppConfig.isValidPhone and dials it, while
	 * getPhoneText is only the label on the row.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneText() {
		return phoneText;
	}

	public void setPhoneText(String phoneText) {
		this.phoneText = phoneText;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}
}
