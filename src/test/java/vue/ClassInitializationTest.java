package vue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Initializes every class of the build's compiled classes directory, so that a static initializer
 * that throws or never ends (a string decoder failing on a blanked constant, ...) fails the build.
 * A class that only lacks a dependency left out of the (partial) build, or a native library of
 * another platform, does not count.
 */
public class ClassInitializationTest {

	/** Time a class may take to initialize before it counts as hanging. */
	private static final long TIMEOUT_SECONDS = 20;

	@Test
	public void everyClassInitializes() throws Exception {
		ClassLoader loader = ClassInitializationTest.class.getClassLoader();
		Path classes = mainClassesDirectory(loader);
		List<String> names;
		try (Stream<Path> files = Files.walk(classes)) {
			// Drops the 6 characters of ".class" and turns the path into a class name, e.g.
			// "vue/a/B.class" becomes "vue.a.B". Files ending "-info.class" describe a module or
			// package, not a class to initialize.
			names = files.map(p -> classes.relativize(p).toString())
					.filter(p -> p.endsWith(".class") && !p.endsWith("-info.class"))
					.map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
					.sorted().collect(Collectors.toList());
		}
		assertFalse("no classes in " + classes, names.isEmpty());
		List<String> failures = new ArrayList<>();
		// Every class is tried, so one run reports all failures, not only the first.
		for (String name : names) {
			String failure = initialize(name, loader, classes);
			if (failure != null) {
				failures.add(name + ": " + failure);
			}
		}
		assertTrue(failures.size() + " of " + names.size() + " classes fail to initialize:\n"
				+ String.join("\n", failures), failures.isEmpty());
	}

	/** The class path directory holding the vue package other than the one holding this test. */
	private static Path mainClassesDirectory(ClassLoader loader) throws Exception {
		Path tests = Paths.get(ClassInitializationTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		for (Enumeration<URL> urls = loader.getResources("vue"); urls.hasMoreElements();) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				// The parent of the vue directory is the class path root.
				Path root = Paths.get(url.toURI()).getParent();
				// The test classes directory also holds a vue package and is skipped.
				if (!root.equals(tests)) {
					return root;
				}
			}
		}
		throw new AssertionError("no compiled classes directory with a vue package on the class path");
	}

	/** Initializes the class on a worker thread; returns why it failed, or null. */
	private static String initialize(String name, ClassLoader loader, Path classes) throws InterruptedException {
		// Passing true runs the static initializer; a worker thread lets a hanging one be timed
		// out.
		FutureTask<Class<?>> task = new FutureTask<>(() -> Class.forName(name, true, loader));
		Thread worker = new Thread(task, "initialize " + name);
		// A daemon thread stuck in an initializer cannot keep the JVM alive after the tests.
		worker.setDaemon(true);
		worker.start();
		try {
			task.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			return null;
		} catch (TimeoutException e) {
			return "static initializer still running after " + TIMEOUT_SECONDS + " s";
		} catch (ExecutionException e) {
			Throwable failure = e.getCause();
			if (failure instanceof UnsatisfiedLinkError) {
				return null; // a Windows-only native library (NativeWindowMonitor) is not on this platform
			}
			if (failure instanceof NoClassDefFoundError) {
				String message = String.valueOf(failure.getMessage());
				// a class whose initializer failed is reported on its own; a class left out of the build does not count
				if (message.startsWith("Could not initialize class")
						|| !Files.exists(classes.resolve(message.replace('.', '/') + ".class"))) {
					return null;
				}
			}
			// The root cause shows where the failure began.
			Throwable cause = failure;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			// where the project's code failed: the first frame of its own classes
			String at = "";
			for (StackTraceElement frame : cause.getStackTrace()) {
				if (frame.getClassName().startsWith("vue.")) {
					at = " at " + frame;
					break;
				}
			}
			return failure + (cause != failure ? " caused by " + cause : "") + at;
		}
	}
}
