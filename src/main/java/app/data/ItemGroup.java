/*
 * Holds a named list of AlbumItem entries. The name comes from the constructor's second argument,
 * and the list starts empty until setItems replaces it or callers add to the list getItems
 * returns.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemGroup implements Serializable {

	public ItemGroup(String key, String value) {
		this.name = value;
	}

	private List<AlbumItem> items = new ArrayList<AlbumItem>();
	private String name;

	public List<AlbumItem> getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public void setItems(List<AlbumItem> items) {
		this.items = items;
	}
}
