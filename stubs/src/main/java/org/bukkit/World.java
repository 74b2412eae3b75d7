// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {
	private long time;
	private final List<Player> players = new ArrayList<>();
	public long getTime() { return time; }
	/**
	 * Stores any value unwrapped; Bukkit's getTime stays within 0 to 23999.
	 */
	public void setTime(long time) { this.time = time; }
	public List<Player> getPlayers() { return players; }
}
