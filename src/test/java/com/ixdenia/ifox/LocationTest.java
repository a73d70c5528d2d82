package com.ixdenia.ifox;

import android.content.Context;

import com.ixdenia.ifox.callback.OnLocationCallBack;
import com.ixdenia.ifox.manager.LocationManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
		assertEquals("黑龙江", locate());
	}

	@Test
	public void anAnswerWithNoProvinceFails() throws Exception {
		final String[] body = { "<html>502 Bad Gateway</html>" };
		HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/", ex -> {
			byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		service.start();
		System.setProperty("http.proxyPort", String.valueOf(service.getAddress().getPort()));
		try {
			// an error page with no JSON in it
			assertEquals("请求失败", locate());
			// the service does not know the address
			body[0] = "var localAddress={\"city\":\"\",\"province\":\"\"}";
			assertEquals("请求失败", locate());
		} finally {
			service.stop(0);
		}
	}

	private static String locate() {
		final String[] answer = new String[1];
		LocationManager.getInstance().getLocation(RuntimeEnvironment.getApplication(), new OnLocationCallBack() {
			public void onSuccess(String province) {
				answer[0] = province;
			}

			public void onFail(String msg) {
				answer[0] = msg;
			}
		});
		Host.waitFor(() -> answer[0] != null, 10000);
		return answer[0];
	}
}
