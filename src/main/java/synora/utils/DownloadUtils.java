/*
 * Downloads a zip of images into a temporary directory, trying a second URL when the first
 * download throws. It then empties the imagenestpv folder under the TPV directory and unpacks the
 * zip into it. The zip is read twice: a first pass checks whether entries sit under an
 * imagenestpv/ prefix, and the second pass decompresses with that prefix as the sub-path. The
 * temporary directory is deleted in a finally block whether the run succeeds or fails.
 */
package synora.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;

import fenmerex.common.RunConfig;
import fenmerex.common.utils.FileUtils;
import fenmerex.common.utils.OkHttpClientUtils;
import fenmerex.common.utils.TmpUtils;
import fenmerex.common.utils.ZipUtils;

public class DownloadUtils {
	public interface Listener {
		void onFinish(Exception result);
	}

	private final static String IMAGENESTPV_URL_1 = "https://updates.example/update/IMAGENESTPV.zip";
	private final static String IMAGENESTPV_URL_2 = "https://downloads.example/wp-content/uploads/descargas/_beta/comunes/imagenestpv.zip";

	public static void descargarImagenes() throws IOException {
		File tmpDir = TmpUtils.makeTmpDir();
		File tmpZipFile = new File(tmpDir, "imagenestpv.zip");
		try {
			//
			// Comprobar que podemos descargar las imagenes a la carpeta correspondiente
			//
			File imagenesTpvDir = new File(RunConfig.tpvDirPath, "imagenestpv");
			if (!imagenesTpvDir.exists())
				imagenesTpvDir.mkdir();
			// Covers both a failed mkdir and an existing path that is a regular file, stopping
			// before anything is downloaded.
			if (!imagenesTpvDir.isDirectory())
				throw new RuntimeException(imagenesTpvDir.getAbsolutePath() + " no es un directorio");
			//
			// Descargar
			//
			try {
				downloadFile(IMAGENESTPV_URL_1, tmpZipFile);
			}
			catch (Exception e) {
				// Any exception from the first URL, including a non-2xx status, falls back to the
				// second. If the second also throws, the exception propagates and the images
				// folder keeps its contents, because the folder is cleaned only after a download
				// succeeds.
				downloadFile(IMAGENESTPV_URL_2, tmpZipFile);
			}
			//
			// Borrar el contenido actual de la carpeta imagenestpv
			//
			FileUtils.cleanDirectory(imagenesTpvDir);
			//
			// Averiguamos si el zip tiene un subdirectorio (compatibilidad con tpv antiguo)
			//
			String zipSubPath = "";
			ZipArchiveInputStream zais = new ZipArchiveInputStream(
					new BufferedInputStream(new FileInputStream(tmpZipFile)));
			ZipArchiveEntry e = null;
			while ((e = (zais.getNextZipEntry())) != null) {
				// A single entry with this prefix is enough to treat the whole archive as nested,
				// so zipSubPath becomes imagenestpv for decompression.
				if (e.getName().startsWith("imagenestpv/")) {
					zipSubPath = "imagenestpv";
					break;
				}
			}
			zais.close();
			//
			// Realizar la descompresion
			//
			ZipArchiveInputStream zais1 = new ZipArchiveInputStream(
					new BufferedInputStream(new FileInputStream(tmpZipFile)));
			ZipUtils.decompress(zais1, zipSubPath, imagenesTpvDir, true);
		}
		finally {
			FileUtils.deleteQuietly(tmpDir);
		}
	}

	private static void downloadFile(String url, File file) throws IOException {
		OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
		OkHttpClient client = builder.build();
		Request request = new Request.Builder().url(url).get().build();
		Response response = client.newCall(request).execute();
		// A non-2xx response throws before the target file is opened, which is what lets
		// descargarImagenes fall back to its second URL.
		if (!response.isSuccessful())
			throw new RuntimeException("HTTP ERROR " + response.code());
		InputStream is = response.body().byteStream();
		FileOutputStream fos = new FileOutputStream(file);
		IOUtils.copy(is, fos);
		fos.close();
		is.close();
	}
}
