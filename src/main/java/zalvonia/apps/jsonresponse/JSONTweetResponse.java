/*
 * Adds a list of TweetModel items to the status and message inherited from JSONResponse.
 * TweetFragment reads the list only when the status is STATUS_JSON_OK.
 */
package zalvonia.apps.jsonresponse;

import java.util.ArrayList;

import zalvonia.apps.model.TweetModel;

public class JSONTweetResponse extends JSONResponse {
	private ArrayList<TweetModel> list;

	public JSONTweetResponse(int status, String message, ArrayList<TweetModel> list) {
		this.status = status;
		this.message = message;
		this.list = list;
	}

	public ArrayList<TweetModel> getListOfTweetModels() {
		return list;
	}
}
