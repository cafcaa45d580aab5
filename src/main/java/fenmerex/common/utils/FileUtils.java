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

        if (file.exists()) {
            throw new IOException("Unable to delete: " + file.getAbsolutePath());
        }
    }
    
    public static void cleanDirectory(File directory) throws IOException {
    	org.apache.commons.io.FileUtils.cleanDirectory(directory);
    }
    
    public static void deleteQuietly(File file) {
    	try {
    		delete(file);
    	}
    	catch (Throwable e) {
    	}
    }

	public static boolean isDirectoryEmpty(File imagenestpvDir) {
		if (!imagenestpvDir.isDirectory()) throw new IllegalArgumentException();
		String[] list = imagenestpvDir.list();
		if (list == null) throw new RuntimeException("File(" + imagenestpvDir.getAbsolutePath() + ").list() returned null");
		for (String s : list) {
			if (s.equals(".")) continue;
			if (s.equals("..")) continue;
			return false;
		}
		return true;
    }
	

	public static String readToString(File ini) {
		return readToString(ini, "UTF-8");
	}
	public static String readToString(File ini, String charset)  {
		try (Scanner scanner = new Scanner(ini, charset)) {
			scanner.useDelimiter("\\A");
			String text = scanner.hasNext() ? scanner.next() : "";
			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	
	
	public static void writeFromString(File ini, String content) {
		writeFromString(ini, content, false, "UTF-8");
	}
	
	public static void writeFromString(File ini, String content, boolean append, String charset) {
		try (FileOutputStream fos = new FileOutputStream(ini, append)) {
			IOUtils.write(content, fos, charset);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
