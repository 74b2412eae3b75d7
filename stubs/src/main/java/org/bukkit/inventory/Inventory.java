// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final InventoryType type;
	public Inventory(InventoryType type) { this.type = type; }
	public InventoryType getType() { return type; }
}
