/*
 * Parses a table read from a string into TrackingModel objects, one for each row of five td cells.
 * The constructor creates a pull parser without namespace processing and parses at once, so the
 * list is complete when construction returns. getListOfTrainTrackingModels then hands back that
 * same list.
 */
package zalvonia.apps.helper;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zalvonia.apps.model.TrackingModel;

public class XMLHandler {
	private XmlPullParserFactory xmlFactoryObject;

	/**
	 * Filled only by parseXMLAndStoreIt; if parsing throws, the list keeps the rows completed
	 * before the error.
	 */
	private ArrayList<TrackingModel> listOfTrackingModels = new ArrayList<TrackingModel>(); 

	public XMLHandler(StringReader rdr){
		 try {
			xmlFactoryObject = XmlPullParserFactory.newInstance();
			XmlPullParser myparser = xmlFactoryObject.newPullParser();

			myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			myparser.setInput(rdr);

			parseXMLAndStoreIt(myparser);
		} catch (Exception e) {
			// Setup or parse errors are printed, not thrown, so a caller gets an empty or partial
			// list.
			e.printStackTrace();
	    }
	}

	public void parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
		// Holds the most recent TEXT event, which a closing td then takes as that cell's content.
		String text = null;
		TrackingModel trackingModel = null;
		// Position of the next closing td within its row, cycling from 0 to 4.
		int tdNumber = 0;

		try {
			event = myParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				String name = myParser.getName();
	
				switch (event){
					case XmlPullParser.START_TAG:
						break;
					case XmlPullParser.TEXT:
						text = myParser.getText();
						break;
					case XmlPullParser.END_TAG:
						if(name.equals("td")) {
							// each row has five <td> cells
							switch(tdNumber) {
								case 0:
									trackingModel = new TrackingModel();
									trackingModel.setTrainNo(text);
									break;
								case 1:
									trackingModel.setLine(text);
									break;
								case 2:
									trackingModel.setScheduleTime(text);
									break;
								case 3:
									trackingModel.setPositionInfo(text);
									break;
								case 4:
									// The fifth cell's text is not stored; closing that cell
									// completes the model and adds it to the list.
									listOfTrackingModels.add(trackingModel);
									break;
							}
		
							tdNumber++;
							// For example, after the fifth cell tdNumber goes from 4 to 5 and
							// wraps to 0, so the next td starts a new model.
							tdNumber %= 5;
						}
						break;
				}
				event = myParser.next();			
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Get List of TrackingModels
	 */
	public ArrayList<TrackingModel> getListOfTrainTrackingModels(){
		return listOfTrackingModels;
	}
}
