/*
 * Callback the network layer uses to rebuild a struct from its vector and to report an interrupted
 * connection for an event.
 */
package com.weltalin.mitr.j2me.framework;

import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.network.EventData;

public interface NetworkCallback {
	public MitrStruct makeStruct(int id, MitrVector vector);

	public void connectionInterrupt(EventData data);

}
