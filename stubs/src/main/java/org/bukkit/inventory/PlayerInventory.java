// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
	/**
	 * Only 36 storage slots; Bukkit's player inventory also indexes armor at slots 36 to 39.
	 */
	private final ItemStack[] slots = new ItemStack[36];
	private ItemStack helmet, chestplate, leggings, boots;
	public PlayerInventory() { super(InventoryType.PLAYER); }
	public int getSize() { return slots.length; }
	public ItemStack getItem(int index) { return slots[index]; }
	public void setItem(int index, ItemStack item) { slots[index] = item; }
	public int firstEmpty() { return Arrays.asList(slots).indexOf(null); }
	public ItemStack getHelmet() { return helmet; }
	public ItemStack getChestplate() { return chestplate; }
	public ItemStack getLeggings() { return leggings; }
	public ItemStack getBoots() { return boots; }
	public void setHelmet(ItemStack item) { helmet = item; }
	public void setChestplate(ItemStack item) { chestplate = item; }
	public void setLeggings(ItemStack item) { leggings = item; }
	public void setBoots(ItemStack item) { boots = item; }
}
