// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<String> permissions = new HashSet<>();
	public Player(String name) { this.name = name; }
	public String getName() { return name; }
	public PlayerInventory getInventory() { return inventory; }
	public void addPermission(String permission) { permissions.add(permission); }
	/**
	 * Only permissions added here count; Bukkit also grants operators and plugin.yml defaults.
	 */
	@Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
	@Override public void sendMessage(String message) { Bukkit.getServer().out.println(name + ": " + message); }
}
