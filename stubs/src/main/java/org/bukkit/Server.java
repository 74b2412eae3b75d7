// Stand-in for a Minecraft server and its Server API, not a real server: loads plugins/*.jar, then runs console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private static final List<String> NAMED = List.of("join", "quit", "perm", "give", "wear", "inv", "drop", "pickup",
		"click", "drag", "die", "respawn", "as");
	public final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long ticks;
	private final CommandSender console = new CommandSender() {
		@Override public boolean hasPermission(String permission) { return true; }
		@Override public void sendMessage(String message) { out.println(message); }
	};

	public Server(PrintStream out) { this.out = out; Bukkit.setServer(this); }
	public PluginManager getPluginManager() { return pluginManager; }
	public List<World> getWorlds() { return List.of(world); }
	public void schedule(Runnable task, long delay, long period) { tasks.put(task, new long[] {ticks + delay, period}); }

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.line(line);
		server.stop();
	}

	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> yml;
		try (InputStream in = loader.getResource("plugin.yml").openStream()) { yml = new Yaml().load(in); }
		String name = (String) yml.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override public void publish(LogRecord record) { out.println("[" + name + "] " + record.getMessage()); }
			@Override public void flush() {}
			@Override public void close() {}
		});
		plugin.init(new File("plugins", name), logger);
		Map<String, Map<String, String>> ymlCommands = (Map<String, Map<String, String>>) yml.getOrDefault("commands", Map.of());
		ymlCommands.forEach((command, keys) -> commands.put(command, new Command(command, keys.get("usage"), plugin)));
		plugins.add(plugin);
		plugin.onEnable();
	}

	/**
	 * Only calls onDisable; Bukkit's disabling also unregisters a plugin's listeners and cancels
	 * its tasks, which stay active here.
	 */
	public void stop() { plugins.forEach(JavaPlugin::onDisable); }

	public void line(String line) {
		String[] a = line.trim().split(" ");
		try {
			// Any named verb creates the player on first use, without a join, and quit keeps the
			// object; Bukkit's Player objects stand for online players only.
			Player p = NAMED.contains(a[0]) ? players.computeIfAbsent(a[1], Player::new) : null;
			PlayerInventory inv = p == null ? null : p.getInventory();
			switch (a[0]) {
				case "join" -> { world.getPlayers().add(p); call(new PlayerJoinEvent(p)); }
				// Fires no event, unlike Bukkit, which calls PlayerQuitEvent when a player leaves.
				case "quit" -> world.getPlayers().remove(p);
				case "perm" -> p.addPermission(a[2]);
				case "give" -> inv.setItem(inv.firstEmpty(), stack(a, 2));
				case "wear" -> {
					ItemStack armor = new ItemStack(Material.valueOf(a[3]), 1);
					switch (a[2]) {
						case "helmet" -> inv.setHelmet(armor);
						case "chestplate" -> inv.setChestplate(armor);
						case "leggings" -> inv.setLeggings(armor);
						default -> inv.setBoots(armor);
					}
				}
				case "inv" -> {
					for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) out.println(i + " " + inv.getItem(i));
					out.println("armor " + armor(inv));
				}
				case "drop" -> { int slot = Integer.parseInt(a[2]); if (!call(new PlayerDropItemEvent(new Item(inv.getItem(slot))))) inv.setItem(slot, null); }
				case "pickup" -> { ItemStack stack = stack(a, 2); if (!call(new PlayerPickupItemEvent(new Item(stack)))) inv.setItem(inv.firstEmpty(), stack); }
				case "click" -> {
					ItemStack item = inv.getItem(Integer.parseInt(a[3]));
					boolean shift = a.length > 4 && a[4].equals("shift");
					// A plain click passes the slot item as the cursor and a shift-click as the
					// current item; Bukkit sets the current item to the clicked slot in both
					// cases.
					call(new InventoryClickEvent(new Inventory(InventoryType.valueOf(a[2])), shift ? null : item, shift ? item : null, shift));
				}
				case "drag" -> call(new InventoryDragEvent(new Inventory(InventoryType.valueOf(a[2])), inv.getItem(Integer.parseInt(a[3]))));
				case "move" -> call(new InventoryMoveItemEvent(new Inventory(InventoryType.valueOf(a[1])), stack(a, 3), new Inventory(InventoryType.valueOf(a[2]))));
				// Drops left by handlers are only printed, not spawned as Bukkit does, and the
				// inventory is always cleared.
				case "die" -> {
					List<ItemStack> drops = new ArrayList<>(armor(inv));
					for (int i = 0; i < inv.getSize(); i++) drops.add(inv.getItem(i));
					drops.removeIf(item -> item == null);
					call(new PlayerDeathEvent(p, drops));
					out.println("drops " + drops);
					for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, null);
					inv.setHelmet(null); inv.setChestplate(null); inv.setLeggings(null); inv.setBoots(null);
				}
				case "respawn" -> call(new PlayerRespawnEvent(p));
				case "time" -> world.setTime(Long.parseLong(a[1]));
				case "tick" -> { for (int i = Integer.parseInt(a[1]); i > 0; i--) tick(); }
				case "as" -> command(p, Arrays.copyOfRange(a, 2, a.length));
				default -> command(console, a);
			}
		} catch (RuntimeException e) {
			out.println("error: " + e);
		}
	}

	private boolean call(Event event) {
		pluginManager.callEvent(event);
		out.println(event.getClass().getSimpleName() + " cancelled: " + event.isCancelled());
		return event.isCancelled();
	}

	private void command(CommandSender sender, String[] a) {
		Command command = commands.get(a[0].toLowerCase());
		if (command == null) out.println("Unknown verb or command: " + a[0]);
		else command.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
	}

	private void tick() {
		world.setTime((world.getTime() + 1) % 24000);
		ticks++;
		tasks.forEach((task, due) -> {
			if (due[0] > ticks) return;
			due[0] = ticks + due[1];
			try { task.run(); } catch (RuntimeException e) { e.printStackTrace(out); }
		});
	}

	private static List<ItemStack> armor(PlayerInventory inv) {
		return Arrays.asList(inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots());
	}

	private static ItemStack stack(String[] a, int i) {
		ItemStack stack = new ItemStack(Material.valueOf(a[i]), Integer.parseInt(a[i + 1]));
		if (a.length > i + 2) stack.getItemMeta().setDisplayName(String.join(" ", Arrays.copyOfRange(a, i + 2, a.length)));
		return stack;
	}
}
