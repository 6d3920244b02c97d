/*
 * Maps numeric line IDs 1 to 8 to fixed RGB colors that are shared by stations and trains.
 */
package zalvonia.apps.helper;

import android.graphics.Color;

public class LineColorCode {
	/*
	 * Station Line Color Code Listing
	 */
	public final static int LINE_RED_ID = 1;
	public final static int LINE_ORANGE_ID = 2;
	public final static int LINE_BLUE_ID = 3;
	public final static int LINE_GREEN_ID = 4;
	public final static int LINE_CHOCOLATE_ID = 5;
	public final static int LINE_PINK_ID = 6;
	public final static int LINE_DARK_ORANGE_ID = 7;
	public final static int LINE_DARK_PINK_ID = 8;

	/**
	 * Color.rgb packs each color as an opaque ARGB int, so its alpha byte is 0xFF.
	 */
	public final static int LINE_RED_COLOR = Color.rgb(153, 0, 0);
	public final static int LINE_ORANGE_COLOR = Color.rgb(252,157,5);
	public final static int LINE_BLUE_COLOR = Color.rgb(3,147,220);
	public final static int LINE_GREEN_COLOR = Color.rgb(137, 181, 32);
	public final static int LINE_CHOCOLATE_COLOR = Color.rgb(158, 73, 19);
	public final static int LINE_PINK_COLOR = Color.rgb(229, 58, 126);
	public final static int LINE_DARK_ORANGE_COLOR = Color.rgb(231, 146, 3);
	public final static int LINE_DARK_PINK_COLOR = Color.rgb(189, 26, 91);
	
	/*
	 * Get Station Line Color
	 */
	public static int getStationLineColor(int stationColorCode) {
		// Returned for any ID outside 1 to 8; as an ARGB int, -1 is 0xFFFFFFFF, which is opaque
		// white, so a caller cannot tell it from a real color by value alone.
		int colorLineStation = -1;

		// Case labels must be compile-time constants, which the static final int IDs are.
		switch(stationColorCode) {
			case LINE_RED_ID:
				colorLineStation = LINE_RED_COLOR;
				break;
			case LINE_ORANGE_ID:
				colorLineStation = LINE_ORANGE_COLOR;
				break;
			case LINE_BLUE_ID:
				colorLineStation = LINE_BLUE_COLOR;
				break;
			case LINE_GREEN_ID:
				colorLineStation = LINE_GREEN_COLOR;
				break;
			case LINE_CHOCOLATE_ID:
				colorLineStation = LINE_CHOCOLATE_COLOR;
				break;
			case LINE_PINK_ID:
				colorLineStation = LINE_PINK_COLOR;
				break;
			case LINE_DARK_ORANGE_ID:
				colorLineStation = LINE_DARK_ORANGE_COLOR;
				break;
			case LINE_DARK_PINK_ID:
				colorLineStation = LINE_DARK_PINK_COLOR;
				break;
		}
		
		return colorLineStation;
	}
	
	/*
	 * Get Train Line Color
	 */
	public static int getTrainLineColor(int trainLineColorCode) {
		// Trains and stations share one ID space, so this delegates directly.
		return LineColorCode.getStationLineColor(trainLineColorCode);
	}
}
