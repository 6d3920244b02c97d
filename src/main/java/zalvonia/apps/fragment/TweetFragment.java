/*
 * Shows one Twitter account's recent tweets in a pull-to-refresh list. init must be called before
 * the activity is created, because it picks the account and the internal file that
 * onActivityCreated reads. Tweets cached in that file fill the list at once, and if the file is
 * missing a fetch starts right away. Each fetch, usually started by pulling down, gets a bearer
 * token if none is stored, reads the timeline, and on success replaces the rows and rewrites the
 * file. On failure, the empty view shows the parser's message.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.CompatibleFieldSerializer;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.adapter.TweetArrayAdapter;
import zalvonia.apps.jsonresponse.JSONTweetResponse;
import zalvonia.apps.model.TweetModel;
import zalvonia.apps.parser.JSONProcessor;
import zalvonia.apps.storage.PrefsStorage;

/**
 * One Twitter account's timeline, kept in its internal file between starts; pulling down fetches
 * the newest with the app's bearer token.
 */
public class TweetFragment extends PullToRefreshListFragment implements OnRefreshListener<ListView> {

	/**
	 * Set in onActivityCreated. The task uses it for the cache file and the parser, so no fetch
	 * may start before then.
	 */
	private Context context;

	private String twitterAccount;
	private String internalFilename;

	private TweetArrayAdapter adapter;
	private ArrayList<TweetModel> listOfTweets;

	private PullToRefreshListView pullRefreshListView;

	private View emptyView;

	private final String TAG = "TWEET";
	private final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private final int NUM_OF_TWEETS = 20;

