/*
 * Describes one side-menu entry: a feature id and display name, an optional image resource and a
 * flag for whether it is a parent view.
 */
package zalvonia.apps.model;

public class SideMenuModel {
	
	private String featureName;
	private String featureId;
	private int imageRes;
	private boolean isParentView;
	
	/**
	 * Creates a text-only entry, so imageRes stays 0 and isParentView stays false; the arguments
	 * come id first and then name, the reverse of the field order.
	 */
	public SideMenuModel(String featureId, String featureName) {
		super();
		this.featureName = featureName;
		this.featureId = featureId;
	}
	
	/**
	 * Leaves isParentView at false.
	 */
	public SideMenuModel(String featureId, String featureName, int imageRes) {
		this.featureName = featureName;
		this.featureId = featureId;
		this.imageRes = imageRes;
	}

	/**
	 * Sets all four fields; it is the only constructor that can mark an entry as a parent view.
	 */
	public SideMenuModel(String featureId, String featureName, int imageRes, boolean isParentView) {
		this.featureName = featureName;
		this.featureId = featureId;
		this.imageRes = imageRes;
		this.isParentView = isParentView;
	}

	public String getFeatureId() {
		return featureId;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}
	
	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
	
	public boolean isParentView() {
		return isParentView;
	}

	public void setParentView(boolean isParentView) {
		this.isParentView = isParentView;
	}
	
}
