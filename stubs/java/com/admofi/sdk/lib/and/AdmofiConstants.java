package com.admofi.sdk.lib.and;

/**
 * Stand-in for the Admofi ad SDK's settings: only the timeout AdmofiHelper sets.
 */
public class AdmofiConstants {
	public static int CONNECTION_TIMEOUT = 0;
}
