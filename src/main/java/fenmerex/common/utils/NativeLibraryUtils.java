/*
 * Loads a native library bundled as a classpath resource under native/windows/x64 or x86, chosen
 * by the JVM data model; it is copied into a fresh temporary directory and loaded from that
 * absolute path.
 */
package fenmerex.common.utils;

import java.io.File;
import java.nio.file.Files;

public class NativeLibraryUtils {
	public static void loadBundled(String name) {
		boolean is64bit = System.getProperty("sun.arch.data.model").contains("64");
		try {
			File dstDir = new File(Files.createTempDirectory("native").toFile(), "native");
			String mapped = System.mapLibraryName(name);
			String dstPath = new File(dstDir, mapped).getAbsolutePath();
			AssetUtils.writeToDisk(dstPath, "native/windows/" + (is64bit ? "x64" : "x86") + "/" + mapped);
			System.load(dstPath);
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException)e;
			}
			else {
				throw new RuntimeException(e);
			}
		}
	}
}
