package fenmerex.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.IOUtils;

public class ZipUtils {

	public static void compress(ZipArchiveOutputStream zip, File root, String subPath) throws IOException {
		compress(zip, "", root, subPath);
	}

	public static void compress(ZipArchiveOutputStream zip, String zipSubPath, File root, String subPath)
			throws IOException {
		// Needed to be zip compatible
		if (!zipSubPath.isEmpty() && !zipSubPath.endsWith("/"))
			zipSubPath += "/";

		// Get current file to compress
		File file;
		// An empty subPath means root itself, which gets no entry; children are named relative to
		// root.
		if (subPath.isEmpty())
			file = root;
		else
			file = new File(root, subPath);

		if (file.isDirectory()) {
			// New entry (except on root)
			if (!subPath.isEmpty()) {
				// Add folder entry to archive
				zip.putArchiveEntry(new ZipArchiveEntry(zipSubPath + subPath + "/"));
				zip.closeArchiveEntry();
			}
			// Recursively compress children
			String[] children = file.list();
			if (children != null) {
				for (String child : children) {
					// Without this check, children of root would get a leading "/" in their names.
					if (!subPath.isEmpty())
						compress(zip, zipSubPath, root, subPath + "/" + child);
					else
						compress(zip, zipSubPath, root, child);
				}
			}
		} else {
			if (!file.exists())
				throw new FileNotFoundException("File not found, cannot compress: " + file.getAbsolutePath());

			// Add file entry to archive
			zip.putArchiveEntry(new ZipArchiveEntry(zipSubPath + subPath));

			// Stream content of the zipped file to output
			FileInputStream fis = new FileInputStream(file);
			IOUtils.copy(fis, zip);
			fis.close();

			// Done
			zip.closeArchiveEntry();
		}
	}

	public static void decompress(ZipArchiveInputStream zis, File installDir, boolean overwrite) throws IOException {
		decompress(zis, "", installDir, overwrite);
	}

	public static void decompress(ZipArchiveInputStream zis, String zipSubPath, File installDir, boolean overwrite)
			throws IOException {
		// Handle init parameters
		if (zipSubPath.length() > 0 && !zipSubPath.endsWith("/"))
			zipSubPath += "/";

		// Ensure install dir is valid
		if (!installDir.isDirectory()) {
			installDir.mkdirs();
			if (!installDir.isDirectory())
				throw new IOException("Cannot create directory: " + installDir.getAbsolutePath());
		}
		if (!installDir.canWrite())
			throw new RuntimeException("Cannot write to " + installDir.getAbsolutePath());

		File canonicalInstallDir = installDir.getCanonicalFile();
		// The trailing separator stops a sibling from passing the prefix test: with "/opt/app",
		// "/opt/app2/x" would match "/opt/app" but not "/opt/app/".
		String canonicalInstallPath = canonicalInstallDir.getPath() + File.separator;

		// Iterate through the containing files and write to disk
		ZipArchiveEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
			if (!(zipSubPath.length() > 0)
					|| ze.getName().startsWith(zipSubPath)) { // Check if the zipentry is in the good directory.
				// Get target file/directory
				String name = ze.getName();
				// Strip the prefix so entries land directly in installDir: with "lib/",
				// "lib/a.txt" is written as "a.txt".
				if (zipSubPath.length() > 0)
					name = name.substring(zipSubPath.length()); // If necessary, remove the unwanted dir from the name.
				File targetFile = new File(installDir, name);

				// Refuse entries that would resolve outside the install dir
				File canonicalTarget = targetFile.getCanonicalFile();
				// The install dir itself is allowed, for example the entry naming zipSubPath,
				// which becomes "" after stripping.
				if (!canonicalTarget.equals(canonicalInstallDir)
						&& !canonicalTarget.getPath().startsWith(canonicalInstallPath))
					throw new IOException("Entry is outside of the target directory: " + ze.getName());

				// If needed, check if file already exists
				if (!overwrite && targetFile.exists())
					continue;

				// Write data to matching OS file
				if (ze.isDirectory()) {
					if (!targetFile.isDirectory()) {
						targetFile.mkdirs();
						if (!targetFile.isDirectory())
							throw new IOException("Cannot create directory: " + targetFile.getAbsolutePath());
					}
				} else {
					// If the file already exists, ensure it's deleted
					if (targetFile.exists()) {
						// This also removes a directory standing where a file entry must go.
						org.apache.commons.io.FileUtils.deleteQuietly(targetFile);
						if (targetFile.exists())
							throw new RuntimeException("Cannot write to " + targetFile.getAbsolutePath()
									+ ": File exists and cannot delete");
					}

					// Ensure parent folder exists
					File targetFileParent = targetFile.getParentFile();
					// Archives may list files without entries for their folders, so parents are
					// created here.
					if (targetFileParent != null && !targetFileParent.isDirectory()) {
						targetFileParent.mkdirs();
						if (!targetFileParent.isDirectory())
							throw new IOException(
									"Cannot create directory: " + targetFileParent.getAbsolutePath());
					}

					// Write archive to file
					FileOutputStream fos = new FileOutputStream(targetFile);
					// The stream ends at the end of the current entry, so only this entry's bytes
					// are copied.
					IOUtils.copy(zis, fos);
					fos.close();
				}
			}
		}
	}

}
