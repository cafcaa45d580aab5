/*
 * Zips a folder in the background and serves the result over HTTP through a polling exchange. A
 * request with nothing pending checks the folder, schedules the zip on a single worker thread and
 * answers 202 with RESPONSE_ZIP_CREATE. Requests made while the worker runs get
 * RESPONSE_ZIP_IN_PROGRESS. The first request after it finishes streams the zip, clears the stored
 * path, and the file is deleted when that stream is closed. filePath and creatingZip are the state
 * shared between request threads and the worker, so one pending zip exists at a time for every
 * caller of an instance.
 */
package synora.tpvwebserver;

import androidx.annotation.NonNull;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import fenmerex.common.log.GLog;

public class TpvWebResourceSender {
    public static final String RESPONSE_ZIP_IN_PROGRESS = "#ZIP_IN_PROGRESS#";
    public static final String RESPONSE_ZIP_CREATE = "#ZIP_CREATE_START#";
    /**
     * Absolute path of a finished zip waiting to be downloaded, where empty means none is ready;
     * only the worker sets it after zipping without error, and getResourceZip clears it.
     */
    private String filePath = "";
    private final Semaphore semaphore;
    /**
     * True from the moment a job is scheduled until the worker's finally block runs, whether the
     * zip succeeded or not.
     */
    private boolean creatingZip = false;
    /**
     * A single thread, so zip jobs run one at a time in the order they are submitted.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public TpvWebResourceSender() {
        this.semaphore = new Semaphore(1);
    }

    public synchronized NanoHTTPD.Response getResources(String path, String type) {
        try {
            semaphore.acquire();

            // If a previous job failed, filePath is still empty and creatingZip is false, so this
            // branch starts the zip over.
            if (filePath.isEmpty() && !creatingZip) {
                return startZipCreation(path, type);
            }

            if (creatingZip) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", RESPONSE_ZIP_IN_PROGRESS);
            } else {
                // The path argument is not used on this branch; whichever zip is pending is the
                // one served.
                return getResourceZip(type);
            }
        } catch (Exception e) {
            return null;
        } finally {
            semaphore.release();
        }
    }

    private NanoHTTPD.Response startZipCreation(String path, String type) {
        File rutaCarpeta = new File(path);

        if (!rutaCarpeta.exists()) {
            GLog.e(String.format("Error enviando %s no existe la carpeta: %s", type, rutaCarpeta));
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", String.format("No existe la carpeta de %s", type));
        }

        // Set before the job is submitted so that a request arriving before the worker starts
        // answers in progress instead of scheduling a second job.
        creatingZip = true;
        executorService.execute(() -> createZip(path, type, rutaCarpeta));
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.ACCEPTED, "text/plain", RESPONSE_ZIP_CREATE);
    }

    private void createZip(String path, String type, File rutaCarpeta) {
        // The zip sits beside the folder, not inside it, named after the folder plus "_" and epoch
        // milliseconds, e.g. /data/imgs becomes /data/imgs_<millis>.zip.
        File rutaZip = new File(path + "_" + new Date().getTime() + ".zip");

        try (ZipArchiveOutputStream zaos = new ZipArchiveOutputStream(new FileOutputStream(rutaZip))) {
            TpvWebUtils.zip(zaos, rutaCarpeta, "");
            // Set before the stream closes, but it is only served once creatingZip is cleared in
            // finally, which runs after try-with-resources has closed the stream and written out
            // the archive.
            filePath = rutaZip.getAbsolutePath();
        } catch (FileNotFoundException e) {
            GLog.e(String.format("Error enviando %s a TPV", type), e);
        } catch (IOException e) {
            GLog.e(String.format("Error enviando %s a TPV", type), e);
        } finally {
            creatingZip = false;
        }
    }

    private NanoHTTPD.Response getResourceZip(String type) {
        try {
            final File rutaZip = new File(filePath);
            final NanoHTTPD.Response res = getResponse(rutaZip);
            res.addHeader("Content-Disposition", String.format("attachment; filename=\"%s\"", rutaZip.getName()));
            // Cleared so the next request starts a new zip instead of serving this file again,
            // since the file is deleted once its stream closes.
            filePath = "";
            return res;
        } catch (FileNotFoundException e) {
            GLog.e(String.format("Error enviando %s a TPV", type), e);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Archivo no encontrado");
        }
    }

    @NonNull
    private NanoHTTPD.Response getResponse(File rutaZip) throws FileNotFoundException {
        // The zip is deleted once the response stream has been sent and closed
        InputStream fis = new FileInputStream(rutaZip) {
            @Override
            public void close() throws IOException {
                super.close();
                if (rutaZip.exists())
                    rutaZip.delete();
            }
        };
        // The length is read before streaming, so the fixed Content-Length matches the file that
        // is sent.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/zip", fis, rutaZip.length());
    }
}
