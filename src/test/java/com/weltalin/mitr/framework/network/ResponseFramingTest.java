package com.weltalin.mitr.framework.network;

import static org.junit.Assert.assertEquals;

import com.weltalin.mitr.framework.ds.MitrData;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/** The reply stream the stand-in writes: records back to back, matched by id, ended by a demarcator. */
public class ResponseFramingTest {
    final List<EventData> delivered = new ArrayList<EventData>();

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
        connection.send(batch);
        connection.getRequests(-1);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(reply(update, new MitrString("table")));
        body.write(reply(control, new MitrString("Self")));
        body.write(MitrObject.MITR_DS_DEMARCATOR);
        body.write(reply(unanswered, null));
        connection.processResponseStream(new DataInputStream(new ByteArrayInputStream(body.toByteArray())), true);

        assertEquals(2, delivered.size());
        assertEquals(update, delivered.get(0));
        assertEquals("table", MitrObject.makeObject(update.byteData, null).toString());
        assertEquals(1, update.serverDirective);
        assertEquals("Self", MitrObject.makeObject(control.byteData, null).toString());
        // A request left without a reply is failed when the connection ends.
        connection.stopThread();
        assertEquals(unanswered, delivered.get(2));
        assertEquals(EventData.CONNECTION_TIMEOUT, unanswered.serverDirective);
    }

    EventData request(String call) {
        EventData e = new EventData(EventData.EVENT_GPRS_DATA, "Hangman");
        e.callName = call;
        e.requestType = 1;
        e.connectionCount = 1;
        return e;
    }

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
