/*
 * Attribute resource ids as integer constants, in an abstract class so it cannot be instantiated
 * directly.
 */
package app.resources.ids;

public abstract class AttrIds {
	public static final int elevation = 2130969023;
	
	/**
	 * Assigned in the static block, so it is not a compile-time constant: callers read it at run
	 * time, and it cannot be a switch case label.
	 */
	public static final int drawerLayoutStyle;
	
	public static final int font = 2130969122;
	public static final int fontProviderAuthority = 2130969124;
	public static final int fontProviderCerts = 2130969125;
	public static final int fontProviderFetchStrategy = 2130969126;
	public static final int fontProviderFetchTimeout = 2130969127;
	public static final int fontProviderPackage = 2130969128;
	public static final int fontProviderQuery = 2130969129;
	public static final int fontStyle = 2130969131;
	public static final int fontVariationSettings = 2130969132;
	public static final int fontWeight = 2130969133;
	public static final int ttcIndex = 2130969808;
	
	public static final int alpha = 2130968623;

	static {
		drawerLayoutStyle = 2130969014;
	}
}
