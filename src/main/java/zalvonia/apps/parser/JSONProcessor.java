/*
 * Turns raw JSON strings from the Mindtalk, tweet and train-tracking services into response
 * objects that hold a status code, a message and a list or token. Each parser wraps its work in
 * one try block. Success gives STATUS_JSON_OK. A NullPointerException, a JSONException for
 * malformed input or a missing key, and any other exception map to ERR_NULL, ERR_BAD_JSON and ERR
 * with localized text. Callers should check the status first, because the data is null whenever
 * parsing fails.
 */
package zalvonia.apps.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.jsonresponse.JSONMindtalkLoginResponse;
import zalvonia.apps.jsonresponse.JSONMindtalkResponse;
import zalvonia.apps.jsonresponse.JSONTrackingResponse;
import zalvonia.apps.jsonresponse.JSONTweetResponse;
import zalvonia.apps.model.MindtalkModel;
import zalvonia.apps.model.TrackingModel;
import zalvonia.apps.model.TweetModel;
import zalvonia.apps.storage.PrefsStorage;

public class JSONProcessor {
	
	/**
	 * These values go into JSONResponse.status; each failure kind has its own code, distinct from
	 * OK.
	 */
	public static final int STATUS_JSON_OK = 0;
	public static final int STATUS_JSON_ERR = 1;
	public static final int STATUS_JSON_ERR_NULL = 2;
	public static final int STATUS_JSON_ERR_BAD_JSON = 3;
	
	/**
	 * Expects an object with access_token and expires_in; getInt also accepts a numeric string
	 * such as "3600".
	 */
	public static JSONMindtalkLoginResponse parsingMindtalkLoginJSON(Context context, String jsonString) {
		JSONMindtalkLoginResponse response;
		try {
			JSONObject jsonAll = new JSONObject(jsonString);
			String token = jsonAll.getString("access_token");
			int expireIn = jsonAll.getInt("expires_in");
			
			response = new JSONMindtalkLoginResponse(STATUS_JSON_OK, null, token, expireIn);
			
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			String message = context.getString(R.string.error_message_mind_no_internet);
			// An expiry of -1 together with a null token marks a failed login parse.
			response = new JSONMindtalkLoginResponse(STATUS_JSON_ERR_NULL, message, null, -1);
		} catch (JSONException je) {
			je.printStackTrace();
			String message = context.getString(R.string.error_message_mind_something_wrong);
			response = new JSONMindtalkLoginResponse(STATUS_JSON_ERR_BAD_JSON, message, null, -1);
		} catch (Exception e) {
			e.printStackTrace();
			// For example, the result reads localized error text, then ". ", then the localized
			// label, then ": " and the exception's own message.
			String message = context.getString(R.string.error_message_mind)
					+ ". " + context.getString(R.string.Message)
					+ ": " + e.getMessage();
			response = new JSONMindtalkLoginResponse(STATUS_JSON_ERR, message, null, -1);
		}
		return response;
	}
	
