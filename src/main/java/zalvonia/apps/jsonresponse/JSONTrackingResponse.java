/*
 * Adds a list of TrackingModel items to the status and message inherited from JSONResponse. The
 * constructor sets the inherited fields directly and keeps the list as given.
 */
package zalvonia.apps.jsonresponse;

import java.util.ArrayList;

import zalvonia.apps.model.TrackingModel;

public class JSONTrackingResponse extends JSONResponse {
	private ArrayList<TrackingModel> list;

	public JSONTrackingResponse(int status, String message, ArrayList<TrackingModel> list) {
		this.status = status;
		this.message = message;
		this.list = list;
	}

	public ArrayList<TrackingModel> getListOfTrackingModels() {
		return list;
	}
}
