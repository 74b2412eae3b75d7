// Stand-in for the Bukkit server API.
package org.bukkit;

public final class Bukkit {
	private static Server server;
	public static Server getServer() { return server; }
	static void setServer(Server s) { server = s; }
}
