// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private File configFile;
	private Logger logger;
	private FileConfiguration config;

	public final void init(File dataFolder, Logger logger) { this.configFile = new File(dataFolder, "config.yml"); this.logger = logger; dataFolder.mkdirs(); }
	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	public Logger getLogger() { return logger; }
	/**
	 * Reads only the file; Bukkit also sets the jar's bundled config.yml as defaults.
	 */
	public void reloadConfig() { config = YamlConfiguration.loadConfiguration(configFile); }

	public void saveConfig() {
		try { config.save(configFile); } catch (IOException e) { logger.severe("Could not save " + configFile + ": " + e); }
	}
}
