/*
 * Single-method callback that hands an EventData to whatever implements it.
 */
package com.weltalin.mitr.framework.network;

public interface AdCallback {
    void rcvdAdData(EventData data);
}
