package app.data;

import java.io.Serializable;

/**
 * One leadership member, in the column order of the leadership table: id, category, name,
 * description, image, e-mail, phone and the leadership year.
 */
public class Choice implements Serializable {

	/**
	 * All fields are set only by the constructor and there are no setters, so a Choice keeps its
	 * values once made.
	 */
	private String id;
	private String category;
	private String name;
	private String description;
	private String image;
	private String email;
	private String phone;
	/**
	 * The last column, the leadership year, is kept here as text.
	 */
	private String dateTime;

	/**
	 * Arguments follow the table's column order. Swapping two String arguments still compiles but
	 * mislabels the member.
	 */
	public Choice(String id, String category, String name, String description, String image,
				  String email, String phone, String dateTime) {
		this.id = id;
		this.category = category;
		this.name = name;
		this.description = description;
		this.image = image;
		this.email = email;
		this.phone = phone;
		this.dateTime = dateTime;
	}

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The line shown under the name is the description.
	 */
	public String getSpouse() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Same value as getEmail, under the name of the EmailAddress column.
	 */
	public String getEmailAddress() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Same value as getPhone, under the name of the MobilePhone column.
	 */
	public String getMobilePhone() {
		return phone;
	}

	public String getDateTime() {
		return dateTime;
	}
}
