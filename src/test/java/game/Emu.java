package game;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Test helper: a windowless MicroEmulator device, and a fresh MicroEmulator class loader per call,
 * so that each scenario runs the game's own classes (with their resources) from a clean start.
 */
public final class Emu {
	/**
	 * Set once per JVM under the class lock; every later call reuses the same device.
	 */
	private static boolean deviceReady = false;

	private Emu() {
	}

	/** Runs the public static no-argument method of a scenario class inside the emulator. */
	public static Object run(String className, String method) throws Throwable {
		synchronized (Emu.class) {
			if (!deviceReady) {
				Headless headless = new Headless();
				// Headless keeps its Common in the private field emulator, so the field is read by
				// reflection.
				Field field = Headless.class.getDeclaredField("emulator");
				field.setAccessible(true);
				Common common = (Common) field.get(headless);
				List params = new ArrayList();
				// Record stores in memory, so saves from one run do not reach the next.
				params.add("--rms");
				params.add("memory");
				common.initParams(params, new DeviceEntry("Default device", null,
						"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
				org.microemu.log.Logger.removeAllAppenders();
				deviceReady = true;
			}
		}
		// A new loader on every call, so the static state of game classes starts over in each
		// scenario.
		MIDletClassLoader loader = new MIDletClassLoader(Emu.class.getClassLoader());
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int i = 0; i < path.length; i++) {
			// Only class directories are added; jars on the class path stay with the parent
			// loader.
			if (new File(path[i]).isDirectory()) {
				loader.addURL(new File(path[i]).toURI().toURL());
			}
		}
		// Game resources are then loaded through this same loader.
		MIDletResourceLoader.classLoader = loader;
		// These emulator classes are not preprocessed the way the game's classes are.
		loader.disableClassPreporcessing(org.microemu.Injected.class);
		loader.disableClassPreporcessing(org.microemu.app.util.MIDletThread.class);
		loader.disableClassPreporcessing(org.microemu.app.util.MIDletTimer.class);
		loader.disableClassPreporcessing(org.microemu.app.util.MIDletTimerTask.class);
		loader.addClassURL("org.microemu.Injected");
		try {
			// The scenario method must be public, static and take no arguments.
			return loader.loadClass(className).getMethod(method).invoke(null);
		} catch (InvocationTargetException e) {
			// Unwraps the scenario's own error, so JUnit reports its message.
			throw e.getCause();
		}
	}
}
