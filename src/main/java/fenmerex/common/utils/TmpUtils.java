/*
 * Manages a root temporary directory whose path is kept in the shared static RunConfig.tmpDirPath,
 * and hands out random paths or new directories beneath it. setRootTmpDir must run before
 * wipeRootTmpDir, getRandomTmpFilePath or makeTmpDir, which otherwise throw IllegalStateException.
 */
package fenmerex.common.utils;

import java.io.File;

import org.apache.commons.lang3.RandomStringUtils;

import fenmerex.common.RunConfig;

public class TmpUtils {
	public static File getRootTmpDir() {
		if (RunConfig.tmpDirPath == null)
			return null;
		else
			return new File(RunConfig.tmpDirPath);
	}

	public static void setRootTmpDir(final File dir) {
		setRootTmpDir(dir, false);
	}

	public static void setRootTmpDir(final File dir, final boolean wipe) {
		if (dir == null)
			throw new IllegalArgumentException();
		RunConfig.tmpDirPath = dir.getAbsolutePath();
		if (wipe)
			wipeRootTmpDir();
	}

	public static void wipeRootTmpDir() {
		final File dir = getRootTmpDir();
		if (dir == null)
			throw new IllegalStateException();
		// Wiping deletes the whole root together with its contents and then recreates it empty.
		FileUtils.deleteQuietly(dir);
		dir.mkdirs();
	}

	/**
	 * Creates a directory in the tmp directory, which physically exists!
	 */
	public static File makeTmpDir() {
		final File f = new File(getRandomTmpFilePath());
		f.mkdirs();
		return f;
	}

	/**
	 * Returns a random path in the tmp directory. Doesn't actually create any files.
	 */
	public static String getRandomTmpFilePath() {
		final File dir = getRootTmpDir();
		if (dir == null)
			throw new IllegalStateException();
		// Names are 32 random alphanumeric characters, and nothing checks whether the path already
		// exists.
		final File f = new File(dir, RandomStringUtils.randomAlphanumeric(32));
		return f.getAbsolutePath();
	}

}
