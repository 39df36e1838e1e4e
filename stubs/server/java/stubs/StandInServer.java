/*
 * Stand-in for the servers the game talks to, which can't be had here: the game service, the ad
 * control and ad services, the self-ads service and the promotion service. One small HTTP server
 * on 127.0.0.1:8080 (every host the code names maps there through stubs/hosts) answers each call
 * by path with a reply of the shape the app's reader expects, built with the app's own Mitr
 * classes. What it answers comes from the files in stubs/server/data, read on every request.
 * Each request is printed and kept, so tests can look at what the app sent.
 *
 * Tests and the start command use start() and stop(). To run it alone (from the project folder,
 * after mvn -B -q test-compile; an optional argument names another data folder):
 *   java -cp target/classes:target/test-classes:$(mvn -B -q -Dstyle.color=never dependency:build-classpath -Dmdep.outputFile=/dev/stdout) stubs.StandInServer
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydetix.struct.AddStructs;
import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrData;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	public static final int PORT = 8080;
	public static final File DATA = new File("stubs/server/data");

	/**
	 * One request as the stand-in saw it. A Mitr POST gives one per record, with its call name and
	 * decoded post data; a GET gives one with call and data null.
	 */
	public static class Request {
		public final String method;
		public final String path;
		public final String query;
		public final String call;
		public final MitrObject data;

		Request(String method, String path, String query, String call, MitrObject data) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.call = call;
			this.data = data;
		}

		public String param(String name) {
			return StandInServer.param(query, name);
		}

		public String toString() {
			return method + " " + path + (query == null ? "" : "?" + query)
					+ (call == null ? "" : "\n  " + call + " " + describe(data));
		}
	}

	private final File dir;
	private final List<Request> requests = new ArrayList<Request>();
	private HttpServer server;
	private ExecutorService executor;

	public StandInServer() {
		this(DATA);
	}

	public StandInServer(File dir) {
		this.dir = dir;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		new StandInServer(args.length > 0 ? new File(args[0]) : DATA).start();
		System.out.println("stand-in: listening on 127.0.0.1:" + PORT);
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/**
	 * The first request with this call name or path, waiting up to ten seconds for it; null if none
	 * came.
	 */
	public Request await(String callOrPath) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (requests) {
			while (true) {
				for (Request r : requests) {
					if (callOrPath.equals(r.call) || callOrPath.equals(r.path)) {
						return r;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				requests.wait(left);
			}
		}
	}

	private void log(Request r) {
		System.out.println("stand-in: " + r);
		synchronized (requests) {
			requests.add(r);
			requests.notifyAll();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		byte[] reply = null;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/HangmanService/service")) {
				reply = records(method, path, query, body, load("service.properties"));
			} else if (path.equals("/promotionService/service")) {
				reply = records(method, path, query, body, load("promo.properties"));
			} else {
				log(new Request(method, path, query, null, null));
				if (path.equals("/AdControlService/ser")) {
					String answer = "";
					for (String line : new String(file("adcontrol.txt"), StandardCharsets.UTF_8).split("\n")) {
						answer += line.startsWith("#") ? "" : line.trim();
					}
					reply = answer.getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/AdService/AdService")) {
					reply = MitrObject.toBytes(serviceAds(load("serviceads.properties")), null);
				} else if (path.startsWith("/AdService/img/")) {
					reply = file(path.substring("/AdService/img/".length()));
				} else if (path.equals("/AdService/imp")) {
					reply = new byte[0];
				} else if (path.equals("/AdService/click")) {
					reply = file("redirect.html");
				} else if (path.equals("/SelfAdService/ads")) {
					Properties p = load("selfads.properties");
					MitrVector v = new MitrVector();
					v.addElement(selfAds(p, "small"));
					v.addElement(images(p, "small"));
					reply = MitrObject.toBytes(v, null);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", "application/binary");
			ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			if (reply.length > 0) {
				ex.getResponseBody().write(reply);
			}
		}
		ex.close();
	}

	/**
	 * A Mitr POST: the body is MitrData records back to back; each gets a reply record with the
	 * same call name and id, and a demarcator ends the reply stream (ConnectionBase reads it so).
	 */
	private byte[] records(String method, String path, String query, byte[] body, Properties p) throws Throwable {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(body));
		while (din.available() > 0) {
			MitrData in = (MitrData) MitrObject.makeObject(din, null);
			String call = MitrString.toString(in.callName);
			MitrObject post = in.postByte.length == 0 ? null : MitrObject.makeObject(in.postByte, null);
			log(new Request(method, path, query, call, post));
			MitrData d = new MitrData();
			d.callName = in.callName;
			d.mobiletName = in.mobiletName;
			d.id = in.id;
			d.version = in.version;
			d.userId = in.userId.intValue() > 0 ? in.userId : new MitrInteger(Integer.parseInt(p.getProperty("userid")));
			d.jadId = in.jadId;
			d.type = new MitrInteger(0);
			d.serverDirective = new MitrInteger(MitrObject.SERVER_DIRECTIVES_NORMAL);
			d.byteArray = MitrObject.toBytes(reply(call, post, p), null);
			out.write(d.toBytes(null));
		}
		out.write(MitrObject.MITR_DS_DEMARCATOR);
		return out.toByteArray();
	}

	private MitrObject reply(String call, MitrObject post, Properties p) throws IOException {
		if (call.equals("ADS_CONTROL") && p.getProperty("ADS_CONTROL.tag") != null) {
			MitrVector v = new MitrVector();
			v.addElement(new MitrString(p.getProperty("ADS_CONTROL.tag")));
			v.addElement(new MitrString(p.getProperty("ADS_CONTROL.adsControl", "")));
			if (p.getProperty("ADS_CONTROL.adUrl") != null) {
				v.addElement(new MitrString(p.getProperty("ADS_CONTROL.adUrl")));
			}
			return v;
		} else if (call.equals("update")) {
			return update(p);
		} else if (call.equals("RES")) {
			String name = ((MitrVector) post).elementAt(0).toString();
			MitrVector v = new MitrVector();
			v.addElement(new MitrResource(name, "", file(p.getProperty("RES.image"))));
			return v;
		} else if ((call.equals("getNotificationData") || call.equals("getPopupData")) && p.getProperty(call + ".header") != null) {
			MitrVector v = new MitrVector();
			v.addElement(new MitrString(p.getProperty(call + ".header")));
			v.addElement(new MitrString(p.getProperty(call + ".message", "")));
			v.addElement(new MitrString(p.getProperty(call + ".link", "")));
			v.addElement(new MitrInteger(Integer.parseInt(p.getProperty(call + ".action"))));
			String image = p.getProperty(call + ".image");
			v.addElement(image == null ? null : new MitrResource(image, "", file(image)));
			return v;
		}
		return null;
	}

	private MitrHashtable update(Properties p) throws IOException {
		MitrHashtable h = new MitrHashtable();
		for (String key : new String[] { "FB_LIKE_POP_AFTER", "REVIEW_POPUP_COUNT", "GLOBAL_SCORE" }) {
			if (p.getProperty("update." + key) != null) {
				h.put(key, new MitrInteger(Integer.parseInt(p.getProperty("update." + key))));
			}
		}
		for (String key : new String[] { "FACEBOOK_LOGIN_TYPE", "URL_FB_LIKE", "FACEBOOK_PAGE_ID", "FACEBOOK_APP_ID",
				"FB_LOGIN_URL", "RES_TAG", "PUSH_EMAIL_ID" }) {
			if (p.getProperty("update." + key) != null) {
				h.put(key, new MitrString(p.getProperty("update." + key)));
			}
		}
		if (p.getProperty("update.NEW_SERVER_POPUP.tag") != null) {
			MitrVector popups = new MitrVector();
			for (String name : list(p, "update.NEW_SERVER_POPUP.popups", ",")) {
				MitrVector popup = new MitrVector();
				for (String field : new String[] { "message", "url", "title", "words" }) {
					popup.addElement(new MitrString(p.getProperty(name + "." + field, "")));
				}
				popups.addElement(popup);
			}
			MitrVector v = new MitrVector();
			v.addElement(new MitrString(p.getProperty("update.NEW_SERVER_POPUP.tag")));
			v.addElement(new MitrString(p.getProperty("update.NEW_SERVER_POPUP.breakCount")));
			v.addElement(popups);
			h.put("NEW_SERVER_POPUP", v);
		}
		if (p.getProperty("update.PRE_ADD.tag") != null) {
			Properties self = load("selfads.properties");
			MitrVector ads = new MitrVector();
			ads.addElement(selfAds(self, "prebundled"));
			ads.addElement(images(self, "prebundled"));
			ads.addElement(new MitrInteger(Integer.parseInt(p.getProperty("update.PRE_ADD.frequency"))));
			MitrVector v = new MitrVector();
			v.addElement(new MitrString(p.getProperty("update.PRE_ADD.tag")));
			v.addElement(ads);
			h.put("PRE_ADD", v);
		}
		return h;
	}

	private MitrVector serviceAds(Properties p) throws IOException {
		MitrVector v = new MitrVector();
		for (String name : list(p, "ads", ",")) {
			MitrAdStruct ad = new MitrAdStruct();
			ad.setType(p.getProperty(name + ".type"));
			ad.setAction(p.getProperty(name + ".action"));
			ad.actionInt = Integer.parseInt(p.getProperty(name + ".actionInt", "0"));
			ad.setAdId(p.getProperty(name + ".adId"));
			ad.setAdUrl(p.getProperty(name + ".adUrl"));
			ad.setContentId(p.getProperty(name + ".contentId"));
			ad.displayText = p.getProperty(name + ".displayText");
			ad.setImageName(p.getProperty(name + ".imageName"));
			ad.setImgUrl(p.getProperty(name + ".imgUrl"));
			ad.impClicks = new MitrVector();
			for (String url : list(p, name + ".impClicks", " ")) {
				ad.impClicks.addElement(new MitrString(url));
			}
			v.addElement(ad);
		}
		return v;
	}

	private MitrVector selfAds(Properties p, String list) {
		MitrVector v = new MitrVector();
		for (String name : list(p, list, ",")) {
			AddStructs ad = new AddStructs();
			ad.type = p.getProperty(name + ".type", "");
			ad.imageName = p.getProperty(name + ".imageName", "");
			ad.id = p.getProperty(name + ".id", "");
			ad.displayText = p.getProperty(name + ".displayText", "");
			ad.url = p.getProperty(name + ".url", "");
			ad.style = p.getProperty(name + ".style", "");
			ad.action = p.getProperty(name + ".action", "");
			ad.contentID = p.getProperty(name + ".contentID", "");
			ad.impressionsLeft = Integer.parseInt(p.getProperty(name + ".impressions", "1"));
			v.addElement(ad);
		}
		return v;
	}

	private MitrHashtable images(Properties p, String list) throws IOException {
		MitrHashtable h = new MitrHashtable();
		for (String name : list(p, list, ",")) {
			String image = p.getProperty(name + ".imageName", "");
			if (image.length() > 0) {
				h.put(image, new MitrResource(image, "", file(image)));
			}
		}
		return h;
	}

	private static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static List<String> list(Properties p, String key, String separator) {
		List<String> l = new ArrayList<String>();
		for (String s : p.getProperty(key, "").split(separator)) {
			if (s.trim().length() > 0) {
				l.add(s.trim());
			}
		}
		return l;
	}

	private Properties load(String name) throws IOException {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	private byte[] file(String name) throws IOException {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	/** Mitr objects as text for the log: vectors in [], tables in {}, resources by name and size. */
	public static String describe(MitrObject o) {
		if (o instanceof MitrVector) {
			MitrVector v = (MitrVector) o;
			StringBuilder b = new StringBuilder("[");
			for (int i = 0; i < v.size(); i++) {
				b.append(i > 0 ? ", " : "").append(describe(v.elementAt(i)));
			}
			return b.append("]").toString();
		} else if (o instanceof MitrHashtable) {
			MitrHashtable h = (MitrHashtable) o;
			TreeSet<String> keys = new TreeSet<String>();
			MitrVector kv = h.keyVector();
			for (int i = 0; i < kv.size(); i++) {
				keys.add(kv.elementAt(i).toString());
			}
			StringBuilder b = new StringBuilder("{");
			for (String k : keys) {
				b.append(b.length() > 1 ? ", " : "").append(k).append("=").append(describe(h.get(k)));
			}
			return b.append("}").toString();
		} else if (o instanceof MitrResource) {
			return ((MitrResource) o).getName() + "(" + ((MitrResource) o).getData().length + " bytes)";
		}
		return String.valueOf(o);
	}
}
