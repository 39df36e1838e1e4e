/*
 * Round-trips Mitr structures through toBytes and MitrObject.makeObject. The cases are a vector
 * with a null entry and one object referenced twice, a hashtable whose ScoreStruct is rebuilt
 * through an InitStorage and its StructListener, and the same struct read with no helper. A last
 * case checks MitrString equality against null.
 */
package com.weltalin.mitr.framework.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sydetix.struct.ScoreStruct;
import com.weltalin.mitr.j2me.framework.InitStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MitrObjectTest {

    /**
     * An InitStorage for the Hangman store; passed to toBytes and makeObject, it supplies the
     * StructListener the test relies on to turn struct records back into ScoreStruct objects.
     */
    private InitStorage helper() {
        return new InitStorage(RuntimeEnvironment.getApplication(), "Hangman",
                new com.sydetix.listener.StructListener(), "com.sydetix.hangman.spanish.StoreProvider");
    }

    @Test
    public void vectorKeepsNullsAndSharedReferencesAndEndsAtTheDemarcator() throws Throwable {
        MitrVector shared = new MitrVector();
        shared.addElement(new MitrInteger(7));
        MitrVector v = new MitrVector();
        v.addElement(null);
        v.addElement(shared);
        v.addElement(shared);
        v.addElement(new MitrString("CASA"));
        // A null helper is enough here because no struct is involved.
        byte[] bytes = v.toBytes(null);
        assertEquals(MitrObject.MITR_DS_DEMARCATOR, bytes[bytes.length - 1]);

        // An extra demarcator after the encoded vector shows that makeObject stops at the vector's
        // own end: exactly one byte must stay unread.
        byte[] followed = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, followed, 0, bytes.length);
        followed[bytes.length] = MitrObject.MITR_DS_DEMARCATOR;
        java.io.DataInputStream din = new java.io.DataInputStream(new java.io.ByteArrayInputStream(followed));
        MitrVector back = (MitrVector) MitrObject.makeObject(din, null);
        assertEquals(1, din.available());
        assertEquals(4, back.size());
        assertNull(back.elementAt(0));
        // The two slots that held one vector must come back as one object, not two equal copies.
        assertSame(back.elementAt(1), back.elementAt(2));
        assertEquals(7, ((MitrInteger) ((MitrVector) back.elementAt(1)).elementAt(0)).intValue());
        assertEquals("CASA", back.elementAt(3).toString());
    }

    @Test
    public void structInAHashtableIsRebuiltThroughStructListener() throws Throwable {
        ScoreStruct score = new ScoreStruct();
        score.Total_Games_Played = 3;
        score.score = 18;
        MitrHashtable table = new MitrHashtable();
        table.put("Kids", score);
        // The same struct under two keys, to check that shared references also survive inside
        // tables.
        table.put("again", score);
        InitStorage ms = helper();

        MitrHashtable back = (MitrHashtable) MitrObject.makeObject(table.toBytes(ms), ms);
        ScoreStruct read = (ScoreStruct) back.get("Kids");
        assertEquals(3, read.Total_Games_Played);
        assertEquals(18, read.score);
        assertSame(read, back.get("again"));
        // An absent key reads as null; the two puts give two keys, and they come back as
        // MitrString objects.
        assertNull(back.get("missing"));
        assertEquals(2, back.keyVector().size());
        assertTrue(back.keyVector().elementAt(0) instanceof MitrString);
    }

    @Test
    public void structWithoutAHelperComesBackAsItsVector() throws Throwable {
        ScoreStruct score = new ScoreStruct();
        score.Total_Games_Win = 2;
        // With no helper there is no listener to rebuild ScoreStruct, so the record decodes as the
        // plain vector of its fields, with Total_Games_Win read at index 2.
        MitrObject back = MitrObject.makeObject(score.toBytes(null), null);
        assertEquals(2, ((MitrInteger) ((MitrVector) back).elementAt(2)).intValue());
    }

    @Test
    public void aStringIsNotEqualToANullString() {
        assertFalse(new MitrString("CASA").equals((MitrString) null));
    }
}
