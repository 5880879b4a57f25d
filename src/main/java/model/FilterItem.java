package model;

/**
 * A directory filter choice (title shown, column name kept hidden), or one row of an About page
 * (button text and its information).
 */
public class FilterItem {

	/**
	 * A filter uses title and column, and an About row uses buttonText and information. Fields of
	 * the other kind stay null.
	 */
	private String title;
	private String column;
	private String serialNumber;
	private String buttonText;
	private String information;

	public FilterItem() {

	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The filter title, shown as the row header.
	 */
	public String getHeader() {
		return title;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * The filter's column name, kept in the row's hidden view.
	 */
	public String getHiddenValue() {
		return column;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	/**
	 * The button text, used as the page caption.
	 */
	public String getText() {
		// The same text serves as the button label and the page caption.
		return buttonText;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	/**
	 * The information text of the row.
	 */
	public String getDetails() {
		return information;
	}
}
