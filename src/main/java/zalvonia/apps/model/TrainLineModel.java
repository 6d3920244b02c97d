/*
 * Holds one train line as a numeric id and a title, both fixed by the constructor and only read
 * afterwards.
 */
package zalvonia.apps.model;

public class TrainLineModel {

	private int lineId;
	private String title;

	public TrainLineModel(int lineId, String title) {
		this.lineId = lineId;
		this.title = title;
	}

	public int getLineId() {
		return lineId;
	}

	public String getTitle() {
		return title;
	}
}
