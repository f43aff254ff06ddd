/*
 * Checks that an exception escaping a background thread makes the application start
 * ErrorReportService, which sends one report to the stub server and then stops itself. The report
 * carries three fields: the time, the device description and the stack trace. The test ends by
 * starting the service with a null intent and the retry flag.
 */
package cc.lorletix.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cc.lorletix.Wait;
import cc.lorletix.exception.ErrorReportService;
import stubserver.StubServer;
import stubserver.StubState;

@RunWith(RobolectricTestRunner.class)
public class SeekingBeautyApplicationTest {

	private StubState state;

	@Before
	public void setUp() {
		StubServer.reset();
		state = StubServer.state();
	}

	@Test
	public void uncaughtExceptionIsReportedToTheServer() throws Exception {
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("页面崩溃");
		}, "worker");
		crashing.start();
		// Joining ensures the thread's uncaught-exception handling has finished before the started
		// service is looked up.
		crashing.join();
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ErrorReportService.class.getName(), report.getComponent().getClassName());

		// The service is built from the exact intent the application started, so the extras it
		// reads are the ones the crash handler put there.
		Service service = Robolectric.buildService(ErrorReportService.class, report).create().startCommand(0, 1).get();
		Wait.until(() -> state.errorReports.size() == 1);
		Map<String, String> stored = state.errorReports.get(0);
		// The time must have the yyyy-MM-dd HH:mm:ss shape, with zero-padded two-digit fields.
		assertTrue(stored.get("logtime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(stored.get("device").contains("SDK 35"));
		// The stored trace starts with the exception's toString, which is the class name, a colon
		// and the message.
		assertTrue(stored.get("stackinfo").startsWith("java.lang.IllegalStateException: 页面崩溃"));
		Wait.until(() -> shadowOf(service).isStoppedBySelf());
		// restarted by the system after a kill, the sticky service gets no intent
		Robolectric.buildService(ErrorReportService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
	}
}
