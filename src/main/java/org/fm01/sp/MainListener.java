/*
 * Guards soul items, meaning stacks whose material matches soul.item and whose display name equals
 * soul.name ignoring case, against being dropped, picked up, or moved through other inventories,
 * and uses their count on death. With at least basic.losesouls souls a death removes that many,
 * and inventory and armor are saved in two maps keyed by player name and given back on respawn;
 * with fewer, the stack is removed and drops depend on basic.dropitems. On join, a player not yet
 * in the first-login list gets a starting stack unless already holding souls. Config is read on
 * every event, so a reload applies at once, and each handler prints a line instead of throwing.
 */
package org.fm01.sp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainListener implements Listener {

	/**
	 * Each list is indexed by slot so respawn puts every item back in the same slot; entries are
	 * added on death and removed on respawn.
	 */
	private HashMap<String,List<ItemStack>> playerItems = new HashMap<String,List<ItemStack>>();
	/**
	 * Always four entries, in the order helmet, chestplate, leggings, boots.
	 */
	private HashMap<String,List<ItemStack>> playerArmor = new HashMap<String,List<ItemStack>>();
	
	/**
	 * Cancelling keeps the soul in the player's inventory instead of throwing it out.
	 */
	@EventHandler
	public void onPlayerDrop(PlayerDropItemEvent e) {
		try {
			ItemStack item = e.getItemDrop().getItemStack();
			if (item==null) return;
			ItemMeta meta = item.getItemMeta();
			if (meta==null) return;
			String name = Main.cfg.getString("soul.name");
			// An unknown material name gives null, and the handler then leaves the event as it is.
			Material mat = Material.getMaterial(Main.cfg.getString("soul.item"));
			if (mat==null) return;
			String metaname = meta.getDisplayName();
			if (metaname==null) return;
			if (metaname.equalsIgnoreCase(name) && item.getType()==mat)
				e.setCancelled(true);
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onPlayerDrop");
		}
	}
	
	@EventHandler
	public void onSoulMove(InventoryClickEvent e) {
		try {
			// Views whose inventory is of type PLAYER are skipped; in others, any click carrying a
			// soul is cancelled, even on a slot in the player's own half.
			if (e.getInventory().getType()==InventoryType.PLAYER) return;
			// A shift-click moves the clicked slot's item, not the cursor's.
			ItemStack item = e.isShiftClick() ? e.getCurrentItem() : e.getCursor();
			if (item==null) return;
			ItemMeta meta = item.getItemMeta();
			if (meta==null) return;
			String name = Main.cfg.getString("soul.name");
			Material mat = Material.getMaterial(Main.cfg.getString("soul.item"));
			if (mat==null) return;
			String metaname = meta.getDisplayName();
			if (metaname==null) return;
			if (item.getType()==mat && metaname.equalsIgnoreCase(name))
				e.setCancelled(true);
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onSoulMove [1]");
		}
	}
	
	@EventHandler
	public void onSoulMove(InventoryMoveItemEvent e) {
		try {
			// Covers automated moves such as hoppers; only a move between two player inventories
			// is let through unchecked.
			if (e.getDestination().getType()==InventoryType.PLAYER && e.getSource().getType()==InventoryType.PLAYER) return;
			ItemStack item = e.getItem();
			if (item==null) return;
			ItemMeta meta = item.getItemMeta();
			if (meta==null) return;
			String name = Main.cfg.getString("soul.name");
			Material mat = Material.getMaterial(Main.cfg.getString("soul.item"));
			if (mat==null) return;
			String metaname = meta.getDisplayName();
			if (metaname==null) return;
			if (item.getType()==mat && metaname.equalsIgnoreCase(name))
				e.setCancelled(true);
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onSoulMove [2]");
		}
	}
	
	@EventHandler
	public void onSoulMove(InventoryDragEvent e) {
		try {
			if (e.getInventory().getType()==InventoryType.PLAYER) return;
			// During a drag the dragged stack sits on the cursor.
			ItemStack item = e.getCursor();
			if (item==null) return;
			ItemMeta meta = item.getItemMeta();
			if (meta==null) return;
			String name = Main.cfg.getString("soul.name");
			Material mat = Material.getMaterial(Main.cfg.getString("soul.item"));
			if (mat==null) return;
			String metaname = meta.getDisplayName();
			if (metaname==null) return;
			if (item.getType()==mat && metaname.equalsIgnoreCase(name))
				e.setCancelled(true);
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onSoulMove [3]");
		}
	}
	
	/**
	 * Cancelling leaves the soul on the ground, so a dropped soul cannot be collected by anyone.
	 */
	@EventHandler
	public void onPlayerPickup(PlayerPickupItemEvent e) {
		try {
			ItemStack item = e.getItem().getItemStack();
			if (item==null) return;
			ItemMeta meta = item.getItemMeta();
			if (meta==null) return;
			String name = Main.cfg.getString("soul.name");
			Material mat = Material.getMaterial(Main.cfg.getString("soul.item"));
			if (mat==null) return;
			String metaname = meta.getDisplayName();
			if (metaname==null) return;
			if (metaname.equalsIgnoreCase(name) && item.getType()==mat)
				e.setCancelled(true);
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onPlayerPickup");
		}
	}
	
	/**
	 * Only the first soul stack found counts. With losesouls 2: a stack of 5 becomes 3, a stack of
	 * 2 is cleared, and in both cases inventory is kept; a stack of 1 is cleared and the player
	 * dies normally.
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		try {
			Material material_soul = Material.getMaterial(Main.cfg.getString("soul.item"));
			if (material_soul==null) return;
			String name = Main.cfg.getString("soul.name");
			Player p = e.getEntity();
			for (int i=0;i<p.getInventory().getSize();i++) {
				ItemStack item;
				if ((item=p.getInventory().getItem(i))!=null)
					if (item.getType()==material_soul)
						if (item.getItemMeta().getDisplayName()!=null)
							if (item.getItemMeta().getDisplayName().equalsIgnoreCase(name)) {
								int lose = Main.cfg.getInt("basic.losesouls");
								if (item.getAmount()>=lose) {
									// An exact match clears the slot outright rather than leaving
									// a zero-size stack.
									if (item.getAmount()==lose)
										p.getInventory().setItem(i, null);
									else
										item.setAmount(item.getAmount()-lose);
									// Inventory and armor are kept and given back on respawn
									List<ItemStack> items = new ArrayList<ItemStack>();
									// The snapshot is taken after the slot change above, so the
									// restored inventory holds the reduced souls.
									for(int o=0;o<p.getInventory().getSize();o++){
										items.add(p.getInventory().getItem(o));
									}
									playerItems.put(p.getName(), items);
									List<ItemStack> armor = new ArrayList<ItemStack>();
									armor.add(p.getInventory().getHelmet());
									armor.add(p.getInventory().getChestplate());
									armor.add(p.getInventory().getLeggings());
									armor.add(p.getInventory().getBoots());
									playerArmor.put(p.getName(), armor);
									// With drops cleared nothing lands on the ground, so the saved
									// items aren't also lying where the player died.
									e.getDrops().clear();
									return;
								} else {
									// Fewer souls than losesouls: the whole stack goes, and
									// basic.dropitems decides whether everything else drops.
									p.getInventory().setItem(i, null);
									if (!Main.cfg.getBoolean("basic.dropitems"))
										e.getDrops().clear();
									return;
								}
							}
			}
			// Reached only when no soul stack was found; drops follow the same dropitems setting.
			if (!Main.cfg.getBoolean("basic.dropitems"))
				e.getDrops().clear();
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onPlayerDeath");
		}
	}
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e) {
		try {
			Player p = e.getPlayer();
			if (playerItems.containsKey(p.getName())){
				List<ItemStack> items=playerItems.get(p.getName());
				// Null slots are skipped, so anything the player got at those slots on respawn
				// stays.
				for(int i=0;i<items.size();i++){
					ItemStack item=items.get(i);
					if (item!=null)
						p.getInventory().setItem(i, item);
				}
				playerItems.remove(p.getName());
				// An armor entry always exists here because onPlayerDeath puts both maps together;
				// armor is set even when null, which empties that slot.
				List<ItemStack> armor=playerArmor.get(p.getName());
				p.getInventory().setHelmet(armor.get(0));
				p.getInventory().setChestplate(armor.get(1));
				p.getInventory().setLeggings(armor.get(2));
				p.getInventory().setBoots(armor.get(3));
				playerArmor.remove(p.getName());
			}
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onPlayerRespawn");
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		// Done before the try, so a player already listed is skipped without reading any item.
		if (Main.checkFirstLogin(e.getPlayer().getName()))
			return;
		try {
			Material material_soul = Material.getMaterial(Main.cfg.getString("soul.item"));
			if (material_soul==null) return;
			String name = Main.cfg.getString("soul.name");
			Player p = e.getPlayer();
			// A player who already holds souls is only recorded, with no second stack.
			for (int i=0;i<p.getInventory().getSize();i++) {
				ItemStack item = p.getInventory().getItem(i);
				if (item==null) continue;
				if (item.getType().equals(material_soul))
					if (item.getItemMeta().getDisplayName()!=null)
						if (item.getItemMeta().getDisplayName().equalsIgnoreCase(name)) {
							Main.addFirstLogin(p.getName());
							return;
						}
			}
			// The default startwith is 9.
			int start = Main.cfg.getInt("basic.startwith");
			ItemStack soul = new ItemStack(material_soul, start);
			ItemMeta meta = soul.getItemMeta();
			meta.setDisplayName(name);
			List<String> lore = new ArrayList<String>();
			String lore1 = Main.cfg.getString("soul.lore.firstline");
			String lore2 = Main.cfg.getString("soul.lore.secondline");
			String lore3 = Main.cfg.getString("soul.lore.thirdline");
			String lore4 = Main.cfg.getString("soul.lore.forthline");
			String lore5 = Main.cfg.getString("soul.lore.fifthline");
			if (lore1!=null)
				lore.add(lore1);		
			if (lore2!=null)
				lore.add(lore2);
			if (lore3!=null)
				lore.add(lore3);
			if (lore4!=null)
				lore.add(lore4);
			if (lore5!=null)
				lore.add(lore5);
			meta.setLore(lore);
			soul.setItemMeta(meta);
			p.getInventory().setItem(p.getInventory().firstEmpty(), soul);
			// Recording comes last, so if an earlier step throws, the name isn't listed and the
			// next join tries again.
			Main.addFirstLogin(p.getName());
		} catch (Exception err) {
			System.out.println("[SoulPoint] ERROR in > onPlayerJoin");
		}
	}
	
}
