/*
 * Checks CrashManager's crash path with real file output. The manager is built while a recording
 * handler is the default; it is then fed one crash with a cause. The test waits for that crash to
 * reach the recording handler and reads the day's report file for the app version, build fields,
 * the full stack trace and the end marker. A custom runner leaves android.os.Build uninstrumented
 * so its static fields can be read the way the manager reads them.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/** A crash handed to CrashManager is written with the app's version and the device's build to the day's file, then handed on to the default handler. */
@RunWith(CrashManagerTest.DeviceBuild.class)
public class CrashManagerTest {

	/**
	 * The host as a device is: its android.os.Build holds only the static build fields that CrashManager reads one by
	 * one (Robolectric's instrumentation adds an instance field of its own to each class it instruments). The sandbox
	 * is this class's own (leaving this runner unacquired keys it apart from the other tests' sandbox), so Robolectric's
	 * reset of Build's statics after the test, which needs the instrumentation, is left out.
	 */
	public static class DeviceBuild extends RobolectricTestRunner {
		public DeviceBuild(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// The default configuration is copied and only extended, so every other class is
			// instrumented as in the other tests.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotInstrumentClass("android.os.Build").doNotAcquireClass(DeviceBuild.class).build();
		}

		@Override
		protected void finallyAfterTest(FrameworkMethod method) {
			// Only an AssertionError from the base cleanup is swallowed; any other failure there
			// still ends the run.
			try {
				super.finallyAfterTest(method);
			} catch (AssertionError resetOfBuild) {
			}
		}
	}

	@Test
	public void aCrashIsWrittenToTheDaysReportFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The expected name uses the manager's own date format on today's date, so it names the
		// file for the day of the run.
		File report = new File(Environment.getExternalStorageDirectory(),
				"errormsg/crash/mycrash" + CrashManager.dataFormat.format(new Date()) + ".txt");
		Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The manager is constructed while this recorder is the default handler, and the crash is
		// later expected to arrive here. The finally restores the previous default even if
		// construction throws.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		CrashManager crashManager;
		try {
			crashManager = new CrashManager((HQCHApplication) RuntimeEnvironment.getApplication());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		IllegalStateException crash = new IllegalStateException("订单列表为空", new NullPointerException("list"));
		crashManager.uncaughtException(Thread.currentThread(), crash);
		// The hand-on is not assumed to be synchronous, so this polls up to 500 times at 10 ms,
		// about five seconds in all.
		for (int i = 0; i < 500 && handedOn[0] == null; i++) {
			Thread.sleep(10);
		}
		assertSame(crash, handedOn[0]);
		// A missing file reads as empty text, so the asserts below fail with that text as their
		// message rather than with an exception.
		String text = report.exists() ? new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8) : "";
		assertTrue(text, text.contains("versionName=") && text.contains("MODEL=") && text.contains("FINGERPRINT="));
		assertTrue(text, text.contains("java.lang.IllegalStateException: 订单列表为空") && text.contains("Caused by: java.lang.NullPointerException: list"));
		assertTrue(text, text.trim().endsWith("-------------------end-----------------------"));
	}
}
