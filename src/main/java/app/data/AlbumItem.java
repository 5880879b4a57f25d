package app.data;

import java.io.Serializable;

/**
 * One gallery album (name, id, cover image). The directory adapters also read member fields from
 * it; nothing fills those, so they stay empty.
 */
public class AlbumItem implements Serializable {

	private String name;
	private String id;
	private String image;
	/**
	 * Empty rather than null so readers can call String methods on them; nothing in this class
	 * changes them afterwards.
	 */
	private String dob = "";
	private String mobile = "";
	private String email = "";
	private String spouseName = "";

	public AlbumItem(String name, String id, String image) {
		this.name = name;
		this.id = id;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getDob() {
		return dob;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getSpouseName() {
		return spouseName;
	}
}
