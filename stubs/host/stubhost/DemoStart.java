// Start of the demo app under Robolectric as the host: the stand-in server, a China Mobile SIM,
// then the app's launcher activity; prints what the screen shows once the SDK's init has answered.
// Run: mvn test -Dtest=DemoStart
package stubhost;

import com.ixdenia.ifox.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoStart {

	@Test
	public void start() throws Exception {
		StubServer server = Host.startServer();
		Host.setSimOperator(RuntimeEnvironment.getApplication(), "46000");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> ShadowToast.getLatestToast() != null, 20000);
		Host.printScreen(activity);
		server.stop();
	}
}
