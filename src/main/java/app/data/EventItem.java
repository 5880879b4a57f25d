/*
 * Mutable holder for one event, built empty and then filled field by field through setters.
 * EventsFragment fills the id, date, start time, name and venue from each stored row and hands the
 * list to EventAdapter. Paired setters such as setName and setEventName write the same field, so
 * whichever is called last wins. Any field that no setter touches stays null.
 */
package app.data;

/**
 * One upcoming event from upcoming_event_details_array.
 */
public class EventItem {

	/**
	 * EventsFragment fills this from the first-name slot of each row that getEventsByPeriod
	 * returns.
	 */
	private String eventId;
	private String date;
	private String startDate;
	private String startTime;
	private String name;
	private String description;
	private String venue;
	private String image;
	private String email;
	private String mobile;
	// The event as the server sent it, handed on to its details screen.
	private String details;

	/**
	 * Every field starts null until a setter fills it.
	 */
	public EventItem() {

	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Same slot as setName.
	 */
	public void setEventName(String eventName) {
		this.name = eventName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Same slot as setImage.
	 */
	public void setEventImage(String eventImage) {
		this.image = eventImage;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Same slot as setEmail.
	 */
	public void setEventEmail(String eventEmail) {
		this.email = eventEmail;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Same slot as setMobile.
	 */
	public void setEventMobile(String eventMobile) {
		this.mobile = eventMobile;
	}

	public String getDetails() {
		return details;
	}

	/**
	 * Stores the text exactly as given; nothing here parses or checks it.
	 */
	public void setDetails(String details) {
		this.details = details;
	}
}
