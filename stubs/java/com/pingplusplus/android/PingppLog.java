// Stand-in for the Ping++ payment SDK's PingppLog (not served): the debug-log switch.
package com.pingplusplus.android;

public class PingppLog {

	public static boolean DEBUG = false;
}