	public void init(String twitterAccount) {
		this.twitterAccount = twitterAccount;
		// Any account other than the two named constants shares the third file.
		if (twitterAccount.equals(Constants.TWEET_ACC_KRLMANIA)) {
			internalFilename = Constants.INTERNAL_FILENAME_TWEET_KRLMANIA;
		} else if (twitterAccount.equals(Constants.TWEET_ACC_COMMUTER_LINE)) {
			internalFilename = Constants.INTERNAL_FILENAME_TWEET_COMMUTER_LINE;
		} else {
			internalFilename = Constants.INTERNAL_FILENAME_TWEET_ZALVONIA;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		PrefsStorage.newInstance(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The empty view starts in its loading state. The list shows it only while the adapter has
		// no rows.
		emptyView = inflater.inflate(R.layout.view_loading_list, null);
		setLoadingOnEmptyView();

		pullRefreshListView = getPullToRefreshListView();
		// Only pulling from the top refreshes. There is no load-more at the bottom.
		pullRefreshListView.setMode(Mode.PULL_FROM_START);
		pullRefreshListView.setOnRefreshListener(this);

		// Read local tweets file
		if (listOfTweets == null) {
			// Skipped when the field already holds tweets from an earlier run of this instance. A
			// missing file leaves the list null, which starts a fetch below. Other read errors are
			// not caught here.
			try {
				Input input = new Input(context.openFileInput(internalFilename));
				// Must use a Kryo set up exactly like the one that writes the file in
				// onPostExecute, which newKryo guarantees.
				listOfTweets = newKryo().readObject(input, ArrayList.class);
				input.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (listOfTweets != null) {
			// The adapter gets a shallow clone, so its own clear and add calls do not change
			// listOfTweets.
			adapter = new TweetArrayAdapter(context, (ArrayList<TweetModel>) listOfTweets.clone());
		} else {
			adapter = new TweetArrayAdapter(context, new ArrayList<TweetModel>());
			manageNewTweets();
			pullRefreshListView.setRefreshing();
		}
		setListAdapter(adapter);

		ListView actualListView = pullRefreshListView.getRefreshableView();
		// A cache colour hint of 0 stops the list from painting a solid colour behind its rows
		// while scrolling.
		actualListView.setCacheColorHint(0);
		actualListView.setEmptyView(emptyView);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		SupportLibs.d(TAG, "pull from start");
		manageNewTweets();
	}

	public void manageNewTweets() {
		new RetrieveTweetsTask().execute();
	}

	private Kryo newKryo() {
		Kryo kryo = new Kryo();
		// Reader and writer both build Kryo here, so the serializer and the ArrayList registration
		// match. Changing them may leave existing cache files unreadable.
		kryo.setAsmEnabled(true);
		kryo.setDefaultSerializer(CompatibleFieldSerializer.class);
		kryo.register(ArrayList.class);
		return kryo;
	}

	/**
	 * The loading state shows the spinner and hides the text but keeps its space.
	 */
	private void setLoadingOnEmptyView() {
		ProgressBar progBar = (ProgressBar) emptyView.findViewById(R.id.progBar);
		TextView textInfo = (TextView) emptyView.findViewById(R.id.textInfo);
		progBar.setVisibility(View.VISIBLE);
		textInfo.setVisibility(View.INVISIBLE);
	}

	/**
	 * The error state removes the spinner from the layout and shows the message in its place.
	 */
	private void setMessageOnEmptyView(String message) {
		ProgressBar progBar = (ProgressBar) emptyView.findViewById(R.id.progBar);
		TextView textInfo = (TextView) emptyView.findViewById(R.id.textInfo);
		progBar.setVisibility(View.GONE);
		textInfo.setVisibility(View.VISIBLE);
		textInfo.setText(message);
	}

	private class RetrieveTweetsTask extends AsyncTask<Void, Void, JSONTweetResponse> {

		@Override
		protected void onPreExecute() {
			// Each fetch resets the empty view to loading, which clears any earlier error message.
			setLoadingOnEmptyView();
		}

		@Override
		protected JSONTweetResponse doInBackground(Void... params) {
			String result = null;
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				String token = PrefsStorage.instance.getBearerTokenInTwitterPrefs();
				// A token is requested only when none is stored. Once saved, it is sent on every
				// later fetch.
				if (token == null) {
					// application-only authentication: get a bearer token once
					HttpPost tokenRequest = new HttpPost("https://api.twitter.com/oauth2/token");
					String credentials = CONSUMER_KEY + ":" + CONSUMER_SECRET;
					tokenRequest.setHeader("Authorization",
							"Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
					tokenRequest.setEntity(new StringEntity("grant_type=client_credentials",
							ContentType.create("application/x-www-form-urlencoded", "UTF-8")));
					String tokenResult = EntityUtils.toString(client.execute(tokenRequest).getEntity());
					// Any failure in this block, including a reply without access_token, goes to
					// the catch and leaves result null.
					token = new JSONObject(tokenResult).getString("access_token");
					PrefsStorage.instance.saveBearerTokenInTwitterToPrefs(token);
				}

				// Asks for the account's last NUM_OF_TWEETS (20) tweets, with the screen name
				// inserted as given.
				HttpGet request = new HttpGet("https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="
						+ twitterAccount + "&count=" + NUM_OF_TWEETS);
				request.setHeader("Authorization", "Bearer " + token);
				result = EntityUtils.toString(client.execute(request).getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// a missing answer is reported by the parser as a connection problem
			return JSONProcessor.parsingTweetJSON(context, twitterAccount, result);
		}

		@Override
		protected void onPostExecute(JSONTweetResponse response) {
			// Only an OK status touches the rows and the file. On any other status the current
			// rows stay, and the message is visible only when there are no rows.
			if (response.getStatus() == JSONProcessor.STATUS_JSON_OK) {
				listOfTweets = response.getListOfTweetModels();

				// The adapter is cleared and refilled item by item, so its rows match listOfTweets
				// while its list stays a separate object.
				adapter.clear();
				for (TweetModel m : listOfTweets) {
					adapter.add(m);
				}

				// Update new tweets as stream file to local storage
				try {
					// MODE_PRIVATE overwrites the old cache with the new list. If the file cannot
					// be opened, saving is skipped but the new rows stay on screen.
					Output output = new Output(context.openFileOutput(internalFilename, Context.MODE_PRIVATE));
					newKryo().writeObject(output, listOfTweets);
					output.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				setMessageOnEmptyView(response.getMessage());
			}
			// Called on every outcome, so the pull header always stops refreshing.
			pullRefreshListView.onRefreshComplete();
		}
	}
}
