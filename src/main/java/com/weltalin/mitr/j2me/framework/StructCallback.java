/*
 * Builds a MitrStruct from an integer id and a MitrVector.
 */
package com.weltalin.mitr.j2me.framework;

import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;

public interface StructCallback {
	public MitrStruct makeStruct(int id, MitrVector vector);

}
