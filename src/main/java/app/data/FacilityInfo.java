/*
 * Serializable description of a facility: name, code, region, zone, description and note strings,
 * plus a list of AlbumItem entries. The strings default to empty and the list to an empty
 * ArrayList. getItems returns that list itself, and there is no setter for it, so callers add
 * entries by changing the returned list.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FacilityInfo implements Serializable {

	private String name = "";
	private String code = "";
	private String region = "";
	private String zone = "";
	private String description = "";
	private String note = "";
	private List<AlbumItem> items = new ArrayList<AlbumItem>();

	/**
	 * Leaves every field at its default, for callers that fill the object through setters.
	 */
	public FacilityInfo() {

	}

	public FacilityInfo(String code, String name, String extra, String region,
                        String zone) {
		this.name = code;
		this.code = name;
		this.region = extra;
		this.description = region;
		this.zone = zone;

	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public List<AlbumItem> getItems() {
		return items;
	}

	public String getZone() {
		return zone;
	}

	public String getRegion() {
		return region;
	}

	public String getNote() {
		return note;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the same field as getCode.
	 */
	public String getCodeValue() {
		return this.code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExtra(String value) {

	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
