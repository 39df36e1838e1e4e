package com.weltalin.mitr.j2me.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydetix.listener.StructListener;
import com.sydetix.struct.ScoreStruct;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitStorageTest {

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

        again.deleteRecordObject("USERID");
        assertNull(open().getRecordObject("USERID"));
        assertEquals(1, ((MitrVector) open().getRecordObject("LAST")).size());
    }
}
