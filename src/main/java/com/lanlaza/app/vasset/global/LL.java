/*
 * Fixed log-level switches: debug and verbose are off, and info, warning and error are on.
 */
package com.lanlaza.app.vasset.global;

public class LL {
	private LL() {
	}

	public static final boolean D = false;
	public static final boolean V = false;
	public static final boolean I = true;
	public static final boolean W = true;
	public static final boolean E = true;
}
