/*
 * Holds one product's id, category, sub-category and description as strings.
 */
package product;

/**
 * One product of the product table.
 */
public class ProductItem {

	private String id;
	private String category;
	private String subCategory;
	private String description;

	/**
	 * Leaves every field null. id has no setter, so only the four-argument constructor can give it
	 * a value.
	 */
	public ProductItem() {

	}

	public ProductItem(String id, String category, String subCategory, String description) {
		this.id = id;
		this.category = category;
		this.subCategory = subCategory;
		this.description = description;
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

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
