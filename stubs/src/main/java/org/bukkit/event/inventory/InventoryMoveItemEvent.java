// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event {
	private final Inventory source, destination;
	private final ItemStack item;
	public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination) { this.source = source; this.item = item; this.destination = destination; }
	public Inventory getSource() { return source; }
	public Inventory getDestination() { return destination; }
	/**
	 * Returns the stored stack itself; Bukkit returns a clone.
	 */
	public ItemStack getItem() { return item; }
}
