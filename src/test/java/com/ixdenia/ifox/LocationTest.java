package com.ixdenia.ifox;

import android.content.Context;

import com.ixdenia.ifox.callback.OnLocationCallBack;
import com.ixdenia.ifox.manager.LocationManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubhost.Host;
import stubhost.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationTest extends SdkTestBase {

	@Test
	public void provinceIsCutSavedAndThenAnsweredFromTheSavedValue() throws Exception {
		final MainActivity main = startDemo();
		final LocationManager location = LocationManager.getInstance();
		assertTrue(Host.waitFor(() -> "广东".equals(location.readLocation(main)), 10000));

		// a three-character province keeps three characters
		File data = Files.createTempDirectory("stubdata").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.writeString(new File(data, "ip.txt").toPath(), "127.0.0.\t黑龙江省\t哈尔滨市\n");
		server.stop();
		server = new StubServer(data);
		server.start(0);
		server.useAsProxy();
		main.getSharedPreferences("IPlocation", Context.MODE_PRIVATE).edit().clear().commit();
		main.findViewById(R.id.btnlocation).performClick();
		assertTrue(Host.waitFor(() -> "黑龙江".equals(location.readLocation(main)), 10000));

		// with the service gone, the saved province still answers
		server.stop();
		final String[] answer = new String[1];
		location.getLocation(main, new OnLocationCallBack() {
			public void onSuccess(String province) {
				answer[0] = province;
			}

			public void onFail(String msg) {
				answer[0] = msg;
			}
		});
		assertEquals("黑龙江", answer[0]);
	}
}
