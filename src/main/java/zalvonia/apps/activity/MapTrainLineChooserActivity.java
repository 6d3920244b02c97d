/*
 * Lists the train lines as a checkable list and returns which lines the user left checked.
 * Selected ids arrive in the "visibleTrainLineIds" integer-list extra and go back in the same
 * extra when the user presses back. Ids map to list positions as id minus 1, so line ids must run
 * 1, 2, 3 and so on in the order the models are added here.
 */
package zalvonia.apps.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zalvonia.apps.R;
import zalvonia.apps.adapter.TrainLineChooserArrayAdapter;
import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.model.TrainLineModel;

public class MapTrainLineChooserActivity extends ListActivity {

	private TrainLineChooserArrayAdapter adapter;
	private List<TrainLineModel> listOfTrainLineModels;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_train_lines_chooser);
    	// The order of these add calls fixes each line's list position, which the id-to-position
    	// conversion in onCreate and onBackPressed relies on.
    	listOfTrainLineModels = new ArrayList<TrainLineModel>(6);
    	listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_RED_ID, "Bogor/Depok - Manggarai - Jakarta Kota"));
    	listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_ORANGE_ID, "Bogor/Depok - Tanah Abang - Pasar Senen - Jatinegara"));
    	listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_BLUE_ID, "Bekasi - Jatinegara - Manggarai - Jakarta Kota"));
    	listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_GREEN_ID, "Maja - Parung Panjang/Serpong - Tanah Abang"));
    	listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_CHOCOLATE_ID, "Tangerang - Duri"));
        listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_PINK_ID, "Tanjung Priok - Jakarta Kota"));
        listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_DARK_ORANGE_ID, "Nambo - Citayam"));
    	listOfTrainLineModels.add(new TrainLineModel(LineColorCode.LINE_DARK_PINK_ID, "Tanjung Priok - Rajawali"));

    	adapter =  new TrainLineChooserArrayAdapter(this, listOfTrainLineModels); 
        setListAdapter(adapter);
        
        final ListView theListView = getListView();
        // Rows take no focus, so a tap reaches the list itself and toggles that row's check state.
        theListView.setItemsCanFocus(false);

        // set selected if possible
        Bundle b = getIntent().getExtras();
        if(b != null){
        	ArrayList<Integer> listOfActiveTrainLineIds = b.getIntegerArrayList("visibleTrainLineIds");
        	for(int i=0; i<listOfActiveTrainLineIds.size(); i++){
        		// minus 1, due to index array
        		int trainLineIdx = listOfActiveTrainLineIds.get(i) - 1;
        		theListView.setItemChecked(trainLineIdx, true);
        	}
        }
    }
    
    @Override  
	public void onBackPressed() {
    	ListView theListView = getListView();
    	// Positions never checked read as false, so only rows the user left checked are collected.
    	SparseBooleanArray checkedPositions = theListView.getCheckedItemPositions();
    	ArrayList<Integer> listOfActiveTrainLineIds = new ArrayList<Integer>();
    	for(int i=0; i<listOfTrainLineModels.size(); i++){
    		if(checkedPositions.get(i)){
    			// plus 1, due to index array
    			int trainLineId = i+1;
    			listOfActiveTrainLineIds.add(trainLineId);
    		}
    	}
    	
    	// passing active train line ids as argument data
    	Bundle bundle = new Bundle();
    	bundle.putIntegerArrayList("visibleTrainLineIds", listOfActiveTrainLineIds);
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
		super.onBackPressed();
	}
    
    
}
