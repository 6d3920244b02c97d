package zalvonia.apps;

import android.app.Application;

import com.novoda.imageloader.core.ImageManager;

/**
 * The application named in the manifest: it holds the app-wide image manager.
 */
public class ImageLoaderApplication extends Application {

	private static ImageManager imageManager;

	@Override
	public void onCreate() {
		super.onCreate();
		imageManager = new ImageManager();
	}

	public static ImageManager getImageLoader() {
		return imageManager;
	}
}
