/*
 * Lists the three direction values in, out and inout, with no other behavior.
 */
package com.fenralia.astah.extension.sysml.util;

public enum SysMLUtil$FLOW_DIRECTION {
	in, out, inout
}
