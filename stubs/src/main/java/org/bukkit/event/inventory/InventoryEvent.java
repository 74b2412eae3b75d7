// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class InventoryEvent extends Event {
	private final Inventory inventory;
	private final ItemStack cursor;
	protected InventoryEvent(Inventory inventory, ItemStack cursor) { this.inventory = inventory; this.cursor = cursor; }
	/**
	 * Returns the passed inventory; Bukkit returns the view's top inventory.
	 */
	public Inventory getInventory() { return inventory; }
	public ItemStack getCursor() { return cursor; }
}
