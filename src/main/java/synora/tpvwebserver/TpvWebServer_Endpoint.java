/*
 * Fixed route table for the web server, where each constant pairs a path with the single HTTP
 * method it accepts. fromPath looks a request up by exact match and returns null when none fits,
 * and getPath lets link builders reuse the same strings.
 */
package synora.tpvwebserver;

import fi.iki.elonen.NanoHTTPD;

public enum TpvWebServer_Endpoint {
    DOWNLOAD_APP("/download-app", NanoHTTPD.Method.GET),
    GET_IMAGES("/images", NanoHTTPD.Method.GET),
    UPLOAD_IMAGE("/upload-image", NanoHTTPD.Method.POST),
    GET_LOGO_IMPRESORA("/logo-impresora", NanoHTTPD.Method.GET),
    GET_LOGO_VISOR("/logo-visor", NanoHTTPD.Method.GET),
    GET_TEMPLATES("/templates", NanoHTTPD.Method.GET),
    UPLOAD_TEMPLATE("/upload-template", NanoHTTPD.Method.POST),
    GET_VERSION("/version", NanoHTTPD.Method.GET);

    private final String path;
    private final NanoHTTPD.Method method;

    TpvWebServer_Endpoint(String path, NanoHTTPD.Method method) {
        this.path = path;
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public static TpvWebServer_Endpoint fromPath(String path, NanoHTTPD.Method method) {
        for (TpvWebServer_Endpoint endpoint : values()) {
            // Both must match, so a POST to /images or a GET to /upload-image gets null and then a
            // 404.
            if (endpoint.path.equals(path) && endpoint.method.equals(method)) {
                return endpoint;
            }
        }
        return null;
    }
}
