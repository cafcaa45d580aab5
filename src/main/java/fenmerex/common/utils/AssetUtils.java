/*
 * Reads classpath resources through this class's class loader. open resolves a name relative to
 * the classpath root and returns a stream or null, and the other methods build on it: isFile (and
 * its alias exists) probes by opening and closing, the readers drain the whole stream into bytes
 * or UTF-8 text, and writeToDisk copies a resource to a file.
 */
package fenmerex.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

public class AssetUtils {
	public static boolean exists(String path) {
		return isFile(path);
	}
	
	public static boolean isFile(String path) {
		try {
			// Existence is tested by actually opening the resource, and the stream is closed at
			// once.
			InputStream is = open(path);
			if (is == null) return false;
			IOUtils.closeQuietly(is);
			return true;
		} catch (Exception e) {
			return false;
		}		
	}
	
	@Nullable
	public static InputStream open(String path) {
		try {
			ClassLoader classLoader = AssetUtils.class.getClassLoader();
			URL resource = classLoader.getResource(path);
			// A missing resource and a failure while opening both yield null, so callers cannot
			// tell them apart.
			if (resource == null) return null;
			return resource.openStream();
		} catch (Exception e) {
			return null;
		}
	}
	
	public static byte[] toByteArray(String path) {
		try {
			InputStream input = open(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(input, baos);
			input.close();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String toString(String path) {
		try {
			InputStream input = open(path);
			String result = IOUtils.toString(input, "UTF-8");
			input.close();
			return result;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeToDisk(String destinationPath, String assetPath) {
		try {
			if (!isFile(assetPath)) {
				throw new RuntimeException("Asset " + assetPath + " does not exist");
			}
			InputStream input = open(assetPath);
			File destinationFile = new File(destinationPath);
			// Missing parent directories are created first, and an existing destination file is
			// overwritten.
			destinationFile.getParentFile().mkdirs();
			OutputStream output = new FileOutputStream(destinationFile);
			IOUtils.copy(input, output);
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
