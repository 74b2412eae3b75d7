/*
 * Runs on the repeating timer set up in onEnable and hands out at most one soul gain per player
 * each in-game morning. For each world whose time lies strictly between time.min and time.max,
 * players not on the data list get their soul stack raised by basic.addperday, or a new single
 * soul if they hold none, and are then listed so later runs in the same window skip them. Outside
 * the window, every player in that world is taken off the list, which readies them for the next
 * morning.
 */
package org.fm01.sp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class MorningUpdateTask extends BukkitRunnable {

	@Override
	public void run() {
		for (World world : Bukkit.getServer().getWorlds()) {
			long time = world.getTime();
			int min_time = Main.cfg.getInt("time.min");
			int max_time = Main.cfg.getInt("time.max");
			// Both bounds are exclusive: with defaults 0 and 2000, times 0 and 2000 fall outside,
			// and a run then clears the list.
			if (time > min_time && time < max_time) {
				Iterator<Player> players = world.getPlayers().iterator();
				nextPlayer: while (players.hasNext()) {
					Player p = players.next();
					if (Main.containsPlayer(p.getName()))
						continue;
					Material material_soul = Material.getMaterial(Main.cfg.getString("soul.item"));
					String name = Main.cfg.getString("soul.name");
					for (int i=0;i<p.getInventory().getSize();i++) {
						ItemStack item = p.getInventory().getItem(i);
						if (item==null)
							continue;
						if (item.getType().equals(material_soul))
							if (item.getItemMeta().getDisplayName()!=null)
								if (item.getItemMeta().getDisplayName().equalsIgnoreCase(name)) {
									int amount = item.getAmount();
									int max = Main.cfg.getInt("soul.normalamount");
									// Premium is checked after VIP, so a player holding both gets
									// the premium cap; the defaults are 10, 15 and 20.
									if (p.hasPermission("soulpoint.vipamount"))
										max = Main.cfg.getInt("soul.vipamount");
									if (p.hasPermission("soulpoint.premiumamount"))
										max = Main.cfg.getInt("soul.premiumamount");
									// Compared before adding: with max 10 and addperday 1, 9
									// becomes 10, and the next run skips the player without
									// listing them, so they are checked again on every run.
									if (amount>=max)
										continue nextPlayer;
									item.setAmount(amount+Main.cfg.getInt("basic.addperday"));
									Main.addPlayer(p.getName());
									continue nextPlayer;
								}
					}
					// No soul stack found, so a new stack of one is built with the same name and
					// lore as on join.
					ItemStack soul = new ItemStack(material_soul, 1);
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
					// firstEmpty gives -1 when full; the name then stays off the list, so the
					// message is sent again on each run during the window.
					if (p.getInventory().firstEmpty()==-1) {
						p.sendMessage(Main.cfg.getString("messages.fullinv"));
					} else {
						p.getInventory().setItem(p.getInventory().firstEmpty(), soul);
						Main.addPlayer(p.getName());
					}
				}
			} else {
				for (Player p : world.getPlayers()) {
					// removePlayer returns false at once for players who aren't listed.
					Main.removePlayer(p.getName());
				}
			}
		}
	}
	
}
