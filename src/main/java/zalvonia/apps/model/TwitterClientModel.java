/*
 * Describes one client app that can be offered to the user: its name, its package and an image
 * resource id, all fixed by the constructor. A second package name starts null and is filled in
 * later through its setter.
 */
package zalvonia.apps.model;

public class TwitterClientModel {

	private String appName;
	private String packageName;
	private int imageRes;
	/**
	 * Separate from packageName and not set by the constructor, so it reads null until
	 * setPackageNameFromResolveInfo is called.
	 */
	private String packageNameFromResolveInfo;

	public TwitterClientModel(String appName, String packageName, int imageRes) {
		this.appName = appName;
		this.packageName = packageName;
		this.imageRes = imageRes;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getPackageNameFromResolveInfo() {
		return packageNameFromResolveInfo;
	}

	public void setPackageNameFromResolveInfo(String packageNameFromResolveInfo) {
		this.packageNameFromResolveInfo = packageNameFromResolveInfo;
	}
}
