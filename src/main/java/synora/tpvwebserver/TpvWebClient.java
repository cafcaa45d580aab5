/*
 * Moves images, templates, logos, certificates and backup files between this install and two HTTP
 * backends. One is the local web server, reached at the database host on
 * TpvWebServer.DEFAULT_PORT. The other is the remote service at INFORMESTPV_URL, which is called
 * with a "token" header and a TLS-configured OkHttp client. Each operation builds its own
 * OkHttpClient, runs one request or a polling loop, and streams the body to disk in BUFFER_SIZE
 * chunks; ZIP payloads are then unpacked into the target folder and the archive is deleted. Most
 * failures are logged through GLog and returned as the message of a TpvWebClient_Result, not
 * thrown. The typeParams table links each local resource type to its media type, its endpoints and
 * the Spanish nouns used in messages, and both the generic upload and the generic download read
 * from it.
 */
package synora.tpvwebserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import synora.TpvApplication;

import fenmerex.common.RunConfig;
import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.OkHttpClientUtils;
import fenmerex.common.utils.ThreadUtils;

/**
 * Per instance, the only state is the local server base and the application reference. Everything
 * else is the static table, and every method blocks its calling thread until its transfer has
 * ended.
 */
@Export
public class TpvWebClient {
    private static final Map<String, Map<String, String>> typeParams = typeParams();
    /**
     * Chunk size for every copy loop. It is also the largest step, in bytes, between two progress
     * callbacks.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Pause passed to ThreadUtils.sleep between polls while a server reports that its ZIP is still
     * being built.
     */
    private static final int TIMEWAIT = 1000;
    /**
     * Base for every token-authenticated call. It is public and not final, and each request reads
     * its current value when the request is built.
     */
    public static String INFORMESTPV_URL = "https://reports-api.example";
    /**
     * Base of the local server, fixed in the constructor; endpoint paths from
     * TpvWebServer_Endpoint are appended to it as plain strings.
     */
    private String url;
    private TpvApplication app;

    /**
     * Each inner map holds the mediaType used for uploads, the endpoint_uploud and endpoint_get
     * paths, and the singular and plural nouns spliced into user messages. Only image and template
     * get an upload path, and only those two types are passed to sendResourceToServer. Lookups are
     * by exact string, so the key names must be used exactly as written here.
     */
    private static Map<String, Map<String, String>> typeParams() {
        Map<String, Map<String, String>> params = new HashMap<>();
        params.put("image", new HashMap<>());
        params.get("image").put("mediaType", "image/jpeg");
        params.get("image").put("endpoint_uploud", TpvWebServer_Endpoint.UPLOAD_IMAGE.getPath());
        params.get("image").put("endpoint_get", TpvWebServer_Endpoint.GET_IMAGES.getPath());
        params.get("image").put("singular", "imagen");
        params.get("image").put("plural", "imágenes");

        params.put("template", new HashMap<>());
        params.get("template").put("mediaType", "text/plain");
        params.get("template").put("endpoint_get", TpvWebServer_Endpoint.GET_TEMPLATES.getPath());
        params.get("template").put("endpoint_uploud", TpvWebServer_Endpoint.UPLOAD_TEMPLATE.getPath());
        params.get("template").put("singular", "plantilla");
        params.get("template").put("plural", "plantillas");

        params.put("logo_impresora", new HashMap<>());
        params.get("logo_impresora").put("mediaType", "text/plain");
        params.get("logo_impresora").put("endpoint_get", TpvWebServer_Endpoint.GET_LOGO_IMPRESORA.getPath());
        params.get("logo_impresora").put("singular", "imagen");
        params.get("logo_impresora").put("plural", "imágenes");

        params.put("logo_visor", new HashMap<>());
        params.get("logo_visor").put("mediaType", "text/plain");
        params.get("logo_visor").put("endpoint_get", TpvWebServer_Endpoint.GET_LOGO_VISOR.getPath());
        params.get("logo_visor").put("singular", "imagen");
        params.get("logo_visor").put("plural", "imágenes");

        return params;
    }

    /**
     * Plain HTTP to the database host, so the local web server is expected on the same machine as
     * MySQL, on the fixed default port. The host is read once, so a later change to
     * app.data.mysqlHost needs a new client instance.
     */
    public TpvWebClient(TpvApplication app) {
        this.app = app;
        url = "http://" + app.data.mysqlHost + ":" + TpvWebServer.DEFAULT_PORT;
    }

