/*
 * Holds a station plus an estimated distance and passes it between Android components as a Parcel;
 * the Parcel constructor reads the five values in the order writeToParcel writes them.
 */
package zalvonia.apps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NearestStationModel extends StationModel implements Parcelable {
	
	public static final Parcelable.Creator<NearestStationModel> CREATOR
    	= new Parcelable.Creator<NearestStationModel>() {
			public NearestStationModel createFromParcel(Parcel in) {
				return new NearestStationModel(in);
			}
		
			public NearestStationModel[] newArray(int size) {
				return new NearestStationModel[size];
			}
	};
	
	public double estimatedDistance;
	
	public NearestStationModel(String name, double latitude, double longitude, int colorCode, double estimatedDistance) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.colorCode = colorCode;
		this.estimatedDistance = estimatedDistance;
	}
	
	/**
	 * Reads name, latitude, longitude, color code and distance in writeToParcel's order; id and
	 * nameCode are not parceled, so they come back null.
	 */
	public NearestStationModel(Parcel source) {
		name = source.readString();
		latitude  = source.readDouble();
		longitude = source.readDouble();
		colorCode = source.readInt();
		estimatedDistance = source.readDouble();
	}

	public int describeContents() {
		// no file descriptors among the fields
		return 0;
	}

	/**
	 * Must stay in step with the Parcel constructor; a new field needs a matching read at the same
	 * position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(colorCode);
		dest.writeDouble(estimatedDistance);
	}
	
}
