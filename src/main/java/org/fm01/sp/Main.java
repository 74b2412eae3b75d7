/*
 * Keeps two plain-text name lists under plugins/SoulPoints, one name per line, matched without
 * regard to case. The firstlogin list marks players already handled on join, and the data list
 * marks players who got their soul during the current morning window. The config is loaded into a
 * static field when the class loads and is read by the listener and the timer task through
 * Main.cfg. onEnable fills in defaults, registers the listener and starts the task, and the
 * soulreload command reloads that shared config from disk.
 */
package org.fm01.sp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * The path is relative to the server's working directory, and the field is static so other
	 * classes can read it without a plugin instance.
	 */
	public static File cfg_file = new File("plugins/SoulPoints", "config.yml");
	public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(cfg_file);
	
	public static File database = new File("plugins/SoulPoints", "data.ppdb");
	public static File firstLogin = new File("plugins/SoulPoints", "firstlogin.ppdb");

	/**
	 * A null or existing file is left alone; errors are printed, not thrown, so callers go on and
	 * meet any failure in their own try block.
	 */
	public static void checkFile(File file) {
		try {
			if (file==null) return;
			if (file.exists()) return;
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false both when the name is already listed and when the write fails.
	 */
	public static boolean addFirstLogin(String name) {
		if (checkFirstLogin(name))
			return false;
		checkFile(firstLogin);
		try {
			// Append mode (true) keeps every earlier name and adds this one as a new line.
			FileWriter writer = new FileWriter(firstLogin, true);
			BufferedWriter bw = new BufferedWriter(writer);
			bw.write(name);
			bw.newLine();
			bw.close();
			writer.close();
			return true;
		} catch (Exception e) {
			System.out.println("[SoulPoints] ERRROR in > addFirstLogin");
			return false;
		}
	}
	
	/**
	 * Reads the whole file on every call; "Steve" and "steve" count as the same entry, and a read
	 * failure returns false just like "not found".
	 */
	public static boolean checkFirstLogin(String name) {
		checkFile(firstLogin);
		try {
			boolean flag = false;
			FileReader reader = new FileReader(firstLogin);
			BufferedReader br = new BufferedReader(reader);
			String read;
			while ((read = br.readLine())!=null) {
				if (read.equalsIgnoreCase(name))
					flag = true;
			}
			br.close();
			reader.close();
			return flag;
		} catch (Exception e) {
			System.out.println("[SoulPoints] ERROR in > checkFirstLogin");
			return false;
		}
	}
	
	/**
	 * Same check-then-append pattern as addFirstLogin, applied to the data list.
	 */
	public static boolean addPlayer(String name) {
		if (containsPlayer(name))
			return false;
		checkFile(database);
		try {
			FileWriter writer = new FileWriter(database, true);
			BufferedWriter bw = new BufferedWriter(writer);
			bw.write(name);
			bw.newLine();
			bw.close();
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean removePlayer(String name) {
		if (!containsPlayer(name))
			return false;
		checkFile(database);
		try {
			// Copies every other entry into a temp file, which then replaces the database
			File temp = new File("plugins/SoulPoints", "temp.pptf");
			checkFile(temp);
			FileWriter writer = new FileWriter(temp);
			BufferedWriter bw = new BufferedWriter(writer);
			FileReader reader = new FileReader(database);
			BufferedReader br = new BufferedReader(reader);
			boolean flag = false;
			String read;
			while ((read = br.readLine())!=null) {
				if (!read.equalsIgnoreCase(name)) {
					bw.write(read);
					bw.newLine();
				} else
					flag = true;
			}
			br.close();
			reader.close();
			bw.close();
			writer.close();
			// flag is false only if the name is gone between the containsPlayer check and this
			// rewrite; the temp file is discarded then.
			if (flag) {
				database.delete();
				temp.renameTo(database);
				return flag;
			} else {
				temp.delete();
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean containsPlayer(String name) {
		checkFile(database);
		try {
			FileReader reader = new FileReader(database);
			BufferedReader br = new BufferedReader(reader);
			boolean flag = false;
			String read;
			while ((read = br.readLine())!=null) {
				if (read.equalsIgnoreCase(name))
					flag = true;
			}
			br.close();
			reader.close();
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Defaults are written when basic.reset is missing, as in a new empty file, or is true;
	 * setDefaultConfig stores reset as false, so a true value resets once and then clears itself.
	 */
	public boolean checkConfig() {
		checkFile(cfg_file);
		try {
			if (cfg.get("basic.reset")==null)
				setDefaultConfig();
			if (cfg.getBoolean("basic.reset"))
				setDefaultConfig();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Overwrites every listed key in the shared cfg, then saves it to cfg_file.
	 */
	private void setDefaultConfig() {
		try {
			cfg.set("basic.reset", false);
			cfg.set("basic.losesouls", 2);
			cfg.set("basic.addperday", 1);
			cfg.set("basic.startwith", 9);
			cfg.set("messages.loadmsg", "[SoulPoints] Plugin started successfully!");
			cfg.set("messages.disablemsg", "[SoulPoints] Plugin disabled successfully!");
			cfg.set("messages.reloadmsg", "[SoulPoints] Plugin successfully reloaded!");	
			cfg.set("basic.dropitems", false);
			cfg.set("messages.fullinv", "\u00a73Your Inventory is FULL! You can't get a Soul!");
			cfg.set("soul.normalamount", 10);
			cfg.set("soul.vipamount", 15);
			cfg.set("soul.premiumamount", 20);
			cfg.set("soul.name", "Souls");
			cfg.set("soul.lore", "");
			cfg.set("soul.lore.firstline", "Lose all of these and you'll drop all your items!");
			// Reads addperday just set to 1 above, so the line ends up mentioning 1 point(s).
			cfg.set("soul.lore.secondline", "They will regenerate " + cfg.getString("basic.addperday") + " point(s) per minecraft day.");
			// Setting null removes the key, so getString returns null for it later and the join
			// and task code leave that lore line out.
			cfg.set("soul.lore.thirdline", null);
			cfg.set("soul.lore.forthline", null);
			cfg.set("soul.lore.fifthline", null);
			cfg.set("soul.item", "NETHER_STAR");
			cfg.set("time.min", 0);
			cfg.set("time.max", 2000);
			cfg.save(cfg_file);
		} catch (Exception e) {
			System.out.println("[SoulPoints] ERROR in > setDefaultConfig");
		}
	}
	
	@Override
	public void onEnable() {
		// Runs first so the listener and the task find the config keys already filled.
		checkConfig();
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(new MainListener(), this);
		// No delay, then every 50 ticks, which is 2.5 seconds at 20 ticks per second.
		new MorningUpdateTask().runTaskTimer(this, 0L, 50L);
		this.getLogger().info(cfg.getString("messages.loadmsg"));
	}
	
	@Override
	public void onDisable() {
		this.getLogger().info(cfg.getString("messages.disablemsg"));
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("soulreload")) {
			if (sender.hasPermission("soulpoint.reload")) {
				// Replaces the shared static cfg, so the listener and the task use the new values
				// from their next event or run; reloadConfig and saveConfig act on JavaPlugin's
				// own config object, not on cfg.
				cfg_file = new File("plugins/SoulPoints", "config.yml");
				cfg = YamlConfiguration.loadConfiguration(cfg_file);
				this.reloadConfig();
				this.saveConfig();
				String reloadmsg = cfg.getString("messages.reloadmsg");
				String rmsg;
				// Falls back to fixed text when the reloaded file has no reloadmsg key.
				if (reloadmsg==null)
					rmsg = "[SoulPoints] Plugin successfully reloaded!";
				else
					rmsg = reloadmsg;
				sender.sendMessage(rmsg);
			}
		}
		return false;
	}
	
}
