/*
 * File-system helpers for renaming, deleting, cleaning, emptiness checks and whole-file text I/O.
 * The rename and delete methods throw IOException, while the text helpers wrap failures in
 * unchecked RuntimeException.
 */
package fenmerex.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.apache.commons.io.IOUtils;

import fenmerex.common.Os;

@SuppressWarnings("unused")
public class FileUtils {
	public static void atomicRename(File src, File dest) throws IOException {
		if (Os.WINDOWS) {
			// On Windows a failed renameTo falls back to an atomic Files.move, which throws if it
			// cannot complete; elsewhere a failed rename throws at once.
			if (!src.renameTo(dest)) {
				Files.move(src.toPath() , dest.toPath(), StandardCopyOption.ATOMIC_MOVE);	
			}
		}
		else {
			if (!src.renameTo(dest)) {
				throw new IOException("renameTo failed");
			}
		}

	}
	
    public static void delete(File file) throws IOException {
        if (!file.exists()) return;
        if (file.isDirectory()) {
            org.apache.commons.io.FileUtils.deleteDirectory(file);
        } else {
            file.delete();
        }

        // The re-check is needed because File.delete reports failure only through its return
        // value, which is ignored above.
        if (file.exists()) {
            throw new IOException("Unable to delete: " + file.getAbsolutePath());
        }
    }
    
    public static void cleanDirectory(File directory) throws IOException {
    	org.apache.commons.io.FileUtils.cleanDirectory(directory);
    }
    
    public static void deleteQuietly(File file) {
    	try {
    		// Every Throwable is swallowed, so the file may still exist afterwards.
    		delete(file);
    	}
    	catch (Throwable e) {
    	}
    }

	public static boolean isDirectoryEmpty(File dir) {
		// Non-directories are rejected; list() returns null on an I/O error, which is reported as
		// unchecked.
		if (!dir.isDirectory()) throw new IllegalArgumentException();
		String[] list = dir.list();
		if (list == null) throw new RuntimeException("File(" + dir.getAbsolutePath() + ").list() returned null");
		for (String s : list) {
			if (s.equals(".")) continue;
			if (s.equals("..")) continue;
			return false;
		}
		return true;
    }
	

	public static String readToString(File file) {
		return readToString(file, "UTF-8");
	}
	public static String readToString(File file, String charset)  {
		try (Scanner scanner = new Scanner(file, charset)) {
			// \A matches only at the start of input, so the first token is the whole file; an
			// empty file has no token and yields "".
			scanner.useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	
	
	public static void writeFromString(File file, String content) {
		writeFromString(file, content, false, "UTF-8");
	}
	
	public static void writeFromString(File file, String content, boolean append, String charset) {
		// append false truncates the file, true adds to its end.
		try (FileOutputStream fos = new FileOutputStream(file, append)) {
			IOUtils.write(content, fos, charset);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
