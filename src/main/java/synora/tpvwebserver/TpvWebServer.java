/*
 * Embedded NanoHTTPD server through which a PDA downloads its APK and the TPV's images, templates
 * and logos, uploads images and templates, and reads the version. serve resolves each request's
 * path and method to a TpvWebServer_Endpoint and dispatches on it, answering 404 when nothing
 * matches. Folder downloads for images, templates and the display logo all go through one shared
 * TpvWebResourceSender, so they share a single pending-zip state and the client repeats the GET
 * until the zip arrives. Uploads parse the multipart body into a temporary file and copy it into
 * the target folder after checking that the name stays inside it. The APK and the printer logo are
 * streamed directly.
 */
package synora.tpvwebserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import synora.TpvApplication;

import fenmerex.common.RunConfig;
import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;

@Export
public class TpvWebServer extends NanoHTTPD {

    /**
     * Also used by getUrlForPdaDownload, so the generated link points at this port even when the
     * server was started on another one.
     */
    public static final int DEFAULT_PORT = 4866;
    private static final String NOMBRE_ARCHIVO = "PDA.apk";
    private final TpvApplication app;
    private final TpvWebResourceSender resourceSender;

    public static String getUrlForPdaDownload(String myIp, String jsonQR) {
        String ip = String.format("http://%s:%d%s", myIp, DEFAULT_PORT, TpvWebServer_Endpoint.DOWNLOAD_APP.getPath());
        String json;
        try {
            json = URLEncoder.encode(jsonQR, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return String.format("%s?json=%s", ip, json);
    }

    /**
     * Opens RunConfig.tpvDirPath/apks/PDA.apk and returns null instead of throwing when it is
     * missing, which downloadApp turns into a 404.
     */
    private static InputStream openPdaApk() {
        InputStream fis;
        try {
            fis = new FileInputStream(new File(RunConfig.tpvDirPath, "apks/" + NOMBRE_ARCHIVO));
        } catch (FileNotFoundException e) {
            fis = null;
        }
        return fis;
    }

    public TpvWebServer(TpvApplication app) {
        this(app, DEFAULT_PORT);
    }

    public TpvWebServer(TpvApplication app, int port) {
        super(port);
        this.app = app;
        this.resourceSender = new TpvWebResourceSender();
    }

    public TpvWebServer(TpvApplication app, String hostname, int port) {
        super(hostname, port);
        this.app = app;
        this.resourceSender = new TpvWebResourceSender();
    }

    @Override
    public Response serve(IHTTPSession session) {
        final String uri = session.getUri();
        final Method method = session.getMethod();
        // NanoHTTPD's getUri excludes the query string, so /download-app?json=... still matches,
        // while a trailing slash or another HTTP method finds no endpoint and yields 404.
        final TpvWebServer_Endpoint endpoint = TpvWebServer_Endpoint.fromPath(uri, method);

        if (endpoint == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Recurso no encontrado");
        }

        switch (endpoint) {
            case DOWNLOAD_APP:
                return downloadApp();
            case GET_IMAGES:
                return getImages();
            case UPLOAD_IMAGE:
                return setImage(session);
            case GET_TEMPLATES:
                return getTemplates();
            case UPLOAD_TEMPLATE:
                return setTemplate(session);
            case GET_LOGO_IMPRESORA:
                return getLogoImpresora();
            case GET_LOGO_VISOR:
                return getLogoVisor();
            case GET_VERSION:
                return getVersion(app);
            // Not reached with the current constants, but keeps the method returning a response if
            // a constant is added without a case here.
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Recurso no encontrado");
        }
    }

    private Response downloadApp() {
        final InputStream fis = openPdaApk();
        if (fis == null) {
            return newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Archivo no encontrado");
        }

        try {
            // Chunked because no length is computed; NanoHTTPD reads the stream until it ends and
            // closes it after sending.
            final NanoHTTPD.Response res = newChunkedResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream", fis);
            res.addHeader("Content-Disposition", String.format("attachment; filename=\"%s\"", NOMBRE_ARCHIVO));
            return res;
        } catch (Exception e) {
            GLog.e("Error al enviar APK PDA", e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Error al leer el archivo");
        }
    }

    private Response getVersion(TpvApplication app) {
        String version = app.version;
        return newFixedLengthResponse(Response.Status.OK, "text/plain", version);
    }

    private Response getTemplates() {
        final String templatesPath = TpvWebUtils.getTemplatesPath();
        // The first call returns 202 with RESPONSE_ZIP_CREATE, calls during zipping return
        // RESPONSE_ZIP_IN_PROGRESS, and the next one returns the zip file.
        return resourceSender.getResources(templatesPath, "plantillas");
    }

    private Response getImages() {
        String imagePath;
        try {
            // The images folder is looked up through the database; a SQLException answers 500
            // before the shared zip state is touched.
            imagePath = TpvWebUtils.getImagesPath(app, app.mysql());
        } catch (SQLException e) {
            GLog.e("Error enviando imagenes por servidor web", e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Error enviando imagenes");
        }

        return resourceSender.getResources(imagePath, "imagenes");
    }

    private Response getLogoVisor() {
        final String logoPath = TpvWebUtils.getLogoVisorPath();
        // Served as a zip of the logo folder through the same shared sender, labelled as images in
        // log messages.
        return resourceSender.getResources(logoPath, "imagenes");
    }

    private Response getLogoImpresora() {
        final String logoPath = TpvWebUtils.getLogoImpresoraPath();
        File logoDir = new File(logoPath);

        if (!logoDir.exists() || !logoDir.isDirectory()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Directorio de logos no encontrado");
        }

        // Matches names such as logo.png, logo.jpg or logo.jpeg; the check is case-sensitive, so
        // logo.PNG is not found.
        File[] logoFiles = logoDir.listFiles((dir, name) -> name.startsWith("logo.") &&
                (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")));

        if (logoFiles == null || logoFiles.length == 0) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Logo no encontrado");
        }

        // listFiles returns entries in no guaranteed order, so when several logos match, which one
        // is served is not fixed.
        File logoFile = logoFiles[0];
        try {
            final FileInputStream fis = new FileInputStream(logoFile);
            final Response response = newChunkedResponse(
                    Response.Status.OK,
                    "image/" + TpvWebUtils.getFileExtension(logoFile.getName()),
                    fis
            );
            // Inline, so a browser displays the image rather than saving it.
            response.addHeader("Content-Disposition", "inline; filename=\"" + logoFile.getName() + "\"");
            return response;
        } catch (IOException e) {
            GLog.e("Error al enviar el logo", e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Error al leer el logo");
        }
    }

    private Response setTemplate(IHTTPSession session) {
        final String templatePath = TpvWebUtils.getTemplatesPath();
        return setResource(session, templatePath, "plantilla");
    }

    private Response setImage(IHTTPSession session) {
        String imagePath;
        try {
            imagePath = TpvWebUtils.getImagesPath(app, app.mysql());
        } catch (SQLException e) {
            GLog.e("Error subiendo imagen por servidor web", e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Error enviando imagen");
        }

        return setResource(session, imagePath, "imagen");
    }

    private Response setResource(IHTTPSession session, String path, String type) {
        final File destination = new File(path);
        final Map<String, String> files = new HashMap<>();
        try {
            // parseBody stores each uploaded file part in a temporary file and puts its path into
            // the map under the form field name, while plain form fields become parameters.
            session.parseBody(files);
        } catch (IOException | ResponseException e) {
            GLog.e(String.format("Error subiendo %s por servidor web", type), e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Error al procesar la solicitud");
        }
        final String filename = session.getParms().get("filename");
        // The upload must use the form field named "file"; the target name comes separately from
        // the "filename" parameter.
        final String tempPath = files.get("file");

        if (tempPath == null) {
            GLog.e(String.format("No se encontró la %s en la solicitud", type));
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain",
                    String.format("No se encontró la %s en la solicitud", type));
        }

        final File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            GLog.e(String.format("No se encontró la %s en la solicitud", type));
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain",
                    String.format("No se encontró la %s en la solicitud", type));
        }

        // A name such as "sub/a.png" lands in a subfolder, while "../a.png" resolves outside the
        // destination and is rejected.
        final File newFile = new File(destination, filename);
        if (!isInsideDestination(destination, newFile)) {
            GLog.e(String.format("El nombre del fichero no es correcto: %s", newFile));
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "El nombre del fichero no es correcto");
        }

        try {
            // Creates any subfolders named in the file name, as in sub/a.png.
            newFile.getParentFile().mkdirs();
            // The temporary file is copied, not moved, and an existing file with the same name is
            // replaced by the copy.
            TpvWebUtils.copyfile(tempFile.toString(), newFile.toString());
        } catch (IOException e) {
            GLog.e(String.format("Error al mover la %s", type), e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
                    String.format("Error al mover la %s", type));
        }

        return newFixedLengthResponse(Response.Status.OK, "text/plain",
                String.format("La %s ha sido recibida correctamente", type));
    }

    // Resolves ".." segments so an uploaded file name can't escape the destination folder
    private static boolean isInsideDestination(File destination, File file) {
        try {
            // The trailing separator stops a sibling such as /data/imgs2/a.png from passing the
            // prefix check for /data/imgs.
            String destinationPath = destination.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(destinationPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the upload is refused.
            return false;
        }
    }
}
