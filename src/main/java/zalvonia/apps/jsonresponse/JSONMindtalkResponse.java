/*
 * Adds a list of MindtalkModel items to the status and message inherited from JSONResponse. The
 * constructor sets the inherited fields directly and keeps the list as given.
 */
package zalvonia.apps.jsonresponse;

import java.util.ArrayList;

import zalvonia.apps.model.MindtalkModel;

public class JSONMindtalkResponse extends JSONResponse {
	private ArrayList<MindtalkModel> list;

	public JSONMindtalkResponse(int status, String message, ArrayList<MindtalkModel> list) {
		this.status = status;
		this.message = message;
		this.list = list;
	}

	public ArrayList<MindtalkModel> getListOfMindtalkModels() {
		return list;
	}
}
