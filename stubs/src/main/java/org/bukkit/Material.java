// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Material {
	NETHER_STAR, DIRT, IRON_HELMET;

	public static Material getMaterial(String name) {
		try { return valueOf(name); } catch (RuntimeException e) { return null; }
	}
}
