/*
 * Gives each test its own writable copy of the built sample web app and drives the launcher over
 * that copy. The constructor copies the whole tree first. Then launcher() builds a single Launcher
 * over the folder, printing into one shared byte buffer, so files a test writes before its first
 * run are what the launcher first loads. run clears the buffer before each command, so its result
 * holds only that command's output. write moves file dates forward so later runs notice edits.
 */
package com.m7.wide.struts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import com.m7.wide.launcher.Launcher;

/**
 * A copy of the built sample web app (target/sample-app) in a folder of the test's own, loaded by
 * the host's launcher with the Struts plug-in.
 */
public class SampleApp {
	/**
	 * Root of the copy; read, write and replace resolve their relative paths against it.
	 */
	private final File mFolder;
	private Launcher mLauncher;
	/**
	 * One buffer serves every command; it is reset in run and read right after the command.
	 */
	private ByteArrayOutputStream mOut = new ByteArrayOutputStream();

	public SampleApp(Path tempDir) throws IOException {
		mFolder = tempDir.toFile();
		// The sample.app system property can point at another built app; otherwise this relative
		// path is taken from the working directory.
		Path from = new File(System.getProperty("sample.app", "target/sample-app")).toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each directory is created
			// before any file is copied into it.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = tempDir.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public File getFolder() {
		return mFolder;
	}

	/** The launcher, made on first use, after the test changed what it wanted to. */
	public Launcher launcher() throws Exception {
		// Only the first call creates the launcher, so edits a test makes before it (as
		// StrutsFacetTest.plainWebProject does) are part of what it first loads.
		if (mLauncher == null) mLauncher = new Launcher(mFolder, new PrintStream(mOut, true, "UTF-8"));
		return mLauncher;
	}

	/** Runs a launcher command and returns what it printed. */
	public String run(String command, String... args) throws Exception {
		// Resetting drops output of earlier commands; decoding as UTF-8 matches the encoding of
		// the print stream given to the launcher.
		mOut.reset();
		launcher().run(command, args);
		return mOut.toString("UTF-8");
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(mFolder, path).toPath()), StandardCharsets.UTF_8);
	}

	/** Writes a file of the app, dated later than before so that the host sees the change. */
	public void write(String path, String text) throws IOException {
		File f = new File(mFolder, path);
		// A missing file counts as dated 0, so its new date is simply the current time.
		long before = f.exists() ? f.lastModified() : 0;
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// The new date is at least two seconds past the old one, so a rewrite within the same
		// moment still reads as newer; e.g. old 10,000 and now 10,500 gives 12,000.
		f.setLastModified(Math.max(System.currentTimeMillis(), before + 2000));
	}

	/** Replaces text in a file of the app. */
	public void replace(String path, String find, String replacement) throws IOException {
		String text = read(path);
		// Failing when the text is absent keeps a test from running on against an unchanged file;
		// write then replaces every occurrence.
		if (!text.contains(find)) throw new IllegalArgumentException(path + " lacks " + find);
		write(path, text.replace(find, replacement));
	}
}
