package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tracked event waiting in EventTracker's queue for upload: its code, its message and the
 * time it was recorded.
 */
public final class StatisticsEvent implements Parcelable {
	public static final Creator CREATOR = new TrackEventCreator();

	String eventCode;
	String eventData;
	/**
	 * The timestamp is fixed when the event is created, not when it is uploaded. It is stored as
	 * epoch milliseconds in a string.
	 */
	String timestamp = String.valueOf(System.currentTimeMillis());

	public final void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public final void setEventData(String eventData) {
		this.eventData = eventData;
	}

	public final String eventCode() {
		return this.eventCode;
	}

	// Events carry no page of their own; the upload leaves page_code out when this is empty.
	public final String pageCode() {
		return null;
	}

	public final String eventMsg() {
		return this.eventData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order is code, data, timestamp. TrackEventCreator has to read the fields back in
		// this same order.
		parcel.writeString(this.eventCode);
		parcel.writeString(this.eventData);
		parcel.writeString(this.timestamp);
	}
}
