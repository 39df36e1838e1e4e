/*
 * Drives the client network classes directly. URLConnectionThread gets a batch of EventData
 * requests and a hand-built reply stream, HttpStream gets raw chunked HTTP text,
 * MobiletURLResolver gets a Config, and some connections post to a local HttpServer that answers
 * every post with an error. Replies reach delivered through the NetworkDataCallBacks given to
 * GPRSConnection, and posts counts the posts the local server receives. Both are fields so the
 * lambdas and anonymous classes can reach them.
 */
package com.weltalin.mitr.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.weltalin.mitr.framework.ds.MitrData;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.Config;
import com.weltalin.mitr.j2me.framework.InitNetWork;
import com.weltalin.mitr.j2me.framework.MobiletURLResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The reply stream the stand-in writes: records back to back, matched by id, ended by a demarcator;
 * and the addresses, chunks and connections that carry requests and replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseFramingTest {
    /**
     * Copy-on-write because callbacks can add from connection threads while the test thread polls
     * contains().
     */
    final List<EventData> delivered = new CopyOnWriteArrayList<EventData>();
    final AtomicInteger posts = new AtomicInteger();

    @Test
    public void repliesReachTheirRequestsByIdAndTheDemarcatorEndsTheStream() throws Throwable {
        GPRSConnection parent = new GPRSConnection(new NetworkDataCallBacks() {
            public void canceledGprsData(EventData e) {
            }

            public void recdGprsData(EventData e) {
                delivered.add(e);
            }
        }, null);
        parent.setIDs(7, 1, 1);
        URLConnectionThread connection = new URLConnectionThread(parent, "http://service.example:8080/", false);
        EventData control = request("ADS_CONTROL");
        EventData update = request("update");
        EventData unanswered = request("upgrade");
        MitrVector batch = new MitrVector();
        batch.addElement(control);
        batch.addElement(update);
        batch.addElement(unanswered);
        // send and getRequests(-1) put the three requests in flight, as a real post would, so each
        // reply record can be matched to its request by id.
        connection.send(batch);
        connection.getRequests(-1);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Replies come out of order, update before control, to show matching is by id and not by
        // position. The third reply sits after the demarcator, so it must not be read.
        body.write(reply(update, new MitrString("table")));
        body.write(reply(control, new MitrString("Self")));
        body.write(MitrObject.MITR_DS_DEMARCATOR);
        body.write(reply(unanswered, null));
        connection.processResponseStream(new DataInputStream(new ByteArrayInputStream(body.toByteArray())), true);

        // Two deliveries, in stream order; the record after the demarcator is not delivered.
        assertEquals(2, delivered.size());
        assertEquals(update, delivered.get(0));
        assertEquals("table", MitrObject.makeObject(update.byteData, null).toString());
        // serverDirective is taken from the reply record, where reply() sets it to 1.
        assertEquals(1, update.serverDirective);
        assertEquals("Self", MitrObject.makeObject(control.byteData, null).toString());
        // A request left without a reply is failed when the connection ends.
        connection.stopThread();
        // Index 2, because the two answered requests were delivered first.
        assertEquals(unanswered, delivered.get(2));
        assertEquals(EventData.CONNECTION_TIMEOUT, unanswered.serverDirective);
    }

    @Test
    public void aChunkSizeWithAnExtensionKeepsAllItsDigits() throws Throwable {
        // Chunk size 1a is hex for 26, the length of the alphabet. The ;name=x extension after it
        // must be dropped without losing digits, and the 0 chunk ends the body.
        String body = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "1a;name=x\r\nabcdefghijklmnopqrstuvwxyz\r\n0\r\n\r\n";
        HttpStream in = new HttpStream(new DataInputStream(new ByteArrayInputStream(body.getBytes())));
        StringBuilder read = new StringBuilder();
        // read() gives -1 once the final chunk is reached.
        for (int b = in.read(); b != -1; b = in.read())
            read.append((char) b);
        assertEquals("abcdefghijklmnopqrstuvwxyz", read.toString());
    }

    @Test
    public void aSecureRequestGoesToTheConfiguredSecureAddress() {
        MobiletURLResolver resolver = new MobiletURLResolver();
        Config config = new Config();
        config.IP = "http://service.example:8080";
        config.URLPath = "/service";
        resolver.setConfig(config);
        EventData e = request("update");
        e.isSecure = true;
        // With isSecure set, the resolver must not build the URL from config.IP; the expected
        // value is the secure address with the same URLPath.
        assertEquals("https://192.168.101.22:8443/service", resolver.getURL(e));
    }

    @Test(timeout = 20000)
    public void errorAnswersGiveTheirPooledConnectionBack() throws Throwable {
        HttpServer server = failingServer();
        try {
            URLConnectionThread connection = new URLConnectionThread(parent(), url(server), false);
            for (int i = 0; i < 3; i++) {
                MitrVector batch = new MitrVector();
                batch.addElement(request("update"));
                connection.send(batch);
                // False for a 500 answer; each pass sends a fresh batch on the same connection
                // object.
                assertFalse(connection.setupConnection());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test(timeout = 20000)
    public void anUndecidedModeProbesTheServerAndThenSendsTheRequest() throws Throwable {
        final HttpServer server = failingServer();
        GPRSConnection parent = new GPRSConnection(new NetworkDataCallBacks() {
            public void canceledGprsData(EventData e) {
            }

            public void recdGprsData(EventData e) {
                delivered.add(e);
            }
        }, new URLResolver() {
            public String getURL(EventData e) {
                return url(server);
            }

            public String getDefaultURL() {
                return url(server);
            }
        });
        parent.setIDs(7, 1, 1);
        // The mode is left undecided, so the first send has to probe before the request goes out;
        // posts then counts both.
        parent.setConnectionType(GPRSConnection.NETWORK_UNDECIDED, null);
        parent.setTcpAddress("127.0.0.1:1");
        parent.start();
        EventData update = request("update");
        try {
            parent.send(update);
            // Polls every 50 ms until the request comes back through recdGprsData; the test
            // timeout bounds the wait.
            while (!delivered.contains(update))
                Thread.sleep(50);
            // The probe, then the request itself.
            assertEquals(2, posts.get());
        } finally {
            parent.stopThread();
            server.stop(0);
        }
    }

    /** Answers every post with status 500 and a body. */
    HttpServer failingServer() throws Exception {
        // Gives InitNetWork its context before any connection is made, for every test that starts
        // this server.
        InitNetWork.activity = RuntimeEnvironment.getApplication();
        // Port 0 asks the system for a free port, which url() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            posts.incrementAndGet();
            // The request body is drained before answering, so the client's post completes.
            x.getRequestBody().readAllBytes();
            // The declared length 4 matches the body busy.
            x.sendResponseHeaders(500, 4);
            x.getResponseBody().write("busy".getBytes());
            x.close();
        });
        server.start();
        return server;
    }

    String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    GPRSConnection parent() {
        GPRSConnection parent = new GPRSConnection(null, null);
        parent.setIDs(7, 1, 1);
        return parent;
    }

    EventData request(String call) {
        // A new EventData per call, so each in-flight request is a distinct object that delivered
        // can be checked against.
        EventData e = new EventData(EventData.EVENT_GPRS_DATA, "Hangman");
        e.callName = call;
        e.requestType = 1;
        e.connectionCount = 1;
        return e;
    }

    /**
     * Builds one reply record for a request: the same call name and id so the connection can match
     * it, type 0, serverDirective 1, and the payload encoded with toBytes. A null payload still
     * encodes, as the unanswered reply shows.
     */
    byte[] reply(EventData request, MitrObject data) throws Throwable {
        MitrData d = new MitrData();
        d.callName = new MitrString(request.callName);
        d.id = new MitrInteger(request.id);
        d.type = new MitrInteger(0);
        d.serverDirective = new MitrInteger(1);
        d.byteArray = MitrObject.toBytes(data, null);
        return d.toBytes(null);
    }
}
