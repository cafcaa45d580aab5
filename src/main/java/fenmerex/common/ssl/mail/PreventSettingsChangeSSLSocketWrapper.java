/*
 * An SSLSocket that forwards nearly every call to a wrapped SSLSocket but silently ignores
 * setEnabledCipherSuites and setEnabledProtocols. Cipher suites and protocols chosen before
 * wrapping therefore stay in force while other code configures the socket through this wrapper.
 * The matching getters report the wrapped socket's values, so a caller that reads back after
 * setting sees the original lists. Connection, streams, handshake, socket options and closing all
 * act on the wrapped socket, which holds the real connection state.
 */
package fenmerex.common.ssl.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.net.SocketOption;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class PreventSettingsChangeSSLSocketWrapper extends SSLSocket
{
    /**
     * The socket that holds all real state; this wrapper is only a view over it and keeps no
     * settings of its own.
     */
    private final SSLSocket ssl;

    public PreventSettingsChangeSSLSocketWrapper(SSLSocket ssl)
    {
        this.ssl = ssl;
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return ssl.getSupportedCipherSuites();
    }

    @Override
    public String[] getEnabledCipherSuites()
    {
        return ssl.getEnabledCipherSuites();
    }

    /**
     * No exception is thrown, so callers cannot tell their request was dropped;
     * getEnabledCipherSuites keeps returning the wrapped socket's list.
     */
    @Override
    public void setEnabledCipherSuites(String[] suites)
    {
        // Ignored so callers cannot change the wrapped socket's cipher suites
    }

    @Override
    public String[] getSupportedProtocols()
    {
        return ssl.getSupportedProtocols();
    }

    @Override
    public String[] getEnabledProtocols()
    {
        return ssl.getEnabledProtocols();
    }

    /**
     * Same rule as for cipher suites: the request is discarded and the wrapped socket keeps the
     * protocols it had when it was wrapped.
     */
    @Override
    public void setEnabledProtocols(String[] protocols)
    {
        // Ignored so callers cannot change the wrapped socket's protocols
    }

    @Override
    public SSLSession getSession()
    {
        return ssl.getSession();
    }

    @Override
    public SSLSession getHandshakeSession()
    {
        return ssl.getHandshakeSession();
    }

    @Override
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener)
    {
        ssl.addHandshakeCompletedListener(listener);
    }

    @Override
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener)
    {
        ssl.removeHandshakeCompletedListener(listener);
    }

    /**
     * The handshake runs on the wrapped socket, so it uses that socket's cipher suites and
     * protocols, not any values a caller tried to set here.
     */
    @Override
    public void startHandshake() throws IOException
    {
        ssl.startHandshake();
    }

    /**
     * Mode and client-auth settings below are not blocked and reach the wrapped socket directly.
     */
    @Override
    public void setUseClientMode(boolean mode)
    {
        ssl.setUseClientMode(mode);
    }

    @Override
    public boolean getUseClientMode()
    {
        return ssl.getUseClientMode();
    }

    @Override
    public void setNeedClientAuth(boolean need)
    {
        ssl.setNeedClientAuth(need);
    }

    @Override
    public boolean getNeedClientAuth()
    {
        return ssl.getNeedClientAuth();
    }

    @Override
    public void setWantClientAuth(boolean want)
    {
        ssl.setWantClientAuth(want);
    }

    @Override
    public boolean getWantClientAuth()
    {
        return ssl.getWantClientAuth();
    }

    @Override
    public void setEnableSessionCreation(boolean flag)
    {
        ssl.setEnableSessionCreation(flag);
    }

    @Override
    public boolean getEnableSessionCreation()
    {
        return ssl.getEnableSessionCreation();
    }

    @Override
    public SSLParameters getSSLParameters()
    {
        return ssl.getSSLParameters();
    }

    /**
     * Unlike the two blocked setters, this is forwarded as is; any protocols or cipher suites
     * carried in the parameters are applied to the wrapped socket.
     */
    @Override
    public void setSSLParameters(SSLParameters params)
    {
        ssl.setSSLParameters(params);
    }

    @Override
    public String getApplicationProtocol()
    {
        return ssl.getApplicationProtocol();
    }

    @Override
    public String getHandshakeApplicationProtocol()
    {
        return ssl.getHandshakeApplicationProtocol();
    }

    /**
     * ALPN queries and the selector are forwarded, so results reflect whatever the wrapped socket
     * negotiated.
     */
    @Override
    public void setHandshakeApplicationProtocolSelector(BiFunction<SSLSocket, List<String>, String> selector)
    {
        ssl.setHandshakeApplicationProtocolSelector(selector);
    }

    @Override
    public BiFunction<SSLSocket, List<String>, String> getHandshakeApplicationProtocolSelector()
    {
        return ssl.getHandshakeApplicationProtocolSelector();
    }

    /**
     * Logs and debug output describe the wrapped socket, not this wrapper.
     */
    @Override
    public String toString()
    {
        return ssl.toString();
    }

    /**
     * Connecting and binding act on the wrapped socket; the address, port and state queries below
     * read it too, so they agree with the real connection.
     */
    @Override
    public void connect(SocketAddress endpoint) throws IOException
    {
        ssl.connect(endpoint);
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException
    {
        ssl.connect(endpoint, timeout);
    }

    @Override
    public void bind(SocketAddress bindpoint) throws IOException
    {
        ssl.bind(bindpoint);
    }

    @Override
    public InetAddress getInetAddress()
    {
        return ssl.getInetAddress();
    }

    @Override
    public InetAddress getLocalAddress()
    {
        return ssl.getLocalAddress();
    }

    @Override
    public int getPort()
    {
        return ssl.getPort();
    }

    @Override
    public int getLocalPort()
    {
        return ssl.getLocalPort();
    }

    @Override
    public SocketAddress getRemoteSocketAddress()
    {
        return ssl.getRemoteSocketAddress();
    }

    @Override
    public SocketAddress getLocalSocketAddress()
    {
        return ssl.getLocalSocketAddress();
    }

    @Override
    public SocketChannel getChannel()
    {
        return ssl.getChannel();
    }

    /**
     * Both streams belong to the wrapped socket, so reads and writes go through its TLS layer with
     * its configured protocols.
     */
    @Override
    public InputStream getInputStream() throws IOException
    {
        return ssl.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        return ssl.getOutputStream();
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException
    {
        ssl.setTcpNoDelay(on);
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException
    {
        return ssl.getTcpNoDelay();
    }

    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException
    {
        ssl.setSoLinger(on, linger);
    }

    @Override
    public int getSoLinger() throws SocketException
    {
        return ssl.getSoLinger();
    }

    @Override
    public void sendUrgentData(int data) throws IOException
    {
        ssl.sendUrgentData(data);
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException
    {
        ssl.setOOBInline(on);
    }

    @Override
    public boolean getOOBInline() throws SocketException
    {
        return ssl.getOOBInline();
    }

    /**
     * Timeouts, buffer sizes and other option setters are passed through; only cipher suites and
     * protocols are blocked.
     */
    @Override
    public void setSoTimeout(int timeout) throws SocketException
    {
        ssl.setSoTimeout(timeout);
    }

    @Override
    public int getSoTimeout() throws SocketException
    {
        return ssl.getSoTimeout();
    }

    @Override
    public void setSendBufferSize(int size) throws SocketException
    {
        ssl.setSendBufferSize(size);
    }

    @Override
    public int getSendBufferSize() throws SocketException
    {
        return ssl.getSendBufferSize();
    }

    @Override
    public void setReceiveBufferSize(int size) throws SocketException
    {
        ssl.setReceiveBufferSize(size);
    }

    @Override
    public int getReceiveBufferSize() throws SocketException
    {
        return ssl.getReceiveBufferSize();
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException
    {
        ssl.setKeepAlive(on);
    }

    @Override
    public boolean getKeepAlive() throws SocketException
    {
        return ssl.getKeepAlive();
    }

    @Override
    public void setTrafficClass(int tc) throws SocketException
    {
        ssl.setTrafficClass(tc);
    }

    @Override
    public int getTrafficClass() throws SocketException
    {
        return ssl.getTrafficClass();
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException
    {
        ssl.setReuseAddress(on);
    }

    @Override
    public boolean getReuseAddress() throws SocketException
    {
        return ssl.getReuseAddress();
    }

    /**
     * Closing and half-closing act on the wrapped socket, which owns the underlying connection.
     */
    @Override
    public void close() throws IOException
    {
        ssl.close();
    }

    @Override
    public void shutdownInput() throws IOException
    {
        ssl.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException
    {
        ssl.shutdownOutput();
    }

    /**
     * State flags are read from the wrapped socket, so they change when it is connected or closed
     * directly as well.
     */
    @Override
    public boolean isConnected()
    {
        return ssl.isConnected();
    }

    @Override
    public boolean isBound()
    {
        return ssl.isBound();
    }

    @Override
    public boolean isClosed()
    {
        return ssl.isClosed();
    }

    @Override
    public boolean isInputShutdown()
    {
        return ssl.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown()
    {
        return ssl.isOutputShutdown();
    }

    /**
     * Static, so it hides rather than overrides Socket's method; it sets the socket implementation
     * factory for the whole process, not for this wrapper.
     */
    public static void setSocketImplFactory(SocketImplFactory fac) throws IOException
    {
        Socket.setSocketImplFactory(fac);
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth)
    {
        ssl.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    /**
     * The wrapped socket's setOption returns that socket itself, so calls chained on the result
     * bypass this wrapper.
     */
    public <T> Socket setOption(SocketOption<T> name, T value) throws IOException
    {
        return ssl.setOption(name, value);
    }

    /**
     * Reads the option value from the wrapped socket and casts it to the type named by the option.
     */
    public <T> T getOption(SocketOption<T> name) throws IOException
    {
        return (T) ssl.getOption(name);
    }

    /**
     * Reports only the options the wrapped socket supports.
     */
    public Set<SocketOption<?>> supportedOptions()
    {
        return ssl.supportedOptions();
    }
}