	/**
	 * Expects {"result": [...]}; each item needs id, message and creation_time, plus a creator
	 * object holding name and a photos array.
	 */
	public static JSONMindtalkResponse parsingMindtalkJSON(Context context, String jsonString) {
		ArrayList<MindtalkModel> listOfMinds = new ArrayList<MindtalkModel>();
		JSONMindtalkResponse response;
		try {
			JSONObject jsonAll = new JSONObject(jsonString);
			
			// getString followed by a fresh parse works whether result is an embedded array or a
			// string that contains JSON.
			JSONArray jsonList = new JSONArray(jsonAll.getString("result"));
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject jsonItem = jsonList.getJSONObject(i);
				// Creator and photos use the same pattern, so either form of nesting is accepted.
				JSONObject jsonCreator = new JSONObject(jsonItem.getString("creator"));
				JSONArray jsonPhotos = new JSONArray(jsonCreator.getString("photos"));
				
				// item content
				String id = jsonItem.getString("id");
				String message = jsonItem.getString("message");
				String creationTime = jsonItem.getString("creation_time");
				
				// creator (user name & photo)
				String name = jsonCreator.getString("name");
				// Only the first photo is used; an empty photos array throws JSONException, and
				// the whole list is dropped as ERR_BAD_JSON.
				String imagePath = (String)jsonPhotos.get(0);
				
				// creation_time must parse as a long. Otherwise NumberFormatException reaches the
				// general catch and the result is STATUS_JSON_ERR.
				listOfMinds.add(new MindtalkModel(id, name, SupportLibs.getDateStringFromEpoch(Long.parseLong(creationTime)), message, imagePath));
			}
			
			response = new JSONMindtalkResponse(STATUS_JSON_OK, null, listOfMinds);
			
		} catch (NullPointerException e) {
			e.printStackTrace();
			String message = context.getString(R.string.error_message_mind_no_internet);
			response = new JSONMindtalkResponse(STATUS_JSON_ERR_NULL, message, null);
		} catch (JSONException e) {
			e.printStackTrace();
			String message = context.getString(R.string.error_message_mind_something_wrong);
			response = new JSONMindtalkResponse(STATUS_JSON_ERR_BAD_JSON, message, null);
		} catch (Exception e) {
			e.printStackTrace();
			String message = context.getString(R.string.error_message_mind)
					+ ". " + context.getString(R.string.Message)
					+ ": " + e.getMessage();
			response = new JSONMindtalkResponse(STATUS_JSON_ERR, message, null);
		}
		return response;
	}
	
	/**
	 * Expects a top-level array of tweet objects; twitterAccount only feeds the author line and
	 * the error messages.
	 */
	public static JSONTweetResponse parsingTweetJSON(Context context, String twitterAccount, String jsonString) {
		ArrayList<TweetModel> listOfTweets = new ArrayList<TweetModel>();
		JSONTweetResponse response;
		try {
			JSONArray tweets = new JSONArray(jsonString);
			
			for (int i = 0; i < tweets.length(); i++) {
				JSONObject theTweet = tweets.getJSONObject(i); 
				
				// convert date
				Date date = SupportLibs.getTwitterDate(theTweet.getString("created_at"));
				// Date's getters read the default time zone, and getMonth is 0-based, so January
				// arrives at getStringMonth as 0.
				int minutes = date.getMinutes();
				int hours = date.getHours();
				int day = date.getDate();
				int month = date.getMonth();
				
				// For example, 9:05 on the 3rd of January builds pad(9) + ":" + pad(5) + " " +
				// getStringMonth(0) + ", 3".
				String time = SupportLibs.pad(hours) + ":" + SupportLibs.pad(minutes) + " "
								+ SupportLibs.getStringMonth(month) + ", " + day;			
				
				// get tweet content
				TweetModel twModel = new TweetModel();
				twModel.setId(theTweet.getString("id")); // tweet id
				twModel.setContent(theTweet.getString("text")); // tweet text
				// Default author line, replaced below when the tweet is a retweet.
				twModel.setAuthor(twitterAccount + " - " + time);
				
				// Tweet may have no image or single image
				JSONObject entities = new JSONObject(theTweet.getString("entities"));
				try {
					JSONArray media = entities.getJSONArray("media");
					if (media.length() > 0) {
						// Only the first media entry is used.
						JSONObject mediaInstance = media.getJSONObject(0);
						twModel.setMediaUrl(mediaInstance.getString("media_url"));
					}
				} catch (JSONException e1) { 
					// prevent error when there is no media data
				}
				
				// Tweet Status (if this tweet is retweeted)
				try {
					// When retweeted_status is absent, getString throws and the author line set
					// above is kept.
					JSONObject rtStatus = new JSONObject(theTweet.getString("retweeted_status"));
					JSONObject rtUser = new JSONObject(rtStatus.getString("user"));
					// A retweet shows the original author's name with the time on a second line,
					// and the account name is dropped.
					twModel.setAuthor("Retweeted from " + rtUser.getString("name") + "\n" + time);
				} catch (JSONException e) {
					// prevent error when this is not a retweeted status
				}
				
				listOfTweets.add(twModel);
			}
			
			response = new JSONTweetResponse(STATUS_JSON_OK, null, listOfTweets);
		} catch (NullPointerException e) {
			e.printStackTrace();
			String message = context.getString(R.string.tw_unable_to_get)
				+ " @"
				+ twitterAccount
				+ " "
				+ context.getString(R.string.tw_data_from_tw_server)
				+ ". "
				+ context.getString(R.string.tw_please_check_inet_connection);
			response = new JSONTweetResponse(STATUS_JSON_ERR_NULL, message, null);
		} catch (JSONException e) {
			// This is the only parser whose failure also changes stored state: the saved bearer
			// token is cleared before the error response is built.
			e.printStackTrace();
			// clear the stored bearer token
			PrefsStorage.instance.saveBearerTokenInTwitterToPrefs(null);
			
			String message = context.getString(R.string.error_message_tw_something_wrong);
			response = new JSONTweetResponse(STATUS_JSON_ERR_BAD_JSON, message, null);
		} catch (Exception e) {
			e.printStackTrace();
			String message = context.getString(R.string.tw_unable_to_get)
				+ " @"
				+ twitterAccount
				+ " "
				+ context.getString(R.string.tw_data_from_tw_server)
				+ ". "
				+ context.getString(R.string.Message)
				+ ": " + e.getMessage();
			response = new JSONTweetResponse(STATUS_JSON_ERR, message, null);
		}
		return response;
	}
	
	/**
	 * Expects {"data": [...]}, whose items carry noka, tujuan, posisi, colorbg and colortext; the
	 * third TrackingModel argument is always passed as null.
	 */
	public static JSONTrackingResponse parsingTrackingJSON(Context context, String json) {
		// Prints the raw reply to standard output before parsing it.
		System.out.println("json " + json);
		ArrayList<TrackingModel> list = new ArrayList<TrackingModel>();
		JSONTrackingResponse response;
		try {
			JSONObject jsonAll = new JSONObject(json);
			JSONArray data = new JSONArray(jsonAll.getString("data"));
			for (int i = 0; i < data.length(); i++) {
				JSONObject dataItem = data.getJSONObject(i);
				String trainNo = dataItem.getString("noka");
				String line = dataItem.getString("tujuan");
				String positionInfo = dataItem.getString("posisi");
				String colorBg = dataItem.getString("colorbg");
				String colorText = dataItem.getString("colortext");
				TrackingModel m = new TrackingModel(trainNo, line, null, positionInfo, colorBg, colorText);
				list.add(m);
			}
			// Success here uses an empty message, whereas the other parsers use null.
			response = new JSONTrackingResponse(STATUS_JSON_OK, "", list);
		} catch (NullPointerException e) {
			e.printStackTrace();
			String message = context.getString(R.string.error_message_tracking);
			response = new JSONTrackingResponse(STATUS_JSON_ERR_NULL, message, null);
		} catch (JSONException e) {
			e.printStackTrace();
			String message = context.getString(R.string.error_message_tracking_not_available);
			response = new JSONTrackingResponse(STATUS_JSON_ERR_BAD_JSON, message, null);
		} catch (Exception e) {
			// Unexpected errors show the same text as bad JSON and differ only in the status code.
			e.printStackTrace();
			String message = context.getString(R.string.error_message_tracking_not_available);
			response = new JSONTrackingResponse(STATUS_JSON_ERR, message, null);
		}
		return response;
	}
	
}
