/*
 * Rebuilds a StatisticsEvent from a Parcel by reading the event code, event data and timestamp as
 * strings in that order. Parcel values must be read in the order they were written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class TrackEventCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		StatisticsEvent event = new StatisticsEvent();
		event.eventCode = parcel.readString();
		event.eventData = parcel.readString();
		event.timestamp = parcel.readString();

		return event;
	}

	@Override
	public final Object[] newArray(int i) {
		return new StatisticsEvent[i];
	}
}
