/*
 * A plain holder for one tracked train: number, line, scheduled time, position text and two
 * colours, all kept as strings. The empty constructor leaves every field null. The two colours
 * have getters but no setters, so only the full constructor can set them.
 */
package zalvonia.apps.model;

public class TrackingModel {

	private String trainNo;
	private String line;
	private String scheduleTime;
	private String positionInfo;
	/**
	 * The colours stay strings, and nothing here parses or checks them.
	 */
	private String colorBg;
	private String colorText;

	public TrackingModel() {
	}

	public TrackingModel(String trainNo, String line, String scheduleTime, String positionInfo,
			String colorBg, String colorText) {
		this.trainNo = trainNo;
		this.line = line;
		this.scheduleTime = scheduleTime;
		this.positionInfo = positionInfo;
		this.colorBg = colorBg;
		this.colorText = colorText;
	}

	public String getTrainNo() {
		return trainNo;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public String getPositionInfo() {
		return positionInfo;
	}

	public void setPositionInfo(String positionInfo) {
		this.positionInfo = positionInfo;
	}

	public String getColorBg() {
		return colorBg;
	}

	public String getColorText() {
		return colorText;
	}
}
