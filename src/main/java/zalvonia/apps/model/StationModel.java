/*
 * Plain station record with public id, name, short name code, coordinates and color code; the
 * subclasses fill these fields one by one instead of calling the full constructor.
 */
package zalvonia.apps.model;

public class StationModel {
	
	public String id, name, nameCode;
	public double latitude, longitude;
	public int colorCode;
	
	public StationModel() {
		
	}
	
	public StationModel(String id, String name, double latitude, double longitude, String nameCode, int colorCode) {
		super();
		this.id = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.nameCode = nameCode;
		this.colorCode = colorCode;
	}
	
}
