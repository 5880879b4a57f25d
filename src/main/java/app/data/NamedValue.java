/*
 * Immutable pair of a name and a value string. toString returns only the name, so adapters that
 * render items with toString show the name.
 */
package app.data;

public class NamedValue {

	private String name;

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}

	public NamedValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	private String value;
}
