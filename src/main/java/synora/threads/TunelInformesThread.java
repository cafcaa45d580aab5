/*
 * Keeps a TLS connection open to HOST on port 11001 and uses it as an RPC channel through which
 * the cloud side reaches the local MySQL server. After connecting, it logs in with the token and
 * clavePaso and asks whether the organization's MySQL connection data may be changed. If so, it
 * registers the local database name and credentials and then serves TpvRpcServer requests. Each
 * MySQL stream the cloud opens is bridged to a new local socket by two StreamGobbler threads, one
 * per direction. Any exception closes the socket and retries after 30 seconds; if permission is
 * refused, noHayPermisoParaCambiarDatosConexion is set and the thread ends.
 */
package synora.threads;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.IOUtils;

import synora.TpvApplication;
import synora.rpc.RpcConnection;
import synora.rpc.RpcConnectionError;
import synora.rpc.RpcIoStream;
import synora.rpc.SocketRpcConnection;
import synora.rpc.cloudrpc.CloudRpcInterface;
import synora.rpc.cloudrpc.TpvRpcInterface;
import synora.rpc.cloudrpc.generated.CloudRpcClient;
import synora.rpc.cloudrpc.generated.TpvRpcServer;
import synora.rpc.nativecode.NativeSocket;
import synora.rpc.nativecode.NativeSocketRpcConnection;

import fenmerex.common.annotations.Export;
import fenmerex.common.io.StreamGobbler;
import fenmerex.common.log.GLog;
import fenmerex.common.ssl.EmbeddedSSLSocketFactory;
import fenmerex.common.utils.StringUtils;
import fenmerex.common.utils.ThreadUtils;

@Export
public class TunelInformesThread extends Thread {
	public final static boolean USE_NATIVE_CODE = false;
	public final static boolean DEBUG_LOGS = false;
	public final static boolean DEBUG_LOCAL_TEST = false;
	public final static boolean DEBUG_NO_SSL = false;
	/**
	 * Public and non-final, so the target host can be replaced before the thread starts; it is
	 * read once per connection attempt.
	 */
	public static String HOST = "tunnel.tpv-cloud.example";
	TpvApplication app;

	/**
	 * Login token passed to cloud.login on every connection attempt.
	 */
	String token;

	public TunelInformesThread(TpvApplication app, String token) {
		setName("TunelInformesThread");
		this.app = app;
		this.token = token;
	}

