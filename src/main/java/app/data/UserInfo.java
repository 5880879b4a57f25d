/*
 * Serializable name and email pair; both fields start null and change only through their setters.
 */
package app.data;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private String name;
	private String email;

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

}
