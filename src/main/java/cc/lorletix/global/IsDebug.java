/*
 * Holds one constant flag, set to false, for other code to read as a debug switch.
 */
package cc.lorletix.global;

public interface IsDebug {
	
	public static final boolean isDebug = false;
}
