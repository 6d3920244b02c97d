/*
 * Carries one schedule row as four strings: train number, arrival time and the origin and
 * destination station names. All four are set once by the constructor and only read through
 * getters. Nothing is parsed or checked, so a null or oddly shaped value passes through unchanged.
 */
package zalvonia.apps.model;

public class TrainScheduleModel {

	private String trainNumber;
	/**
	 * Kept as the text it was given; nothing here turns it into a time.
	 */
	private String arrivedTime;
	private String originStationName;
	private String destinationStationName;

	public TrainScheduleModel(String trainNumber, String arrivedTime, String originStationName,
			String destinationStationName) {
		this.trainNumber = trainNumber;
		this.arrivedTime = arrivedTime;
		this.originStationName = originStationName;
		this.destinationStationName = destinationStationName;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public String getArrivedTime() {
		return arrivedTime;
	}

	public String getOriginStationName() {
		return originStationName;
	}

	public String getDestinationStationName() {
		return destinationStationName;
	}
}
