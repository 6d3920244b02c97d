/*
 * Draws the selected train lines on a Google map as colored polylines. Station geopoints for eight
 * line ids are read from TrainDatabase when an instance is created. setActiveTrainLineIds then
 * picks the matching lists in the order of the given ids. draw removes every polyline it drew
 * before and adds one new polyline per picked list. setGMapIfNeeded must be called before draw,
 * since each polyline is added to that map.
 */
package zalvonia.apps.supportcomponent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.storage.TrainDatabase;

public class TrainLineDrawer {

	private GoogleMap gMap;
	public ArrayList<List<LatLng>> listOfListOfStationGeopoints = new ArrayList<List<LatLng>>();
	public ArrayList<Integer> listOfActiveTrainLineIds = new ArrayList<Integer>();

	/**
	 * Polylines currently on the map, kept so the next draw can remove them.
	 */
	private ArrayList<Polyline> listOfTrainPolylines = new ArrayList<Polyline>();
	
	/**
	 * These lists are read during field initialisation for each instance, so
	 * TrainDatabase.instance must already be set when this class is constructed.
	 */
	private ArrayList<LatLng> redLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_RED_ID);
	private ArrayList<LatLng> orangeLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_ORANGE_ID);
	private ArrayList<LatLng> blueLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_BLUE_ID);
	private ArrayList<LatLng> greenLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_GREEN_ID);
	private ArrayList<LatLng> chocolateLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_CHOCOLATE_ID);
	private ArrayList<LatLng> pinkLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_PINK_ID);
	private ArrayList<LatLng> darkOrangeLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_DARK_ORANGE_ID);
	private ArrayList<LatLng> darkPinkLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_DARK_PINK_ID);

	public void setGMapIfNeeded(GoogleMap _gMap){
		gMap =  _gMap;
	}
	
	public void setActiveTrainLineIds(ArrayList<Integer> _list){
		
		listOfActiveTrainLineIds = _list;
		
		
		// Rebuilt rather than appended to, so ids from an earlier call leave no geopoint lists
		// behind; an id that matches no case adds no entry.
		listOfListOfStationGeopoints = new ArrayList<List<LatLng>> ();
		
		
		for(int i = 0; i < listOfActiveTrainLineIds.size(); i++){
			int trainLineId = listOfActiveTrainLineIds.get(i);
			
			switch(trainLineId){
				case LineColorCode.LINE_RED_ID: listOfListOfStationGeopoints.add(redLineGeopoints);
										break;
				case LineColorCode.LINE_ORANGE_ID: listOfListOfStationGeopoints.add(orangeLineGeopoints);
										break;
				case LineColorCode.LINE_BLUE_ID: listOfListOfStationGeopoints.add(blueLineGeopoints);
										break;
				case LineColorCode.LINE_GREEN_ID: listOfListOfStationGeopoints.add(greenLineGeopoints);
										break;
				case LineColorCode.LINE_CHOCOLATE_ID: listOfListOfStationGeopoints.add(chocolateLineGeopoints);
										break;
				case LineColorCode.LINE_PINK_ID: listOfListOfStationGeopoints.add(pinkLineGeopoints);
										break;
				case LineColorCode.LINE_DARK_ORANGE_ID: listOfListOfStationGeopoints.add(darkOrangeLineGeopoints);
										break;
				case LineColorCode.LINE_DARK_PINK_ID: listOfListOfStationGeopoints.add(darkPinkLineGeopoints);
										break;
			}
		}
		
		
	}
	
	public ArrayList<Integer> getActiveTrainLineIds(){
		return listOfActiveTrainLineIds;
	}

	public boolean draw() {


		// Without this step each call would stack new polylines over the old ones.
		resetTrainLines();

		List<LatLng> stationGeopointsToDraw;
		
		for(int i = 0; i < listOfListOfStationGeopoints.size(); i++){
			stationGeopointsToDraw = listOfListOfStationGeopoints.get(i);
			// The geopoint list at index i is paired with the active id at the same index, which
			// chooses its color.
			drawTrainLines(stationGeopointsToDraw, listOfActiveTrainLineIds.get(i));
		}

		return true;

	}
	

	

	private void resetTrainLines(){

		for(int i = 0; i< listOfTrainPolylines.size(); i++){
			listOfTrainPolylines.get(i).remove();
		}

		listOfTrainPolylines.clear();

	}

	private void drawTrainLines(List<LatLng> stationGeopointsToDraw, int lineId){

		PolylineOptions options = new PolylineOptions();
		options.width(3);
		options.color(LineColorCode.getTrainLineColor(lineId));

		// Each step adds a consecutive pair, so points A, B, C become A, B, B, C; a list with
		// fewer than two points adds nothing, yet an empty polyline is still added to the map and
		// tracked.
		for(int i = 0; i < stationGeopointsToDraw.size() -1; i++){
			options.add(stationGeopointsToDraw.get(i), stationGeopointsToDraw.get(i+1));

		}

		Polyline polyline = gMap.addPolyline(options);
		listOfTrainPolylines.add(polyline);

	}

}
