/*
 * Looks up the version string for a mobilet by its name.
 */
package com.weltalin.mitr.framework.storage;

public interface MobiletResolver {

	public String getMobiletVersion(String mobiletName);

}
