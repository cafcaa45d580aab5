/*
 * Builds one TLS SSLContext at construction from a given trust manager and optional key managers,
 * and passes every socket request and cipher-suite query on to that context's socket factory. The
 * no-argument constructor supplies an EmbeddedTrustManager and null key managers. The delegate is
 * fixed in the final field real, so all sockets from one instance share the same context and
 * settings.
 */
package fenmerex.common.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class EmbeddedSSLSocketFactory extends SSLSocketFactory
{

    private final SSLSocketFactory real;

    public EmbeddedSSLSocketFactory() throws KeyStoreException, NoSuchAlgorithmException, IOException,
            CertificateException, KeyManagementException
    {
        this(new EmbeddedTrustManager(), null);
    }

    public EmbeddedSSLSocketFactory(X509TrustManager tm, KeyManager[] km)
            throws NoSuchAlgorithmException, KeyManagementException
    {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null key manager array or random source lets the installed providers choose their
        // defaults, while the trust managers are only tm.
        sslContext.init(km, new TrustManager[] {tm}, null);
        this.real = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return real.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return real.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        return real.createSocket(s, host, port, autoClose);
    }

    /**
     * Returns an unconnected socket that the caller connects later.
     */
    @Override
    public Socket createSocket() throws IOException
    {
        return real.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        return real.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException
    {
        return real.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return real.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException
    {
        return real.createSocket(address, port, localAddress, localPort);
    }
}
