// Start of the game screen under Robolectric as the host: the stand-in server, a China Mobile SIM,
// then CrazyVegetable; prints what the screen shows once the SDK's init has answered.
// Run: mvn test -Dtest=GameStart
package stubhost;

import com.ixdenia.ifox.setting.UserSetting;
import com.obnenor.crazyVegetable.CrazyVegetable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		StubServer server = Host.startServer();
		Host.setSimOperator(RuntimeEnvironment.getApplication(), "46000");
		final CrazyVegetable activity = Robolectric.buildActivity(CrazyVegetable.class).setup().get();
		boolean ready = Host.waitFor(() -> UserSetting.get(activity, UserSetting.KEY_TOKEN) != null, 20000);
		System.out.println("SDK init " + (ready ? "answered: token kept" : "did not answer"));
		Host.printScreen(activity);
		server.stop();
	}
}
