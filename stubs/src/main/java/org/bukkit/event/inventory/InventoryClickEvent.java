// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
	private final ItemStack current;
	private final boolean shift;
	/**
	 * Items are set by the caller; Bukkit reads them from the open view.
	 */
	public InventoryClickEvent(Inventory inventory, ItemStack cursor, ItemStack current, boolean shift) { super(inventory, cursor); this.current = current; this.shift = shift; }
	public ItemStack getCurrentItem() { return current; }
	public boolean isShiftClick() { return shift; }
}
