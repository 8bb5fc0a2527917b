/*
 * Robolectric tests of the event bridge between Java and the engine, and of the intents
 * GameService starts for links, mail, HTTP and exit. Event tests attach listeners through the
 * static CppEventManager and check the matching engine calls. Link tests inspect the next intent
 * started on the activity or the application.
 */
package com.dalbelio.doodleeverything;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.cppevent.ICppEventListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsAndLinksTest extends GameTestBase {
	@Test
	public void engineEventsReachTheirListenersAndJavaEventsReachTheEngine() {
		final List<String> heard = new ArrayList<String>();
		ICppEventListener listener = new ICppEventListener() {
			public void processEvent(String eventKey, Object eventValue) {
				heard.add(eventKey + "=" + eventValue);
			}
		};
		CppEventManager.attachListener("levelDone", listener);
		// Attaching a listener registers its key with the engine.
		assertArrayEquals(new Object[]{"levelDone"}, engine("eventAttachListener"));

		// An engine event reaches the listener as key=value, so "7" yields "levelDone=7".
		service.eventFromCpp("levelDone", "7");
		assertEquals("[levelDone=7]", heard.toString());
		// Events that came from the engine are delivered to Java listeners only and are not sent
		// back.
		assertNull("the engine's own event is not sent back", engine("eventSendToCpp"));

		// An event raised in Java is sent to the engine with its key and value.
		CppEventManager.processEvent("openShop", "gems", null);
		assertArrayEquals(new Object[]{"openShop", "gems"}, engine("eventSendToCpp"));

		CppEventManager.detachListener("levelDone", listener);
		assertArrayEquals(new Object[]{"levelDone"}, engine("eventDetachListener"));
	}

	@Test
	public void listenersAttachedWhilePausedAreToldOnResume() {
		// While the activity is paused, attachments are held back; on resume the held keys are
		// sent to the engine.
		controller.pause();
		ICppEventListener listener = (key, value) -> { };
		CppEventManager.attachListener("quest", listener);
		assertNull(engine("eventAttachListener"));
		controller.resume();
		assertArrayEquals(new Object[]{"quest"}, engine("eventAttachListener"));
		// Detaching removes the listener from the static manager so it does not carry into later
		// tests.
		CppEventManager.detachListener("quest", listener);
	}

	@Test
	public void linksOpenInTheBrowserAndTheStore() {
		service.openBrowserWithUrl("https://example.com/news");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/news", opened.getDataString());
		// An empty link is refused with false.
		assertFalse(service.openLink(""));

		service.startNewActivity("com.example.other");
		// The package is not installed on the test device, so the call opens its store page
		// instead.
		assertEquals(Uri.parse("market://details?id=com.example.other"), shadowOf(activity).getNextStartedActivity().getData());

		service.openDiscord();
		// The Discord intent is posted with a delay and started from the application context. The
		// looper is therefore advanced 300 ms, and the check reads the application's next started
		// intent.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("https://discord.gg/ww7s9WfcU4", shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void aMailCarriesTheSavesThroughTheFileProvider() {
		// as on a device, Downloads lies in the external storage
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		// The mail intent arrives wrapped in a chooser and sends several files.
		service.sendMail("support@example.com", "Help", "Body");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		ArrayList<Uri> saves = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Attachments are content URIs whose authority resolves to a provider declared by the app.
		// The two save files come first, in this order.
		assertNotNull(activity.getPackageManager().resolveContentProvider(saves.get(0).getAuthority(), 0));
		assertTrue(saves.get(0).getPath().endsWith("/episode1_save.xml"));
		assertTrue(saves.get(1).getPath().endsWith("/opened_elements_save.xml"));
	}

	@Test
	public void anHttpRequestReturnsTheBody() throws Exception {
		// Port 0 lets the system pick a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/news", exchange -> {
			// The handler echoes the query, so "lang=en" gives "news for lang=en".
			byte[] body = ("news for " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/news?lang=en";
			assertEquals("news for lang=en", service.httpSubmitRequest(url));
			// Nothing listens on port 1; a failed request returns an empty string instead of
			// throwing.
			assertEquals("", service.httpSubmitRequest("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":1/none"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void exitGameFinishesTheActivity() {
		service.exitGame();
		assertTrue(activity.isFinishing());
	}
}
