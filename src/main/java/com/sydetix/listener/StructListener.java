/*
 * Builds typed struct objects from raw field vectors for the StructCallback interface, choosing
 * the class by numeric struct code. Codes 1010, 101, 11, 116 and 10 map to five struct classes,
 * and any other code yields null. The mapping is identical to NetworkListener.makeStruct, so a
 * code added in one place is not known to the other.
 */
package com.sydetix.listener;

import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.StructCallback;
import com.sydetix.struct.AddStructs;
import com.sydetix.struct.HangManWord;
import com.sydetix.struct.MyThemeStruct;
import com.sydetix.struct.ScoreDetailStruct;
import com.sydetix.struct.ScoreStruct;

public class StructListener implements StructCallback {

    // Maps the server's struct type codes to the matching struct classes
    @Override
    public MitrStruct makeStruct(int structCode, MitrVector fieldVector) {

        if (structCode == 1010) {
            return new HangManWord(fieldVector);
        } else if (structCode == 101) {
            return new ScoreStruct(fieldVector);
        } else if (structCode == 11) {
            return new ScoreDetailStruct(fieldVector);
        } else if (structCode == 116) {
            return new MyThemeStruct(fieldVector);
        } else if (structCode == 10) {
              return new AddStructs(fieldVector);
        }  else {
            return null;
        }
    }

}
