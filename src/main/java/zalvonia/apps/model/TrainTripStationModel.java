/*
 * Holds a station on a train trip with its arrival time, price at that station and two display
 * flags, and parcels them in a fixed field order.
 */
package zalvonia.apps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainTripStationModel extends StationModel implements Parcelable {
	public static final Parcelable.Creator<TrainTripStationModel> CREATOR
    	= new Parcelable.Creator<TrainTripStationModel>() {
			public TrainTripStationModel createFromParcel(Parcel in) {
				return new TrainTripStationModel(in);
			}
		
			public TrainTripStationModel[] newArray(int size) {
				return new TrainTripStationModel[size];
			}
	};
	
	public String arrivedTime;
	public int priceAtThisStation;
	public boolean isPriceDisplayed;
	public boolean isWaitingStation;
	
	/**
	 * The price and both flags stay at 0 and false here; callers set them afterwards through the
	 * public fields.
	 */
	public TrainTripStationModel(String arrivedStationName, double latitude, double longitude, int stationColorCode, String arrivedTime) {
		this.name = arrivedStationName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.colorCode = stationColorCode;
		this.arrivedTime = arrivedTime;
	}
	
	/**
	 * A boolean comes back true only when its int is exactly 1; id and nameCode are not parceled
	 * and stay null.
	 */
	public TrainTripStationModel(Parcel source) {
		name = source.readString();
		latitude = source.readDouble();
		longitude = source.readDouble();
		colorCode = source.readInt();
		arrivedTime = source.readString();
		priceAtThisStation = source.readInt();
		isPriceDisplayed = (source.readInt() == 1) ? true : false;
		isWaitingStation = (source.readInt() == 1) ? true : false;
	}

	public int describeContents() {
		// no file descriptors among the fields
		return 0;
	}

	/**
	 * The flags are written as the ints 1 or 0 to match the int reads in the Parcel constructor,
	 * and all eight values must keep this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(colorCode);
		dest.writeString(arrivedTime);
		dest.writeInt(priceAtThisStation);
		dest.writeInt((isPriceDisplayed) ? 1 : 0);
		dest.writeInt((isWaitingStation) ? 1 : 0);
	}
}
