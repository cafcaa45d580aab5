// Stands in for the cloud tunnel server (TunelInformesThread's peer, TLS port 11001): speaks the
// CloudRpcInterface / TpvRpcInterface socket RPC with the till. login(token, passKey) is true only for a
// token that WebAppStandIn handed out with that passKey; canChangeOrganizationMysqlConnectionData is true
// only when the web app allowed that passKey to route the organization's MySQL connections; after
// routeOrganizationMysqlConnectionsThroughMe, each report client that connects to getReportPort() (plain
// MySQL protocol) is piped through a stream the till opens with createStreamToMysqlSocket to its MariaDB.
// Start: new TunnelStandIn(11001, webApp).start(); then TunelInformesThread.HOST = "127.0.0.1".
package stubs.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocket;

import org.apache.commons.io.IOUtils;

import synora.rpc.RpcConnection;
import synora.rpc.RpcIoStream;
import synora.rpc.SocketRpcConnection;
import synora.rpc.cloudrpc.CloudRpcInterface;
import synora.rpc.cloudrpc.generated.CloudRpcServer;
import synora.rpc.cloudrpc.generated.TpvRpcClient;

public class TunnelStandIn {
	final WebAppStandIn webApp;
	final SSLServerSocket tillServer;
	final ServerSocket reportServer;

	/** The till whose MySQL connections are routed, and what it told us. */
	public volatile Till ruta;

	public class Till implements CloudRpcInterface {
		final SocketRpcConnection conn;
		final TpvRpcClient tpv;
		WebAppStandIn.Token token;
		public String mysqlDatabaseName, mysqlUsername, mysqlPassword;

		Till(Socket socket) {
			conn = new SocketRpcConnection(socket, RpcConnection.PEERTYPE_SERVER);
			tpv = new TpvRpcClient(conn, conn.getPeerInitialStream());
		}

		@Override public boolean OBSOLETO_NOUSAR_login(String organizationId) {
			throw new UnsupportedOperationException("Obsoleto");
		}

		@Override public boolean login(String organizationId, String passKey) {
			WebAppStandIn.Token t = webApp.getToken(organizationId);
			token = (t != null && t.passKey.equals(passKey)) ? t : null;
			return token != null;
		}

		@Override public boolean canChangeOrganizationMysqlConnectionData() {
			return token != null && webApp.passKeyPermitida(token.usuario.organizationId, token.passKey);
		}

		@Override public void routeOrganizationMysqlConnectionsThroughMe(String mysqlDatabaseName, String mysqlUsername, String mysqlPassword) {
			if (!canChangeOrganizationMysqlConnectionData())
				throw new IllegalStateException("Sin permiso para enrutar conexiones MySQL");
			this.mysqlDatabaseName = mysqlDatabaseName;
			this.mysqlUsername = mysqlUsername;
			this.mysqlPassword = mysqlPassword;
			ruta = this;
		}

		@Override public void stopRoutingOrganizationMysqlConnectionsThroughMe() {
			if (ruta == this)
				ruta = null;
		}

		synchronized RpcIoStream abrirStreamMysql() {
			return tpv.createStreamToMysqlSocket();
		}
	}

	public TunnelStandIn(int port, WebAppStandIn webApp) throws Exception {
		this.webApp = webApp;
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		tillServer = (SSLServerSocket) StandInTls.serverContext().getServerSocketFactory().createServerSocket(port, 50, lo);
		reportServer = new ServerSocket(0, 50, lo);
	}

	public int getReportPort() {
		return reportServer.getLocalPort();
	}

	public void start() {
		daemon("TunnelStandIn tills", () -> {
			while (!tillServer.isClosed()) {
				Socket s = tillServer.accept();
				daemon("TunnelStandIn till", () -> {
					Till till = new Till(s);
					CloudRpcServer cloud = new CloudRpcServer(till.conn, till.conn.getMyInitialStream(), till);
					try {
						while (!till.conn.isClosed())
							cloud.work();
					} finally {
						till.conn.close();
						if (ruta == till)
							ruta = null;
					}
				});
			}
		});
		daemon("TunnelStandIn report clients", () -> {
			while (!reportServer.isClosed()) {
				Socket client = reportServer.accept();
				Till till = ruta;
				if (till == null) {
					client.close();
					continue;
				}
				daemon("TunnelStandIn report client", () -> {
					RpcIoStream stream = till.abrirStreamMysql();
					daemon("TunnelStandIn to till", () -> {
						copiar(client.getInputStream(), stream.output());
						stream.writeEof();
					});
					copiar(stream.input(), client.getOutputStream());
					client.shutdownOutput();
				});
			}
		});
	}

	public void stop() {
		IOUtils.closeQuietly(tillServer);
		IOUtils.closeQuietly(reportServer);
		Till till = ruta;
		if (till != null)
			till.conn.close();
	}

	static void copiar(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			out.flush();
		}
	}

	interface Tarea {
		void run() throws Exception;
	}

	static void daemon(String name, Tarea tarea) {
		Thread t = new Thread(() -> {
			try {
				tarea.run();
			} catch (Exception e) {
				// the peer went away
			}
		}, name);
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		WebAppStandIn webApp = new WebAppStandIn(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		for (int i = 2; i + 5 <= args.length; i += 5)
			webApp.addUsuario(args[i], args[i + 1], Integer.parseInt(args[i + 2]), Integer.parseInt(args[i + 3]), args[i + 4]);
		webApp.start();
		TunnelStandIn s = new TunnelStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 11001, webApp);
		s.start();
		System.out.println("Web app stand-in on " + webApp.getUrl() + ", tunnel stand-in on 127.0.0.1:" + s.tillServer.getLocalPort()
				+ ", report clients on 127.0.0.1:" + s.getReportPort());
		Thread.currentThread().join();
	}
}
