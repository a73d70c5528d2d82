// Robolectric stands for the device: this sets the SIM and the HTTP proxy, runs the main looper and prints
// what a screen shows, for the starts and the tests.
package stubhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

	/**
	 * The stand-in server from stubs/data on a free port, as the JVM's HTTP proxy.
	 */
	public static StubServer startServer() throws IOException {
		StubServer server = new StubServer(new File("stubs/data"));
		server.start(0);
		server.useAsProxy();
		return server;
	}

	/**
	 * The device's SIM operator, as each context's TelephonyManager reports it.
	 */
	public static void setSimOperator(Context context, String operator) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	/**
	 * Runs the main looper until the condition holds; false if it still fails after the given time.
	 */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Prints the activity's views with their texts, the dialog that shows and the latest toast.
	 */
	public static void printScreen(Activity activity) {
		System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		printView(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void printView(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printView(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
