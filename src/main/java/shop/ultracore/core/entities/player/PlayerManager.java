/*
 * Keeps the registry of CorePlayer wrappers that join and leave calls add to and remove from, and
 * answers lookups against it by UUID, name or Bukkit Player. Separate helpers ask Bukkit directly
 * for online and offline players without touching the registry.
 */
package shop.ultracore.core.entities.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerManager {
	
	private List<CorePlayer> players;
	
	/**
	 * Tracks online players as CorePlayer wrappers in a plain list, looked up by linear scan. The
	 * methods that read or change the list are synchronized, as events such as chat come from other
	 * threads.
	 */
	public PlayerManager() {
		this.players = new ArrayList<CorePlayer>();
	}
	
	

	/**
	 * The wrapper, and with it the player's config registration, is built before the duplicate
	 * check, so that work happens even when an entry with the same name, ignoring case, is
	 * returned instead.
	 */
	public synchronized CorePlayer playerJoined(Player player) {
		CorePlayer corePlayer = new CorePlayer(player);
		if(getCorePlayer(corePlayer.getName()) != null) return getCorePlayer(corePlayer.getName());
		
		this.players.add(corePlayer);
		return getCorePlayer(player);
	}
	
	/**
	 * Duplicates are detected by name, ignoring case, and the existing entry wins.
	 */
	public synchronized CorePlayer playerJoined(CorePlayer corePlayer) {
		if(getCorePlayer(corePlayer.getName()) != null) return getCorePlayer(corePlayer.getName());
		
		this.players.add(corePlayer);
		return getCorePlayer(corePlayer.getName());
	}
	
	/**
	 * Matches by Bukkit Player equality and returns the removed wrapper, or null when none
	 * matches.
	 */
	public synchronized CorePlayer playerLeft(Player player) {
		if(this.players.isEmpty()) return null;
		CorePlayer corePlayer = getCorePlayer(player);
		if(getCorePlayer(player) == null) return null;
		
		this.players.remove(corePlayer);
		
		return corePlayer;
	}
	
	/**
	 * CorePlayer defines no equals, so contains and remove here match only that same wrapper
	 * instance.
	 */
	public synchronized CorePlayer playerLeft(CorePlayer corePlayer) {
		if(this.players.isEmpty()) return null;
		if(!this.players.contains(corePlayer)) return null;
		
		this.players.remove(corePlayer);
		
		return corePlayer;
	}
	
	@Deprecated
	public synchronized CorePlayer playerLeft(String name, boolean threaded) {
		// One-element array so the anonymous thread below can write the result to it.
		final CorePlayer[] corePlayer = new CorePlayer[1];
		if(!threaded) {
			for(int i = 0; i < this.players.size(); i++) {
				corePlayer[0] = this.players.get(i);
				if(corePlayer[0].getName().equalsIgnoreCase(name)) {
					this.players.remove(corePlayer[0]);
					return corePlayer[0];
				}
			}
		}else {
			// The thread locks on the manager, which this synchronized method still holds, so it
			// removes entries only after this method returns. Threaded calls therefore return
			// null.
			new Thread("Player Left (Thread)") {
				public void run() {
					synchronized(PlayerManager.this) {
						for(int i = 0; i < players.size(); i++) {
							corePlayer[0] = players.get(i);
							if(corePlayer[0].getName().equalsIgnoreCase(name)) {
								players.remove(corePlayer[0]);
							}
						}
					}
				}
			}.start();
		}
		
		return corePlayer[0];
	}
	
	/**
	 * Builds a new list of the wrapped Bukkit players in registry order.
	 */
	@Deprecated
	public synchronized List<Player> getPlayers() {
		List<Player> onlinePlayers = new ArrayList<Player>();
		for(int i = 0; i < this.players.size(); i++) {
			Player player = this.players.get(i).getPlayer();
			onlinePlayers.add(player);
		}
		
		return onlinePlayers;
	}
	
	/**
	 * Returns the same list the synchronized methods change, not a copy.
	 */
	public List<CorePlayer> getOnlinePlayers() {
		return this.players;
	}
	
	public synchronized int getCounter() {
		return this.players.size();
	}
	
	/**
	 * Asks Bukkit directly, so only online players are found, whether or not they are in the
	 * registry.
	 */
	public Player getPlayer(UUID uuid) {
		return Bukkit.getPlayer(uuid);
	}
	
	public Player getPlayer(String name) {
		return Bukkit.getPlayer(name);
	}
	
	public synchronized CorePlayer getCorePlayer(UUID uuid) {
		CorePlayer corePlayer = null;
		for(int i = 0; i < this.players.size(); i++) {
			CorePlayer player = this.players.get(i);
			if(player.getUUID().equals(uuid)) {
				corePlayer = player;
				break;
			}
		}
		return corePlayer;
	}
	
	/**
	 * Case-insensitive name match. The first entry found is returned, or null.
	 */
	public synchronized CorePlayer getCorePlayer(String name) {
		CorePlayer corePlayer = null;
		for(int i = 0; i < this.players.size(); i++) {
			CorePlayer player = this.players.get(i);
			if(player.getName().equalsIgnoreCase(name)) {
				corePlayer = player;
				break;
			}
		}
		return corePlayer;
	}
	
	public synchronized CorePlayer getCorePlayer(Player player) {
		CorePlayer corePlayer = null;
		for(int i = 0; i < this.players.size(); i++) {
			CorePlayer cplayer = this.players.get(i);
			if(cplayer.getPlayer().equals(player)) {
				corePlayer = cplayer;
				break;
			}
		}
		return corePlayer;
	}
	
	/**
	 * The player must be online, or getPlayer returns null before getName is reached.
	 */
	public String getName(UUID uuid) {
		return getPlayer(uuid).getName();
	}
	
	public String getName(Player player) {
		return player.getName();
	}
	
	public UUID getUUID(Player player) {
		return player.getUniqueId();
	}
	
	public UUID getUUID(String name) {
		return getPlayer(name).getUniqueId();
	}
	
	public OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer offlinePlayer = null;
		for(OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			// A player whose name the server doesn't know has a null name, and matches no name.
			if(name.equalsIgnoreCase(player.getName())) {
				offlinePlayer = player;
				break;
			}
		}
		
		return offlinePlayer;
	}
	
	/**
	 * Scans every player the server knows and returns the first with this UUID, or null.
	 */
	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		OfflinePlayer offlinePlayer = null;
		for(OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if(player.getUniqueId().equals(uuid)) {
				offlinePlayer = player;
				break;
			}
		}
		
		return offlinePlayer;
	}
	
	public List<CorePlayer> getCorePlayers() {
		return this.players;
	}

}