	@Override public void run() {
		while (true) {
			Socket socket = null;
			try {
				String host = HOST;

				NativeSocket nsocket = null;
				Socket socketToUse = null;
				// Plain TCP socket that the SSL factory wraps below; this is the object closed on
				// error and before a retry.
				socket = new Socket(host, 11001);
				SSLSocketFactory sslSocketFactory;
				if (DEBUG_NO_SSL) { // could be useful for development
					sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				} else {
					sslSocketFactory = new EmbeddedSSLSocketFactory();
				}
                // With autoClose set to true, closing the SSL layer also closes the underlying
                // socket.
                SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, 11001, true);
                socketToUse = sslSocket;

				final NativeSocketRpcConnection nconn = null;
				// PEERTYPE_CLIENT marks this side as the connecting peer; the cloud client talks
				// on the peer's initial stream and the local server on this side's own stream.
				final RpcConnection conn = new SocketRpcConnection(socketToUse, RpcConnection.PEERTYPE_CLIENT);

				final CloudRpcInterface cloud = new CloudRpcClient(conn, conn.getPeerInitialStream());
				final TpvRpcServer tpv = new TpvRpcServer(conn, conn.getMyInitialStream(), new TpvRpcInterface() {
					// The RPC server calls this each time the remote side wants a MySQL
					// connection; it returns a new RPC stream paired with a freshly opened socket
					// to app.data.mysqlHost and mysqlPort.
					@Override public RpcIoStream createStreamToMysqlSocket() {
						Socket mysqlSocket = null;
						RpcIoStream stream = null;
						try {
							String host = app.data.mysqlHost;
							int port = app.data.mysqlPort;

							GLog.i("Connecting to MySQL ("+host+":"+port+")...");
							mysqlSocket = new Socket(host, port);
							GLog.i("Connected to MySQL...");
							stream = conn.createStream();

							final RpcIoStream fstream = stream;
							final Socket fmysqlSocket = mysqlSocket;
							// Copies MySQL replies to the RPC stream, flushing each chunk; when
							// MySQL reaches EOF it closes the stream's output so the far side sees
							// the end.
							StreamGobbler gobbler1 = new StreamGobbler(mysqlSocket.getInputStream(), (data, dataLen, eof, ex) -> {
										try {
											// to server --> from mysql server
											if( !eof ) {
												if (DEBUG_LOGS) GLog.i("Writing to web server: "+StringUtils.hexString(data,0,dataLen));
												fstream.output().write(data, 0, dataLen);
												fstream.output().flush();
												if (DEBUG_LOGS) GLog.i("Written");
											} else {
												GLog.i("EOF from MySQL socket");
												fstream.output().close();
											}
										} catch( IOException | RpcConnectionError e ){
											// Close some streams
											GLog.i("Error touching web server stream: ", e);
											// A failed write in this direction closes both the
											// MySQL socket and the RPC stream.
											IOUtils.closeQuietly(fmysqlSocket);
											IOUtils.closeQuietly(fstream);
										}
									} );
							gobbler1.start();
							// Copies data from the RPC stream to MySQL; on EOF only the socket's
							// output is shut down, so MySQL replies can still flow back through
							// the other gobbler.
							StreamGobbler gobbler2 = new StreamGobbler(stream.input(), (data, dataLen, eof, ex) -> {
										try {
											// -- to mysql server <-- from web server
											if( !eof ) {
												if (DEBUG_LOGS) GLog.i("Writing to MySQL server: "+StringUtils.hexString(data,0,dataLen));
												fmysqlSocket.getOutputStream().write(data, 0, dataLen);
												fmysqlSocket.getOutputStream().flush();
												if (DEBUG_LOGS) GLog.i("Written");
											} else {
												GLog.i("EOF from web server stream");
												fmysqlSocket.shutdownOutput();
											}
										} catch( IOException | RpcConnectionError e ){
											// Close some streams
											GLog.i("Error touching MySQL socket: ", e);
											IOUtils.closeQuietly(fmysqlSocket);
											IOUtils.closeQuietly(fstream);
										}
									} );
							gobbler2.start();
							return stream;
						} catch( Exception e ){
							// If anything fails before the stream is returned, closes whatever was
							// opened and rethrows unchecked to the RPC layer.
							IOUtils.closeQuietly(mysqlSocket);
							IOUtils.closeQuietly(stream);
							throw new RuntimeException(e);
						}
					}
				});

				String dbName = this.app.data.mysqlDatabaseName ;
				String dbUsername = this.app.data.mysqlUsername ;
				String dbPassword = this.app.data.mysqlPassword ;

				cloud.login(this.token, this.app.data.clavePaso);
				// Only allowed if the cloud grants permission to change the database connection data.
				boolean can = cloud.canChangeOrganizationMysqlConnectionData();

				if (can)
					cloud.routeOrganizationMysqlConnectionsThroughMe(dbName,dbUsername,dbPassword);
				else {
					this.noHayPermisoParaCambiarDatosConexion = true;
					// Closes the socket and leaves the outer loop without retrying, unlike the
					// error path.
					IOUtils.closeQuietly(socket);
					break;
				}

				// Serves RPC requests until an exception reaches the catch, which then reconnects.
				while (true)
					tpv.work();

			} catch (Exception e){
				GLog.e("Error en tunel MySQL",e);
				// Closes the plain socket, then waits 30 seconds before the next connection
				// attempt.
				IOUtils.closeQuietly(socket);
				
				ThreadUtils.sleep(30*1000);
			}
		}
	}

	/**
	 * Set once the cloud refuses permission; the thread ends right after, so the flag stays true.
	 */
	public boolean noHayPermisoParaCambiarDatosConexion = false;
}