    /**
     * The template must lie under the folder from TpvWebUtils.getTemplatesPath; a file outside it
     * is rejected before any network traffic.
     */
    public TpvWebClient_Result sendTemplateToServer(File template) {
        TpvWebClient_Result result = new TpvWebClient_Result();
        File templatesDir = new File(TpvWebUtils.getTemplatesPath());

        return sendResourceToServer(template, templatesDir, "template", result);
    }

    /**
     * Resolving the image folder needs a database lookup, so that step sits inside the try. An
     * SQLException or any other failure then becomes the result message instead of propagating.
     */
    public TpvWebClient_Result sendImageToServer(File image) {
        TpvWebClient_Result result = new TpvWebClient_Result();
        try {
            File imagesDir = new File(TpvWebUtils.getImagesPath(app, app.mysql()));
            return sendResourceToServer(image, imagesDir, "image", result);
        } catch (Exception e) {
            GLog.e("Error al enviar la imagen al servidor", e);
            result.setMessage("Error al enviar la imagen al servidor" + "\n" + e);
            return result;
        }
    }

    /**
     * Uploads one file to the local server as a multipart form carrying the file and its path
     * relative to dir. The call is enqueued asynchronously, but the calling thread blocks on the
     * latch until a callback fires, so callers see a synchronous method. The result object is
     * filled in on OkHttp's callback thread and read here only after the await.
     */
    private TpvWebClient_Result sendResourceToServer(File file, File dir, String type, TpvWebClient_Result result) {
        // Looked up before the try so the catch below can use the noun in its message.
        String word = typeParams.get(type).get("singular");
        try {
            OkHttpClient client = new OkHttpClient();
            // A count of one is enough: OkHttp runs exactly one of onFailure or onResponse per
            // call, and each of them counts down once.
            CountDownLatch latch = new CountDownLatch(1);

            String mediaType = typeParams.get(type).get("mediaType");
            String endpoint = typeParams.get(type).get("endpoint_uploud");

            // The body reads the file when the request is sent, not at this point.
            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), file);
            String dirPath = dir.getAbsolutePath();
            String filePath = file.getAbsolutePath();

            // Rejects a file whose absolute path does not begin with the folder path. It also
            // rejects the folder itself, which would leave no relative name.
            if (!filePath.startsWith(dirPath) || filePath.equalsIgnoreCase(dirPath)) {
                result.setMessage(String.format("La %s no esta dentro de la carpeta de correcta", word));
                return result;
            }

            // The +1 skips the separator, so dir /tpv/img and file /tpv/img/promo/a.jpg give
            // promo/a.jpg.
            String fileRelativePath = filePath.substring(dirPath.length() + 1);

