// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
	public InventoryClickEvent(Inventory inventory, ItemStack cursor) { super(inventory, cursor); }
}
