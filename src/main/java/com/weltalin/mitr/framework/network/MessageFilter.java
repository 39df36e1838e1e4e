/*
 * Predicate deciding whether a queued MitrObject matches in MessageBase lookups.
 */
package com.weltalin.mitr.framework.network;

import com.weltalin.mitr.framework.ds.MitrObject;

public interface MessageFilter {
	public boolean test (MitrObject data);
}
