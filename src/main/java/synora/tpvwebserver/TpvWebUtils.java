/*
 * Path and file helpers for the TPV web server. The template, image, second-screen logo and
 * printer-logo locations are all built from RunConfig.tpvDirPath. The remaining methods copy
 * files, take file extensions, and zip or unzip through ZipUtils.
 */
package synora.tpvwebserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import synora.TpvApplication;

import fenmerex.common.RunConfig;
import fenmerex.common.utils.ZipUtils;

public class TpvWebUtils {

    public static String getTemplatesPath() {
        return RunConfig.tpvDirPath + File.separator + "plantillas";
    }

    public static String getImagesPath(TpvApplication app, Connection con) throws SQLException {
        return RunConfig.tpvDirPath + File.separator + "imagenestpv";
    }

    public static String getLogoVisorPath() {
        return RunConfig.tpvDirPath + File.separator + "imagenes_segundapantalla";
    }

    public static String getLogoImpresoraPath() {
        return RunConfig.tpvDirPath;
    }

    public static String getFileExtension(String name) {
        // Takes the text after the last dot, so "a.tar.gz" gives "gz"; a name with no dot, or one
        // ending in a dot, gives an empty string.
        int i = name.lastIndexOf('.');
        return i >= 0 ? name.substring(i + 1) : "";
    }

    public static void copyfile(String src, String dst) throws IOException {
        // REPLACE_EXISTING overwrites dst if it exists; without it Files.copy would throw
        // FileAlreadyExistsException.
        Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void zip(ZipArchiveOutputStream out, File dir, String sub) throws IOException {
        ZipUtils.compress(out, dir, sub);
    }

    public static void unzip(String zipPath, String destDir) throws IOException {
        // try-with-resources closes the zip stream, and with it the file stream it wraps, even
        // when decompression throws.
        try (ZipArchiveInputStream zis = new ZipArchiveInputStream(new FileInputStream(zipPath))) {
            ZipUtils.decompress(zis, new File(destDir), true);
        }
    }
}
