/*
 * Shows a pull-to-refresh timeline of posts from a remote channel stream, with a copy cached on
 * disk so something can be shown before the network answers. onActivityCreated reads the cached
 * list with Kryo and fills the adapter, and it starts a fetch when nothing is cached or init() was
 * called. Pulling from the start reloads the newest page, which replaces listOfMinds and rewrites
 * the cache. Pulling from the end pages older posts, using the id of the last post.
 * isProcessNewMinds stops a second newest-page fetch from starting while one is running.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.Sign;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.activity.DetailPostMindtalkActivity;
import zalvonia.apps.activity.LoginMindtalkActivity;
import zalvonia.apps.activity.PostMindtalkActivity;
import zalvonia.apps.adapter.InfoSharingArrayAdapter;
import zalvonia.apps.jsonresponse.JSONMindtalkResponse;
import zalvonia.apps.model.MindtalkModel;
import zalvonia.apps.parser.JSONProcessor;
import zalvonia.apps.storage.PrefsStorage;

public class InfoSharingFragment extends PullToRefreshListFragment implements OnRefreshListener<ListView>{
	
	private Context context;
	
	private InfoSharingArrayAdapter adapter;
	/**
	 * This list backs paging because its last element supplies the id for the next page, and only
	 * a successful newest-page fetch replaces it.
	 */
	private ArrayList<MindtalkModel> listOfMinds;
	
	private PullToRefreshListView pullRefreshListView;
	
	private View emptyView;
	
	/**
	 * init() sets this before the fragment is attached, which forces one refresh on the next
	 * onActivityCreated even when a cache exists; the flag is then cleared.
	 */
	private boolean isInit;
	
	/**
	 * True from onPreExecute until onPostExecute of the newest-page task, and checked before
	 * starting another one.
	 */
	private boolean isProcessNewMinds;
	
	private final String TAG = "INFO_SHARING";
	
	public void init() {
		isInit = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();	
		// Sets up PrefsStorage with this context before showPostMindPage reads it through
		// sharedInstance.
		PrefsStorage.newInstance(context);
		
		initEmptyView();
		setLoadingOnEmptyView();
		
		pullRefreshListView = getPullToRefreshListView();
		// BOTH lets the list be pulled at either end, and onRefresh tells the two ends apart by
		// the current mode.
		pullRefreshListView.setMode(Mode.BOTH);
		pullRefreshListView.setOnRefreshListener(this);	
		
		Kryo kryo = new Kryo();
		kryo.setAsmEnabled(true);
		// This Kryo setup must match the one used for writing in onPostExecute, or the cached file
		// cannot be read back. CompatibleFieldSerializer stores field names, so a reader tolerates
		// fields added to or removed from the model.
		kryo.setDefaultSerializer(CompatibleFieldSerializer.class);
		kryo.register(ArrayList.class);
	
		// Read local minds file
		Input input = null;
		try {
			// When there is no cache yet, openFileInput throws FileNotFoundException and
			// listOfMinds stays null, which leads to the fetch below.
			input = new Input(context.openFileInput(Constants.INTERNAL_FILENAME_MIND));
			ArrayList<MindtalkModel> listOfMindsFromKryo = kryo.readObject(input, ArrayList.class);
			input.close();
			// A list this instance already holds wins over the file, so a re-created view keeps
			// any older pages that paging added.
			if (listOfMinds == null) {
				listOfMinds = listOfMindsFromKryo;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (KryoException e) {
			// a corrupt or outdated file is left for the fetch below to replace
			input.close();
			e.printStackTrace();
		}
		
		// Display it on listview
		if (listOfMinds != null) {
			// The adapter gets its own copy of the list
			ArrayList<MindtalkModel> listOfMindsClone = (ArrayList<MindtalkModel>) listOfMinds.clone();
			// The clone is shallow: the adapter gets a different ArrayList object from
			// listOfMinds, but both lists share the same model objects.
			adapter = new InfoSharingArrayAdapter(context, listOfMindsClone);
		} else {
			adapter = new InfoSharingArrayAdapter(context, new ArrayList<MindtalkModel>());
			// With nothing to show, fetch the newest page unless a fetch is already running, and
			// show the refreshing header in the meantime.
			if (!isProcessNewMinds) {
				manageInitialMinds();
			}
			pullRefreshListView.setRefreshing();
		}
		
		setListAdapter(adapter);
		
		ListView actualListView = pullRefreshListView.getRefreshableView();
		actualListView.setCacheColorHint(0);
		actualListView.setFastScrollEnabled(true);
		// emptyView shows the spinner or an error message while the adapter holds no items.
		actualListView.setEmptyView(emptyView);
		
		if (isInit) {
			isInit = false;
			pullRefreshListView.setRefreshing();
			// setRefreshing only shows the refreshing header: fetch too
			if (!isProcessNewMinds) {
				manageInitialMinds();
			}
		}		
		
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The mode is read from the view because, with Mode.BOTH, the callback itself does not say
		// which end was pulled.
		Mode m = refreshView.getCurrentMode();
		if (m == Mode.PULL_FROM_END) {
			SupportLibs.d(TAG, "pull from end");
			manageNextMinds();
		} else if (m == Mode.PULL_FROM_START) {
			SupportLibs.d(TAG, "pull from start");
			manageInitialMinds();
		}		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The post's fields are passed as separate strings rather than as the model object, and
		// request code 0 lets onActivityResult recognise the return.
		MindtalkModel m = (MindtalkModel) l.getItemAtPosition(position);
		Bundle b = new Bundle();
		b.putString("username", m.username);
		b.putString("time", m.time);
		b.putString("message", m.message);
		b.putString("imagePath", m.imagePath);
		startActivityForResult(new Intent(context, DetailPostMindtalkActivity.class).putExtras(b), 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Only a result Intent whose action matches the refresh sign reloads the newest page; a
		// null Intent is ignored.
		if ((requestCode == 0) && (data != null) && (data.getAction().equalsIgnoreCase(Sign.REFRESH_TIMELINE_SIGN))) {
			SupportLibs.d(TAG, "Refreshing timeline");
			pullRefreshListView.setRefreshing();
			manageInitialMinds();
		}
	}
	
	public void showPostMindPage() {
		// Without a stored username the login screen opens first. Both screens use request code 0,
		// so their result can refresh the timeline through onActivityResult.
		if (PrefsStorage.sharedInstance(context).getUsernameInMindtalk() == null) {
			startActivityForResult(new Intent(context, LoginMindtalkActivity.class), 0);
		} else {
			startActivityForResult(new Intent(context, PostMindtalkActivity.class), 0);
		}
	}
	
	private void initEmptyView() {
		LayoutInflater inflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		emptyView = inflater.inflate(R.layout.view_loading_list, null);
	}
	
	private void setLoadingOnEmptyView() {
		ProgressBar progBar = (ProgressBar) emptyView.findViewById(R.id.progBar);
		TextView textInfo = (TextView) emptyView.findViewById(R.id.textInfo);
		progBar.setVisibility(View.VISIBLE);
		textInfo.setVisibility(View.INVISIBLE);
	}
	
	private void setMessageOnEmptyView(String message) {
		ProgressBar progBar = (ProgressBar) emptyView.findViewById(R.id.progBar);
		TextView textInfo = (TextView) emptyView.findViewById(R.id.textInfo);
		progBar.setVisibility(View.GONE);
		textInfo.setVisibility(View.VISIBLE);
		textInfo.setText(message);
	}
	
	public void manageInitialMinds() {	
		SupportLibs.d(TAG, "call manage initial minds");
		new RetrieveNewZalvoniaMindsTask().execute();
	}
	
	public void manageNextMinds() {
		// Paging needs the id of the last post, so with no list or an empty one this falls back to
		// loading the newest page.
		if (listOfMinds != null && !listOfMinds.isEmpty()) {
			SupportLibs.d(TAG, "retrieve next minds");
			MindtalkModel lastMind = listOfMinds.get(listOfMinds.size()-1);
			new RetrieveNextZalvoniaMindsTask(lastMind.postId).execute();
		} else {
			manageInitialMinds();
		}
	}
	
	private class RetrieveNewZalvoniaMindsTask extends AsyncTask<String, Void, JSONMindtalkResponse> {
		
		private String urlString;
		
		public RetrieveNewZalvoniaMindsTask() {
			this.urlString = "http://api.mindtalk.com/v1/channel/stream?name="
					+ "zalvonia" + "&rf=json";
		}
		
		@Override
		protected void onPreExecute() {
			setLoadingOnEmptyView();
			// The flag is set on the UI thread before doInBackground starts, so a check made right
			// after execute() already sees it.
			isProcessNewMinds = true;
		}

		@Override
		protected JSONMindtalkResponse doInBackground(String... urls) {
			JSONMindtalkResponse response = null;
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlString);
			try {
				HttpResponse rp = client.execute(httpGet);
				String result = EntityUtils.toString(rp.getEntity());
				// Any exception, whether from the network or from parsing, leaves response null,
				// which onPostExecute shows as a no-connection message.
				response = JSONProcessor.parsingMindtalkJSON(context, result);
			} catch (Exception e) {
				e.printStackTrace();
			}   		   
			return response;		   		
		}

		@Override
		protected void onPostExecute(JSONMindtalkResponse response) {
			isProcessNewMinds = false;
			// The refreshing header is completed in every branch; otherwise the pull indicator
			// would stay visible.
			if (response == null) {
				String message = context.getString(R.string.error_message_mind_no_internet);
				setMessageOnEmptyView(message);
				pullRefreshListView.onRefreshComplete();
			} else {
				if (response.getStatus() == JSONProcessor.STATUS_JSON_OK) {
					
					// The new page replaces earlier pages entirely, including any older posts that
					// paging added.
					listOfMinds = response.getListOfMindtalkModels();
					
                    adapter.clear();
                    for (int i=0; i<listOfMinds.size(); i++) {
                        adapter.add(listOfMinds.get(i));
                    }
                    
                    // Update new minds as stream file to local storage
                    Kryo kryo = new Kryo();
    				kryo.setAsmEnabled(true);
    				kryo.setDefaultSerializer(CompatibleFieldSerializer.class); 
    				kryo.register(ArrayList.class);                    
                    try {
						// MODE_PRIVATE overwrites the cache file. The file holds only this newest
						// page, because next-page results are never written to it.
						Output output = new Output(context.openFileOutput(Constants.INTERNAL_FILENAME_MIND, Context.MODE_PRIVATE));
						kryo.writeObject(output, listOfMinds);
						output.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					// A non-OK status shows the response's message and keeps both the current list
					// and the cache.
					setMessageOnEmptyView(response.getMessage());
				}
				pullRefreshListView.onRefreshComplete();
			}
		}
	}
	
	private class RetrieveNextZalvoniaMindsTask extends AsyncTask<String, Void, JSONMindtalkResponse> {
		
		private String urlString;
		
		public RetrieveNextZalvoniaMindsTask(String lastPostId) {
			this.urlString = "http://api.mindtalk.com/v1/channel/stream?name="
					+ "zalvonia" + "&rf=json&to_id=" + lastPostId;
		}	

		@Override
		protected JSONMindtalkResponse doInBackground(String... urls) {
			JSONMindtalkResponse response = null;
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlString);
			try {
				HttpResponse rp = client.execute(httpGet);
				String result = EntityUtils.toString(rp.getEntity());
				response = JSONProcessor.parsingMindtalkJSON(context, result);	
			} catch (Exception e) {
				e.printStackTrace();
			}   		   
			return response;		   		
		}

		@Override
		protected void onPostExecute(JSONMindtalkResponse response) {
			if (response == null) {
				// A failed request only closes the header; no message is shown and the list is
				// left as it was.
				pullRefreshListView.onRefreshComplete();
			} else {
				if (response.getStatus() == JSONProcessor.STATUS_JSON_OK) {
					
					// The first item is the last mind already shown, so it is skipped
					ArrayList<MindtalkModel> list = response.getListOfMindtalkModels();
					// For example, a page of 21 items appends 20, and a page holding only the
					// overlapping post appends nothing.
					for (int i=1; i<list.size(); i++) {
						MindtalkModel m = list.get(i);
						// Each post is added to both lists, so listOfMinds keeps the last id for
						// the next page and the adapter shows the post.
						listOfMinds.add(m);
						adapter.add(m);
					}			
				}
				// A non-OK status is dropped with no message.
				pullRefreshListView.onRefreshComplete();
			}			
		}		
	}	

}
