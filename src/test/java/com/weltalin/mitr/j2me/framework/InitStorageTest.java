/*
 * Checks storage in three areas. Records of an integer, a vector and a hashtable holding a
 * ScoreStruct, written through one InitStorage, are read back by new instances and deleted by key,
 * including keys with URI separator characters. StorageManager must store only the requested slice
 * of a byte array, and J2METextVectorUtil must recover after a text vector that is cut off.
 */
package com.weltalin.mitr.j2me.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydetix.listener.StructListener;
import com.sydetix.struct.ScoreStruct;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.storage.StorageManager;
import com.weltalin.mitr.utils.J2METextVectorUtil;
import com.weltalin.mitr.utils.TextVectorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class InitStorageTest {

    /**
     * Each call makes a new InitStorage over the same store name and provider, so a read through a
     * fresh instance checks what the store holds, not state kept by the writer.
     */
    private InitStorage open() {
        return new InitStorage(RuntimeEnvironment.getApplication(), "Hangman", new StructListener(),
                "com.sydetix.hangman.spanish.StoreProvider");
    }

    @Test
    public void recordsOfEachKindAreReadBackByANewStorageAndDeleted() {
        InitStorage os = open();
        MitrVector words = new MitrVector();
        words.addElement(new MitrString("Kids"));
        ScoreStruct score = new ScoreStruct();
        score.Total_Games_Win = 5;
        MitrHashtable scores = new MitrHashtable();
        scores.put("Kids", score);
        os.addRecords("USERID", new MitrInteger(42));
        os.addRecords("LAST", words);
        os.addRecords("SCORES", scores);

        InitStorage again = open();
        assertEquals(42, ((MitrInteger) again.getRecordObject("USERID")).intValue());
        assertEquals("Kids", ((MitrVector) again.getRecordObject("LAST")).elementAt(0).toString());
        MitrHashtable read = (MitrHashtable) again.getRecordObject("SCORES");
        assertEquals(5, ((ScoreStruct) read.get("Kids")).Total_Games_Win);

        // Deleting USERID must leave the other records, so LAST still holds its one word.
        again.deleteRecordObject("USERID");
        assertNull(open().getRecordObject("USERID"));
        assertEquals(1, ((MitrVector) open().getRecordObject("LAST")).size());

        // Keys with URI separators are deleted by their own key.
        os.addRecords("a/b#c", new MitrInteger(1));
        // A key that is a prefix of a/b#c, to catch a delete that treats / or # as URI structure
        // and removes the wrong record.
        os.addRecords("a", new MitrInteger(2));
        again.deleteRecordObject("a/b#c");
        assertNull(open().getRecordObject("a/b#c"));
        assertEquals(2, ((MitrInteger) open().getRecordObject("a")).intValue());
    }

    @Test
    public void onlyTheGivenSliceOfDataIsStored() {
        StorageManager store = new StorageManager(RuntimeEnvironment.getApplication().getContentResolver());
        // Offset 1, length 2 of {1, 2, 3, 4} is {2, 3}.
        store.addDataRecords("Hangman", "SLICE", new byte[] { 1, 2, 3, 4 }, 1, 2);
        assertArrayEquals(new byte[] { 2, 3 }, store.getRecordByteArray("Hangman", "SLICE"));
    }

    @Test
    public void aTextFileCutInsideAVectorDoesNotSpoilTheNextOne() throws Exception {
        TextVectorUtil util = new J2METextVectorUtil();
        // The first list has no closing </Vector> line, so it may throw. Either way, the next call
        // must parse its own complete vector.
        try {
            util.getTextVector(new Vector(Arrays.asList("<Vector>\n", "<Element>\n", "uno\n", "</Element>\n")));
        } catch (Exception expected) {
        }
        MitrVector read = util.getTextVector(new Vector(Arrays.asList("<Vector>\n", "<Element>\n", "dos\n", "</Element>\n", "</Vector>\n")));
        assertEquals("dos", read.elementAt(0).toString());
    }
}