            // The file part goes under "file" with its bare name, and the relative path goes under
            // "filename"; the second field is what carries any subfolder to the server.
            MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), requestBody).addFormDataPart("filename", fileRelativePath)
                    .build();

            Request request = new Request.Builder().url(url + endpoint).post(multipartBody).build();
            // The callbacks run on OkHttp's dispatcher thread, so results reach this thread only
            // through the result object and the latch.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    GLog.e(String.format("Error al enviar la %s al servidor", word), e);
                    result.setMessage(String.format("Error al enviar la %s al servidor\n", word) + e);
                    latch.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        result.setMessage(String.format("La %s se ha subido correctamente", word));
                        result.setSuccess(true);
                    } else {
                        result.setMessage(String.format("Error al subir la %s\n", word) + response.message());
                    }
                    // The body is closed without being read; only the status and the reason phrase
                    // are used.
                    response.close();
                    latch.countDown();
                }
            });

            // Waits with no timeout. It returns only after a callback has counted down, or when
            // the wait is interrupted, and an interruption lands in the catch below.
            latch.await();
        } catch (Exception e) {
            GLog.e(String.format("Error al enviar la %s al servidor", word), e);
            result.setMessage(String.format("Error al enviar la %s al servidor\n", word) + e);
        }

        return result;
    }

    /**
     * Both image overloads resolve the destination through a database-backed lookup, which is why
     * SQLException escapes here instead of becoming a result message.
     */
    public TpvWebClient_Result getImagesFromServer() throws SQLException {
        String destination = TpvWebUtils.getImagesPath(app, app.mysql());
        return getResourcesFromServer(null, destination, "image");
    }

    public TpvWebClient_Result getImagesFromServer(GetResourcesFromServerStatusListener listener) throws SQLException {
        String destination = TpvWebUtils.getImagesPath(app, app.mysql());
        return getResourcesFromServer(listener, destination, "image");
    }

    /**
     * Without a listener the download runs the same way but reports no progress.
     */
    public TpvWebClient_Result getTemplatesFromServer() {
        String destination = TpvWebUtils.getTemplatesPath();
        return getResourcesFromServer(null, destination, "template");
    }

    public TpvWebClient_Result getTemplatesFromServer(GetResourcesFromServerStatusListener listener) {
        String destination = TpvWebUtils.getTemplatesPath();
        return getResourcesFromServer(listener, destination, "template");
    }

    /**
     * Unpacks the logo_visor archive into the folder from TpvWebUtils.getLogoVisorPath.
     */
    public TpvWebClient_Result getLogoVisorFromServer(GetResourcesFromServerStatusListener listener) {
        String destination = TpvWebUtils.getLogoVisorPath();
        return getResourcesFromServer(listener, destination, "logo_visor");
    }

    /**
     * Synchronous GET whose body is the version text. On success that text comes back as the
     * result's message, not as a separate value.
     */
    public TpvWebClient_Result getVersionFromServer() {
        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient client = new OkHttpClient();
        String endpoint = TpvWebServer_Endpoint.GET_VERSION.getPath();
        String version = null;

        try {
            // Blocks the caller's thread until the response headers arrive.
            Request request = new Request.Builder().url(url + endpoint).build();
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                result.setMessage(String.format("Error al obtener la versión: HTTP %d - %s", response.code(), response.message()));
                return result;
            }

            if (response.body() != null) {
                // string() reads the whole body into memory and closes it.
                version = response.body().string();
                result.setMessage(version);
                result.setSuccess(true);
            } else {
                result.setMessage("Error: El cuerpo de la respuesta está vacío.");
            }

            response.close();
        } catch (Exception e) {
            GLog.e("Error al obtener la versión del servidor", e);
            result.setMessage("Error al obtener la versión del servidor:\n" + e.toString());
        }

        return result;
    }

    /**
     * Polls the local server until it stops sending a plain-text marker, then streams the ZIP to
     * destination/resources.zip, unpacks it into destination and deletes the archive. The loop
     * ends only on a downloaded archive, a non-2xx reply or an exception, and it has no retry cap.
     * A server that keeps answering with a marker therefore keeps the caller waiting. The listener
     * is called on the calling thread.
     */
    private TpvWebClient_Result getResourcesFromServer(GetResourcesFromServerStatusListener listener, String destination, String type) {
        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient client = new OkHttpClient();
        // The archive sits inside the folder it is unpacked into and is removed right after
        // extraction.
        String zip = destination + "/resources.zip";
        String endpoint = typeParams.get(type).get("endpoint_get");
        String word = typeParams.get(type).get("plural");
        // Set only after a successful unzip; every other way out is a return or the catch.
        boolean finish = false;

        try {
            while (!finish) {
                // A new request is built on each pass, while the same client serves all the polls.
                Request request = new Request.Builder().url(url + endpoint).build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    result.setMessage(String.format("Error al descargar las %s\n", word) + response.message());
                    return result;
                } else {
                    // The server answers with a plain-text marker while the ZIP is still being built
                    if (response.body().contentType().equals(MediaType.parse("text/plain"))) {
                        String responseBody = response.body().string();

                        // Both markers are handled the same way: wait TIMEWAIT, then ask again
                        // with a fresh request.
                        if ("#ZIP_IN_PROGRESS#".equals(responseBody)) {
                            ThreadUtils.sleep(TIMEWAIT);
                            continue;
                        } else if ("#ZIP_CREATE_START#".equals(responseBody)) {
                            ThreadUtils.sleep(TIMEWAIT);
                            continue;
                        }
                    }

                    // Any response that is not one of the markers is treated as the archive.
                    InputStream inputStream = response.body().byteStream();
                    // Overwrites any resources.zip left over from an earlier run.
                    FileOutputStream outputStream = new FileOutputStream(zip);

                    int downloadedBytes = 0;
                    int totalBytes;
                    try {
                        // A missing header makes parseInt throw on null, so the total falls back
                        // to 0. Progress then stays at 0 for the whole download while the byte
                        // count still grows.
                        totalBytes = Integer.parseInt(response.header("Content-Length"));
                    } catch (Exception e) {
                        totalBytes = 0;
                    }

                    if (listener != null) {
                        // The first callback reports 0 bytes before any read, so a listener sees
                        // the total before data arrives.
                        int progress = totalBytes > 0 ? (int) ((downloadedBytes * 1.0 / totalBytes) * 100) : 0;
                        listener.onProgress(downloadedBytes, totalBytes, progress);
                    }

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int length;

                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                        downloadedBytes += length;

                        if (listener != null) {
                            // Progress is a truncated whole percentage: 512 of 2048 bytes gives
                            // (512*1.0/2048)*100 = 25, and 1000 of 3000 gives 33.33, reported as
                            // 33.
                            int progress = totalBytes > 0 ? (int) ((downloadedBytes * 1.0 / totalBytes) * 100) : 0;
                            listener.onProgress(downloadedBytes, totalBytes, progress);
                        }
                    }

                    outputStream.close();
                    inputStream.close();
                    response.close();

                    // Unzip runs only after both streams are closed, so the archive is complete on
                    // disk when it is read. Deleting it afterwards leaves only the extracted files
                    // in destination.
                    TpvWebUtils.unzip(zip, destination);
                    new File(zip).delete();

                    result.setMessage(String.format("Las %s se han descargado correctamente", word));
                    result.setSuccess(true);
                    finish = true;
                }
            }
        } catch (Exception e) {
            GLog.e(String.format("Error al descargar las %s", word), e);
            result.setMessage(String.format("Error al descargar las %s\n", word) + e);
        }

        return result;
    }

    /**
     * Fetches the printer logo from the local server as a single file, not a ZIP. The file is
     * named from the Content-Disposition header, with archivo_descargado as the fallback name, and
     * progress follows the same rules as the ZIP download.
     */
    public TpvWebClient_Result getLogoImpresoraFromServer(GetResourcesFromServerStatusListener listener) {
        String destination = TpvWebUtils.getLogoImpresoraPath();
        String endpoint = typeParams.get("logo_impresora").get("endpoint_get");
        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient client = new OkHttpClient();

        try {
            Request request = new Request.Builder().url(url + endpoint).build();
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                result.setMessage(String.format("Error al descargar el archivo:\nHTTP %d - %s", response.code(), response.message()));
                return result;
            }

            String contentDisposition = response.header("Content-Disposition");
            String fileName = "archivo_descargado";

            if (contentDisposition != null && contentDisposition.contains("filename=")) {
                // Takes the text after the first filename=, drops the quotes and trims, so
                // attachment; filename="ticket.bmp" gives ticket.bmp.
                fileName = contentDisposition.split("filename=")[1].replace("\"", "").trim();
            }

            // The file goes straight into the logo folder and replaces any file with the same
            // name.
            String filePath = destination + File.separator + fileName;

            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(filePath);

            int downloadedBytes = 0;
            int totalBytes;

            try {
                totalBytes = Integer.parseInt(response.header("Content-Length"));
            } catch (Exception e) {
                totalBytes = 0;
            }

            if (listener != null) {
                int progress = totalBytes > 0 ? (int) ((downloadedBytes * 1.0 / totalBytes) * 100) : 0;
                listener.onProgress(downloadedBytes, totalBytes, progress);
            }

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
                downloadedBytes += length;

                if (listener != null) {
                    int progress = totalBytes > 0 ? (int) ((downloadedBytes * 1.0 / totalBytes) * 100) : 0;
                    listener.onProgress(downloadedBytes, totalBytes, progress);
                }
            }

            outputStream.close();
            inputStream.close();
            response.close();

            result.setMessage(String.format("El archivo se ha descargado correctamente en: %s", filePath));
            result.setSuccess(true);
        } catch (Exception e) {
            GLog.e("Error al descargar el archivo", e);
            result.setMessage("Error al descargar el archivo:\n" + e.toString());
        }
        return result;
    }

    /**
     * Downloads the images ZIP from the remote service into a -propias subfolder of the image
     * folder, polling while the service builds it. It follows getResourcesFromServer, but adds the
     * token header and a TLS client, uses different marker strings and gives 404 its own message.
     */
    public TpvWebClient_Result getImagesFromInformesTPV(GetResourcesFromServerStatusListener listener, String token) throws SQLException {

        // The folder path comes from a database-backed lookup, so an SQLException propagates
        // before the try.
        String destination = TpvWebUtils.getImagesPath(app, app.mysql()) + File.separator + "-propias";
        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();
        String zip = destination + "/resources.zip";
        String endpoint = "/api/v1/download-images";
        String word = "imágenes";
        boolean finish = false;

        File destinationDir = new File(destination);
        // The folder is created up front because the ZIP is written inside it; a failed mkdirs
        // ends the call before any request is made.
        if (!destinationDir.exists()) {
            if (!destinationDir.mkdirs()) {
                result.setMessage("La carpeta de destino no se ha podido crear");
                result.setSuccess(false);
                return result;
            }
        }

        try {
            while (!finish) {
                // The token goes in a header named token on every poll.
                Request request = new Request.Builder().url(INFORMESTPV_URL + endpoint).addHeader("token", token).build();

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    // A 404 gets a message asking the user to check the upload; any other failing
                    // code reports the status and the reason phrase.
                    if (response.code() == 404)
                        result.setMessage("No se ha podido encontrar el fichero. Compruebe que lo ha subido correctamente");
                    else
                        result.setMessage(String.format("Error al descargar las %s:\nHTTP %d - %s", word, response.code(), response.message()));
                    return result;
                }
                // The server answers with a plain-text marker while the ZIP is still being built
                if (response.body().contentType() != null && response.body().contentType().toString().equals("text/plain")) {
                    String responseBody = response.body().string();

                    // These markers have no # signs, unlike the ones from the local server.
                    if ("ZIP_IN_PROGRESS".equals(responseBody)) {
                        ThreadUtils.sleep(TIMEWAIT);
                        // Each poll closes its marker response before the next request is built.
                        response.close();
                        continue;
                    } else if ("ZIP_CREATE".equals(responseBody)) {
                        ThreadUtils.sleep(TIMEWAIT);
                        response.close();
                        continue;
                    }
                }

                InputStream inputStream = response.body().byteStream();
                FileOutputStream outputStream = new FileOutputStream(zip);

                int downloadedBytes = 0;
                int totalBytes;
                try {
                    totalBytes = Integer.parseInt(response.header("Content-Length"));
                } catch (Exception e) {
                    totalBytes = 0;
                }

                if (listener != null) {
                    int progress = totalBytes > 0 ? (int) ((downloadedBytes * 1.0 / totalBytes) * 100) : 0;
                    listener.onProgress(downloadedBytes, totalBytes, progress);
                }

                byte[] buffer = new byte[BUFFER_SIZE];
                int length;

                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                    downloadedBytes += length;

                    if (listener != null) {
                        int progress = totalBytes > 0 ? (int) ((downloadedBytes * 1.0 / totalBytes) * 100) : 0;
                        listener.onProgress(downloadedBytes, totalBytes, progress);
                    }
                }
                outputStream.close();
                inputStream.close();
                response.close();

                // Extracts into the -propias folder, then removes the archive.
                TpvWebUtils.unzip(zip, destination);
                new File(zip).delete();

                result.setMessage(String.format("Las %s se han descargado correctamente", word));
                result.setSuccess(true);
                finish = true;
            }
        } catch (Exception e) {
            GLog.e(String.format("Error al descargar las %s", word), e);
            result.setMessage(String.format("Error al descargar las %s:\n", word) + e.toString());
        }

        return result;
    }

    /**
     * Fetches the certificate for one puntoVentaId from the remote service into a certificados
     * folder under RunConfig.tpvDirPath. On success the message holds the saved file's full path,
     * so callers read the path from the result rather than a status text.
     */
    public TpvWebClient_Result downloadCertificate(String puntoVentaId, String token) {
        String workingDirectory = RunConfig.tpvDirPath;
        String destination = workingDirectory + File.separator + "certificados";
        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();
        String endpoint = "/api/v1/verifactu/download-certificate/" + puntoVentaId;
        String word = "certificado";

        try {
            File certificadosDir = new File(destination);
            if (!certificadosDir.exists()) {
                // The return value of mkdirs is not checked. If the folder still does not exist,
                // opening the output file fails and the catch reports it.
                certificadosDir.mkdirs();
            }

            Request request = new Request.Builder().url(INFORMESTPV_URL + endpoint).addHeader("token", token).build();

            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                if (response.code() == 404) {
                    result.setMessage("No se ha podido encontrar el fichero. Compruebe que lo ha subido correctamente");
                } else {
                    result.setMessage(String.format("Error al descargar las %s:\nHTTP %d - %s", word, response.code(), response.message()));
                }
                return result;
            }

            String contentDisposition = response.header("Content-Disposition");
            // Fallback name when the header gives none: puntoVentaId 42 yields certificado_42,
            // with no extension.
            String fileName = "certificado_" + puntoVentaId;

            if (contentDisposition != null && contentDisposition.contains("filename=")) {
                // Same header parsing as the printer logo download, so a name sent by the server
                // replaces the fallback.
                fileName = contentDisposition.split("filename=")[1].replace("\"", "").trim();
            }

            String filePath = destination + File.separator + fileName;

            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(filePath);

            // A plain copy with no progress reporting; the loop stops at end of stream, where read
            // returns -1.
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();
            response.close();

            // On success the message is the path, not a status text.
            result.setMessage(filePath);
            result.setSuccess(true);
        } catch (Exception e) {
            GLog.e(String.format("Error al descargar el %s", word), e);
            result.setMessage(String.format("Error al descargar el %s:\n", word) + e.toString());
        }

        return result;
    }

    /**
     * Saves the printer logo from the remote service straight into RunConfig.tpvDirPath as
     * logo.<ext>, keeping only the extension of the name the server sends. The full path comes
     * back as the message.
     */
    public TpvWebClient_Result downloadLogoImpresora(String puntoVentaId, String token) {
        String destination = RunConfig.tpvDirPath;
        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();
        String endpoint = "/api/v1/punto-venta/download-logo/" + puntoVentaId;
        String word = "logo";

        try {

            Request request = new Request.Builder().url(INFORMESTPV_URL + endpoint).addHeader("token", token).build();

            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                if (response.code() == 404) {
                    result.setMessage("No se ha podido encontrar el fichero. Compruebe que lo ha subido correctamente");
                } else {
                    result.setMessage(String.format("Error al descargar las %s:\nHTTP %d - %s", word, response.code(), response.message()));
                }
                return result;
            }

            String contentDisposition = response.header("Content-Disposition");
            // Default extension, used when the header is missing or the name has no dot.
            String fileExtension = "png";

            if (contentDisposition != null && contentDisposition.contains("filename=")) {
                String fileName = contentDisposition.split("filename=")[1].replace("\"", "").trim();
                if (fileName.contains(".")) {
                    // Keeps the text after the last dot, so a server name of marca.v2.bmp yields
                    // bmp.
                    fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                }
            }

            // The base name is fixed, so each download replaces any earlier logo saved with the
            // same extension.
            String fileName = "logo." + fileExtension;
            String filePath = destination + File.separator + fileName;

            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(filePath);

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();
            response.close();

            result.setMessage(filePath);
            result.setSuccess(true);
        } catch (Exception e) {
            GLog.e(String.format("Error al descargar el %s", word), e);
            result.setMessage(String.format("Error al descargar el %s:\n", word) + e.toString());
        }

        return result;
    }

    /**
     * Downloads a ZIP of images for the second screen into imagenes_segundapantalla under
     * RunConfig.tpvDirPath. It then removes the old logo files from that folder and unpacks the
     * new set there.
     */
    public TpvWebClient_Result downloadLogoVisor(String puntoVentaId, String token) {
        String destination = RunConfig.tpvDirPath + File.separator + "imagenes_segundapantalla";
        TpvWebClient_Result result = new TpvWebClient_Result();

        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();
        String endpoint = "/api/v1/punto-venta/download-logo-visor/" + puntoVentaId;
        String word = "archivo ZIP";

        try {
            File destinationDir = new File(destination);
            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }

            Request request = new Request.Builder().url(INFORMESTPV_URL + endpoint).addHeader("token", token).build();

            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                if (response.code() == 404) {
                    result.setMessage("No se ha podido encontrar el fichero. Compruebe que lo ha subido correctamente");
                } else {
                    result.setMessage(String.format("Error al descargar las %s:\nHTTP %d - %s", word, response.code(), response.message()));
                }
                return result;
            }

            // The name is fixed, so any archive left from an earlier run is overwritten.
            String zipFileName = "imagenes_segundapantalla.zip";
            String zipFilePath = destination + File.separator + zipFileName;

            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(zipFilePath);

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();
            response.close();

            // Remove the previous logo files before extracting the new ones
            File directory = new File(destination);
            // Old files are removed only after the transfer has finished, so a failed request or
            // copy leaves the current logos in place.
            if (directory.exists() && directory.isDirectory()) {
                // The filter is a substring test on the name. logo_1.png and milogo.jpg both
                // match, while imagenes_segundapantalla.zip does not, so the new archive survives
                // until it is unpacked.
                File[] files = directory.listFiles((dir, name) -> name.contains("logo"));
                if (files != null) {
                    for (File file : files) {
                        // Only plain files are removed; a subfolder whose name contains logo is
                        // left alone.
                        if (file.isFile()) {
                            boolean deleted = file.delete();
                            // A file that cannot be deleted is logged and skipped, and the unzip
                            // still runs.
                            if (!deleted) {
                                System.out.println("No se pudo borrar el archivo: " + file.getAbsolutePath());
                                GLog.e(String.format("No se pudo borrar el archivo: " + file.getAbsolutePath()));
                            }
                        }
                    }
                }
            } else {
                GLog.e(String.format("El directorio no existe o no es válido: " + destination));
            }

            // Extracts the new images, then deletes the archive.
            TpvWebUtils.unzip(zipFilePath, destination);
            new File(zipFilePath).delete();

            result.setMessage("Las imágenes se han descargado y descomprimido correctamente en: " + destination);
            result.setSuccess(true);
        } catch (Exception e) {
            GLog.e(String.format("Error al descargar o descomprimir el %s", word), e);
            result.setMessage(String.format("Error al descargar o descomprimir el %s:\n", word) + e.toString());
        }

        return result;
    }

    /**
     * Downloads from a URL given by the caller, with no token header, into copias/copia under
     * RunConfig.tpvDirPath. The parameter shadows the url field, so the local server base plays no
     * part here.
     */
    public TpvWebClient_Result downloadCopiaProgramacion(String url) {
        String workingDirectory = RunConfig.tpvDirPath;
        // This folder is not created here. If it is missing, opening the output file throws and
        // the catch turns that into the result message.
        String destination = workingDirectory + File.separator + "copias" + File.separator + "copia";

        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();
        String word = "copia_programacion";
        try {

            // The caller's URL is used as it stands; INFORMESTPV_URL is not prepended.
            Request request = new Request.Builder().url(url).build();

            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                if (response.code() == 404) {
                    result.setMessage("No se ha podido encontrar el fichero. Compruebe que lo ha subido correctamente");
                } else {
                    result.setMessage(String.format("Error al descargar las %s:\nHTTP %d - %s", word, response.code(), response.message()));
                }
                return result;
            }

            // Keeps everything after the last slash, so a URL ending in /files/backup.zip saves
            // backup.zip.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            String filePath = destination + File.separator + fileName;

            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(filePath);

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();
            response.close();

            result.setMessage(filePath);
            result.setSuccess(true);
        } catch (Exception e) {
            GLog.e(String.format("Error al descargar el %s", word), e);
            result.setMessage(String.format("Error al descargar el %s:\n", word) + e.toString());
        }

        return result;
    }

    /**
     * Packs the whole plantillas folder into plantillas.zip beside it and uploads that archive to
     * the remote service. The finally block deletes the archive whether or not these steps
     * succeed.
     */
    public TpvWebClient_Result uploadTemplates(String token) {
        String sourceDir = RunConfig.tpvDirPath + File.separator + "plantillas";
        String zipFilePath = sourceDir + ".zip";

        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();

        String endpoint = "/api/v1/punto-venta/plantillas/upload";

        File sourceDirectory = new File(sourceDir);
        String[] entries = sourceDirectory.list();
        // An empty folder, or a path that cannot be listed (list returns null), ends the call
        // before any ZIP is made.
        if (entries == null || entries.length == 0) {
            result.setMessage("No hay plantillas para subir");
            return result;
        }

        // The archive is written beside the folder, not inside it, so it cannot be packed into
        // itself.
        try (FileOutputStream fos = new FileOutputStream(zipFilePath);
             ZipArchiveOutputStream zipOut = new ZipArchiveOutputStream(fos)) {

            TpvWebUtils.zip(zipOut, sourceDirectory, "");
            // finish writes the archive's central directory, so the file is a complete ZIP before
            // the upload reads it. The streams themselves close only when the try block ends.
            zipOut.finish();

            File zipFile = new File(zipFilePath);
            if (!zipFile.exists()) {
                result.setMessage("No se pudo crear el archivo ZIP");
                return result;
            }

            // The body reads the file when the request is sent, which happens inside this try,
            // before the streams close and before the finally deletes the file.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/zip"), zipFile);

            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", zipFile.getName(), fileBody).build();

            Request request = new Request.Builder().url(INFORMESTPV_URL + endpoint).addHeader("token", token).post(requestBody).build();

            // Only the status of the reply is checked; its body is not read.
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                result.setMessage(String.format("Error al subir el archivo ZIP:\nHTTP %d - %s", response.code(), response.message()));
                return result;
            }

            result.setMessage("El archivo ZIP se ha subido correctamente");
            result.setSuccess(true);

        } catch (Exception e) {
            GLog.e("Error al subir el archivo ZIP", e);
            result.setMessage("Error al subir el archivo ZIP:\n" + e.toString());
        } finally {
            // Runs after try-with-resources has closed both streams, including after an early
            // return from the block.
            new File(zipFilePath).delete();
        }

        return result;
    }

    /**
     * Downloads one ZIP of all templates into the plantillas folder and unpacks it there. The
     * finally block removes the archive whether or not the steps succeed.
     */
    public TpvWebClient_Result downloadTemplates(String token) {
        String destinationDir = RunConfig.tpvDirPath + File.separator + "plantillas";
        // Unlike the upload, this archive sits inside the folder it is unpacked into.
        String zipFilePath = destinationDir + File.separator + "plantillas.zip";

        TpvWebClient_Result result = new TpvWebClient_Result();
        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();

        String endpoint = "/api/v1/punto-venta/plantillas/download";

        try {
            File destination = new File(destinationDir);
            if (!destination.exists()) {
                destination.mkdirs();
            }

            Request request = new Request.Builder().url(INFORMESTPV_URL + endpoint).addHeader("token", token).build();

            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                result.setMessage(String.format("Error al descargar el archivo ZIP:\nHTTP %d - %s", response.code(), response.message()));
                return result;
            }

            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(zipFilePath);

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();
            response.close();

            // Runs only after both streams are closed, so the archive is complete on disk.
            TpvWebUtils.unzip(zipFilePath, destinationDir);

            result.setMessage("El archivo ZIP se ha descargado y descomprimido correctamente");
            result.setSuccess(true);

        } catch (Exception e) {
            GLog.e("Error al descargar o descomprimir el archivo ZIP", e);
            result.setMessage("Error al descargar o descomprimir el archivo ZIP:\n" + e.toString());
        } finally {
            // Also runs after the early return for a non-2xx reply, when no archive was written;
            // in that case delete just returns false.
            new File(zipFilePath).delete();
        }

        return result;
    }

    /**
     * Uploads one named template from the plantillas folder to the remote service. The file goes
     * under "file" and its bare name under "fileName".
     */
    public TpvWebClient_Result subirPlantilla(String token, String nombrePlantilla) {
        String destinationDir = RunConfig.tpvDirPath + File.separator + "plantillas";
        TpvWebClient_Result result = new TpvWebClient_Result();

        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();

        String endpoint = "/api/v1/punto-venta/plantilla/upload";

        try {
            File plantilla = new File(destinationDir, nombrePlantilla);
            // A missing path, or a directory with that name, ends the call without a request.
            if (plantilla.exists() && plantilla.isFile()) {
                // Sent as text/plain whatever the file's extension.
                RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain"), plantilla);

                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", plantilla.getName(), fileBody).addFormDataPart("fileName", plantilla.getName()).build();

                Request request = new Request.Builder().url(INFORMESTPV_URL + endpoint).addHeader("token", token).post(requestBody).build();

                // Only the status of the reply decides the result.
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful()) {
                    result.setMessage(String.format("Error al subir la plantilla:\nHTTP %d - %s", response.code(), response.message()));
                    return result;
                }

                result.setMessage("La plantilla se ha subido correctamente");
                result.setSuccess(true);
                return result;
            } else {
                result.setMessage("La plantilla especificada no se ha modificado o no existe");
                return result;
            }
        } catch (Exception e) {
            GLog.e("Error al subir la plantilla", e);
            result.setMessage("Error al subir la plantilla:\n" + e.toString());
        }

        return result;
    }

    /**
     * Fetches one named template from the remote service and saves it under the same name in the
     * plantillas folder.
     */
    public TpvWebClient_Result bajarPlantilla(String token, String nombrePlantilla) {
        String destinationDir = RunConfig.tpvDirPath + File.separator + "plantillas";
        TpvWebClient_Result result = new TpvWebClient_Result();

        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        OkHttpClient client = builder.build();

        String endpoint = "/api/v1/punto-venta/plantilla/download";

        try {
            File destination = new File(destinationDir);
            if (!destination.exists()) {
                destination.mkdirs();
            }

            // The template name travels in the query string, so a name of ticket.txt requests
            // .../plantilla/download?fileName=ticket.txt.
            String urlWithQuery = INFORMESTPV_URL + endpoint + "?fileName=" + nombrePlantilla;

            Request request = new Request.Builder().url(urlWithQuery).addHeader("token", token).build();

            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                result.setMessage(String.format("Error al descargar la plantilla:\nHTTP %d - %s", response.code(), response.message()));
                return result;
            }

            // Overwrites any local template with the same name.
            String filePath = destinationDir + File.separator + nombrePlantilla;
            InputStream inputStream = response.body().byteStream();
            FileOutputStream outputStream = new FileOutputStream(filePath);

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();
            response.close();

            result.setMessage("La plantilla se ha descargado correctamente en: " + filePath);
            result.setSuccess(true);
        } catch (Exception e) {
            GLog.e("Error al descargar la plantilla", e);
            result.setMessage("Error al descargar la plantilla:\n" + e.toString());
        }

        return result;
    }

    /**
     * Receives progress from the ZIP downloads and from the local printer-logo download, on the
     * thread that runs them. progress is a truncated percentage of totalBytes and stays 0 when the
     * server sends no Content-Length.
     */
    public interface GetResourcesFromServerStatusListener {
        void onProgress(int downloadedBytes, int totalBytes, int progress);
    }
}
