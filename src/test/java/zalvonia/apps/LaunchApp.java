package zalvonia.apps;

import org.junit.Test;
import org.junit.runner.RunWith;

import zalvonia.apps.fractivity.MainFrActivity;

/**
 * The start: the host's part of a phone launching the app. Run it with
 * mvn -q test -Dtest=LaunchApp (the test command leaves it out).
 */
@RunWith(AppTestRunner.class)
public class LaunchApp extends AppTestBase {

	@Test
	public void launch() throws Exception {
		startServer();
		MainFrActivity home = launchHome();
		System.out.println("Title: " + home.getSupportActionBar().getTitle());
		System.out.println("Screen:");
		for (String text : visibleTexts(home.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
