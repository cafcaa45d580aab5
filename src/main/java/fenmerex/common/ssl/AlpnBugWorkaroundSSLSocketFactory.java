/*
 * Wraps another SSLSocketFactory so that each socket it creates passes through configureSocket
 * before it is returned, while cipher suite queries go straight to the wrapped factory.
 * configureSocket limits the ALPN protocols offered to http/1.1, but only on SSL sockets backed by
 * Conscrypt. Any other socket is returned exactly as the wrapped factory built it.
 */
package fenmerex.common.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.Conscrypt;

public class AlpnBugWorkaroundSSLSocketFactory extends SSLSocketFactory
{

    /**
     * Delegate that builds every socket; each createSocket overload forwards its arguments
     * unchanged and only post-processes the result.
     */
    private final SSLSocketFactory real;

    public AlpnBugWorkaroundSSLSocketFactory(SSLSocketFactory real)
    {
        this.real = real;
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
     * Returns the same object it received, not a copy, after setting ALPN to http/1.1 when it is a
     * Conscrypt SSLSocket. Plain sockets and SSL sockets from other providers pass through
     * untouched, so this can be chained on any factory's output.
     */
    public Socket configureSocket(Socket s)
    {
        if(s instanceof SSLSocket)
        {
            SSLSocket ssl = (SSLSocket) s;
            if(Conscrypt.isConscrypt(ssl))
            {
                // Restrict ALPN negotiation to HTTP/1.1 on Conscrypt sockets
                Conscrypt.setApplicationProtocols(ssl, new String[] {"http/1.1"});
            }
        }

        return s;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        Socket socket = real.createSocket(s, host, port, autoClose);
        socket = configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        // The unconnected socket is configured too, so the ALPN list is already in place when the
        // caller later connects and the handshake runs.
        Socket socket = real.createSocket();
        socket = configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        Socket socket = real.createSocket(host, port);
        socket = configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException
    {
        Socket socket = real.createSocket(host, port, localHost, localPort);
        socket = configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        Socket socket = real.createSocket(host, port);
        socket = configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException
    {
        Socket socket = real.createSocket(address, port, localAddress, localPort);
        socket = configureSocket(socket);
        return socket;
    }
}
