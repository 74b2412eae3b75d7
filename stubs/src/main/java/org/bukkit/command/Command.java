// Stand-in for the Bukkit server API.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	private final String name, usage;
	private final JavaPlugin plugin;
	public Command(String name, String usage, JavaPlugin plugin) { this.name = name; this.usage = usage; this.plugin = plugin; }
	public String getName() { return name; }

	public void execute(CommandSender sender, String label, String[] args) {
		// Never checks a command permission before onCommand, unlike Bukkit's plugin commands.
		if (!plugin.onCommand(sender, this, label, args) && usage != null) sender.sendMessage(usage.replace("<command>", label));
	}
}
