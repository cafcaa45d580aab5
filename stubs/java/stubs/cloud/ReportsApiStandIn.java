// Stands in for the cloud "informes web" reports API that TpvWebClient calls (INFORMESTPV_URL):
// serves and takes files under its own folder and answers only requests whose `token` header is the
// organization's token (401 otherwise). Any name that would resolve outside the folder is refused (400).
// Folder layout: imagenes/ (download-images, zipped), plantillas/ (templates, zipped or one by one),
// certificados/<puntoVenta>/, logos/<puntoVenta>/logo.*, logos-visor/<puntoVenta>/ (zipped);
// any other GET path is a file under the folder; the backup copy (copia de programación) is fetched by its
// plain URL, with no token, so GETs under copias/ are served without one.
// Start: new ReportsApiStandIn(folder, token, port).start(); then TpvWebClient.INFORMESTPV_URL = getUrl().
// From a shell: main(folder, token, port).
package stubs.cloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;

import fi.iki.elonen.NanoHTTPD;

public class ReportsApiStandIn extends NanoHTTPD {
	final File root;
	final String token;

	public ReportsApiStandIn(File root, String token, int port) throws Exception {
		super("127.0.0.1", port);
		this.root = root.getCanonicalFile();
		this.token = token;
		makeSecure(StandInTls.serverContext().getServerSocketFactory(), null);
	}

	/** Base URL without a trailing slash, as TpvWebClient appends "/api/...". */
	public String getUrl() {
		return "https://127.0.0.1:" + getListeningPort();
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			Map<String, String> files = new HashMap<>();
			if (session.getMethod() == Method.POST)
				session.parseBody(files);
			String uri = session.getUri();
			if (session.getMethod() == Method.GET && uri.startsWith("/copias/"))
				return file(dentro(uri.substring(1)));
			if (!token.equals(session.getHeaders().get("token")))
				return text(Response.Status.UNAUTHORIZED, "Token no valido");
			Map<String, String> p = session.getParms();

			if (session.getMethod() == Method.POST) {
				String tmp = files.get("file");
				if (tmp == null)
					return text(Response.Status.BAD_REQUEST, "Falta el fichero");
				if (uri.equals("/api/v1/punto-venta/plantillas/upload")) {
					unzip(new File(tmp), dentro("plantillas"));
					return text(Response.Status.OK, "OK");
				}
				if (uri.equals("/api/v1/punto-venta/plantilla/upload")) {
					File dest = dentro("plantillas/" + p.get("fileName"));
					dest.getParentFile().mkdirs();
					FileUtils.copyFile(new File(tmp), dest);
					return text(Response.Status.OK, "OK");
				}
				return text(Response.Status.NOT_FOUND, "No encontrado");
			}

			if (uri.equals("/api/v1/download-images"))
				return zipOf(dentro("imagenes"));
			if (uri.equals("/api/v1/punto-venta/plantillas/download"))
				return zipOf(dentro("plantillas"));
			if (uri.equals("/api/v1/punto-venta/plantilla/download"))
				return file(dentro("plantillas/" + p.get("fileName")));
			if (uri.startsWith("/api/v1/verifactu/download-certificate/"))
				return firstFile(dentro("certificados/" + uri.substring("/api/v1/verifactu/download-certificate/".length())));
			if (uri.startsWith("/api/v1/punto-venta/download-logo-visor/"))
				return zipOf(dentro("logos-visor/" + uri.substring("/api/v1/punto-venta/download-logo-visor/".length())));
			if (uri.startsWith("/api/v1/punto-venta/download-logo/"))
				return firstFile(dentro("logos/" + uri.substring("/api/v1/punto-venta/download-logo/".length())));
			return file(dentro(uri.substring(1)));
		} catch (SecurityException e) {
			return text(Response.Status.BAD_REQUEST, "Ruta no permitida");
		} catch (Exception e) {
			return text(Response.Status.INTERNAL_ERROR, e.toString());
		}
	}

	/** The file for a name under the folder; refuses names that resolve outside it. */
	File dentro(String name) throws IOException {
		if (name == null)
			throw new SecurityException();
		File f = new File(root, name).getCanonicalFile();
		if (!f.getPath().startsWith(root.getPath() + File.separator))
			throw new SecurityException();
		return f;
	}

	Response file(File f) throws IOException {
		if (!f.isFile())
			return text(Response.Status.NOT_FOUND, "No encontrado");
		Response r = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(f), f.length());
		r.addHeader("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
		return r;
	}

	Response firstFile(File dir) throws IOException {
		File[] fs = dir.listFiles(File::isFile);
		if (fs == null || fs.length == 0)
			return text(Response.Status.NOT_FOUND, "No encontrado");
		return file(fs[0]);
	}

	Response zipOf(File dir) throws IOException {
		if (!dir.isDirectory())
			return text(Response.Status.NOT_FOUND, "No encontrado");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (ZipArchiveOutputStream zos = new ZipArchiveOutputStream(baos)) {
			for (File f : FileUtils.listFiles(dir, null, true)) {
				zos.putArchiveEntry(new ZipArchiveEntry(dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/')));
				FileUtils.copyFile(f, zos);
				zos.closeArchiveEntry();
			}
		}
		Response r = newFixedLengthResponse(Response.Status.OK, "application/zip", new java.io.ByteArrayInputStream(baos.toByteArray()), baos.size());
		r.addHeader("Content-Disposition", "attachment; filename=\"" + dir.getName() + ".zip\"");
		return r;
	}

	void unzip(File zip, File dir) throws IOException {
		File canonicalDir = dir.getCanonicalFile();
		try (ZipFile zf = new ZipFile(zip)) {
			for (ZipEntry e : Collections.list(zf.entries())) {
				File f = new File(canonicalDir, e.getName()).getCanonicalFile();
				if (!f.getPath().startsWith(canonicalDir.getPath() + File.separator))
					throw new SecurityException();
				if (e.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					try (InputStream in = zf.getInputStream(e)) {
						FileUtils.copyToFile(in, f);
					}
				}
			}
		}
	}

	Response text(Response.Status status, String msg) {
		return newFixedLengthResponse(status, "text/plain", msg);
	}

	public static void main(String[] args) throws Exception {
		ReportsApiStandIn s = new ReportsApiStandIn(new File(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0);
		s.start();
		System.out.println("Reports API stand-in on " + s.getUrl() + " serving " + s.root);
		Thread.currentThread().join();
	}
}
