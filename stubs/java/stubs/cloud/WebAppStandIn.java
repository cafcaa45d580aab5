// Stands in for the vendor web app (BratatixWebAppApi, the cloud login of "informes web"):
// answers from the users it holds (username, password, role, organization). list-actor-roles gives
// the user's roles (403 on a wrong user or password); find-or-create-token gives the token for
// (user, role, passKey, type), made once; set-passkey-allowed-to-route-mysql-connections records
// that the token's organization lets that passKey route its MySQL connections (read by TunnelStandIn).
// Start: new WebAppStandIn(port).start(); addUsuario(...); then BratatixWebAppService.APP_BASE_URL = getUrl().
// From a shell: main(port, then username password roleId organizationId organizationName, repeated).
package stubs.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

public class WebAppStandIn extends NanoHTTPD {

	public static class Usuario {
		public String username, password;
		public int roleId, organizationId;
		public String organizationName;
	}

	/** A token handed out: whose it is and for which passKey. */
	public static class Token {
		public Usuario usuario;
		public String passKey, type;
	}

	final List<Usuario> usuarios = new ArrayList<>();
	final Map<String, Token> tokens = new HashMap<>();
	/** organizationId -> passKeys allowed to route its MySQL connections */
	final Map<Integer, Set<String>> passKeysPermitidas = new HashMap<>();

	public WebAppStandIn(int port) throws Exception {
		super("127.0.0.1", port);
		makeSecure(StandInTls.serverContext().getServerSocketFactory(), null);
	}

	public String getUrl() {
		return "https://127.0.0.1:" + getListeningPort() + "/";
	}

	public synchronized void addUsuario(String username, String password, int roleId, int organizationId, String organizationName) {
		Usuario u = new Usuario();
		u.username = username;
		u.password = password;
		u.roleId = roleId;
		u.organizationId = organizationId;
		u.organizationName = organizationName;
		usuarios.add(u);
	}

	public synchronized Token getToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized boolean passKeyPermitida(int organizationId, String passKey) {
		Set<String> s = passKeysPermitidas.get(organizationId);
		return s != null && s.contains(passKey);
	}

	private List<Usuario> buscar(String username, String password) {
		List<Usuario> result = new ArrayList<>();
		for (Usuario u : usuarios)
			if (u.username.equals(username) && u.password.equals(password))
				result.add(u);
		return result;
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		Map<String, String> files = new HashMap<>();
		try {
			session.parseBody(files);
		} catch (Exception e) {
			return json(Response.Status.BAD_REQUEST, false, null);
		}
		Map<String, String> p = session.getParms();
		String uri = session.getUri();

		if (session.getMethod() == Method.GET && uri.equals("/api/v1/token/list-actor-roles")) {
			List<Usuario> us = buscar(p.get("username"), p.get("password"));
			if (us.isEmpty())
				return json(Response.Status.FORBIDDEN, false, null);
			JsonArray roles = new JsonArray();
			for (Usuario u : us) {
				JsonObject r = new JsonObject();
				r.addProperty("id", u.roleId);
				JsonObject o = new JsonObject();
				o.addProperty("id", u.organizationId);
				o.addProperty("name", u.organizationName);
				r.add("organization", o);
				roles.add(r);
			}
			JsonObject body = new JsonObject();
			body.addProperty("success", true);
			body.add("result", roles);
			return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
		}

		if (session.getMethod() == Method.POST && uri.equals("/api/v1/token/find-or-create-token")) {
			Usuario usuario = null;
			for (Usuario u : buscar(p.get("username"), p.get("password")))
				if (String.valueOf(u.roleId).equals(p.get("roleId")))
					usuario = u;
			if (usuario == null || p.get("passKey") == null)
				return json(Response.Status.FORBIDDEN, false, null);
			for (Map.Entry<String, Token> e : tokens.entrySet()) {
				Token t = e.getValue();
				if (t.usuario == usuario && t.passKey.equals(p.get("passKey")) && String.valueOf(t.type).equals(String.valueOf(p.get("type"))))
					return json(Response.Status.OK, true, e.getKey());
			}
			Token t = new Token();
			t.usuario = usuario;
			t.passKey = p.get("passKey");
			t.type = p.get("type");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, t);
			return json(Response.Status.OK, true, token);
		}

		if (session.getMethod() == Method.GET && uri.equals("/api/v1/organization/set-passkey-allowed-to-route-mysql-connections")) {
			Token t = getToken(p.get("token"));
			if (t == null || p.get("passKey") == null)
				return json(Response.Status.FORBIDDEN, false, null);
			passKeysPermitidas.computeIfAbsent(t.usuario.organizationId, k -> new HashSet<>()).add(p.get("passKey"));
			return json(Response.Status.OK, true, null);
		}

		return json(Response.Status.NOT_FOUND, false, null);
	}

	private Response json(Response.Status status, boolean success, String result) {
		JsonObject body = new JsonObject();
		body.addProperty("success", success);
		if (result != null)
			body.addProperty("result", result);
		return newFixedLengthResponse(status, "application/json", body.toString());
	}

	public static void main(String[] args) throws Exception {
		WebAppStandIn s = new WebAppStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		for (int i = 1; i + 5 <= args.length; i += 5)
			s.addUsuario(args[i], args[i + 1], Integer.parseInt(args[i + 2]), Integer.parseInt(args[i + 3]), args[i + 4]);
		s.start();
		System.out.println("Web app stand-in on " + s.getUrl());
		Thread.currentThread().join();
	}
}
