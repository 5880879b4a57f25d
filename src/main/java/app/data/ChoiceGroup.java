/*
 * Holds a named list of Choice options. The constructor stores its second argument as the name,
 * and the options list starts empty until setOptions replaces it whole.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceGroup implements Serializable {

	public ChoiceGroup(String key, String value) {
		this.name = value;
	}

	private List<Choice> options = new ArrayList<Choice>();
	private String name;

	public List<Choice> getOptions() {
		return options;
	}

	public String getName() {
		return name;
	}

	public void setOptions(List<Choice> options) {
		this.options = options;
	}
}
