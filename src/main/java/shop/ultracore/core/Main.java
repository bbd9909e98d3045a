package shop.ultracore.core;

import org.bukkit.plugin.java.JavaPlugin;

import shop.ultracore.core.configs.ConfigManager;
import shop.ultracore.core.entities.player.PlayerManager;
import shop.ultracore.core.events.EventsManager;
import shop.ultracore.core.nms.NMS;

/**
 * The plugin's start: the server creates and enables it, and the other plugins reach its managers
 * through Main.getPlugin(Main.class).
 */
public class Main extends JavaPlugin {

	public PlayerManager playerManager;
	private ConfigManager configManager;
	private NMS nms;

	@Override
	public void onEnable() {
		this.configManager = new ConfigManager(this);
		this.playerManager = new PlayerManager();
		this.nms = new NMS();
		// NMS has already told the console that the version is not valid.
		if(!this.nms.loadNMS()) {
			// The return keeps EventsManager from being made for a plugin that is now disabled.
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// Tracks the players and forwards their events.
		new EventsManager(this);
	}

	public PlayerManager getPlayerManager() {
		return this.playerManager;
	}

	public ConfigManager getConfigManager() {
		return this.configManager;
	}

	public NMS getNMS() {
		return this.nms;
	}

	/**
	 * The '&' colour codes are left for the sender to translate; with the name UltraCore this
	 * gives "&8[&bUltraCore&8] ".
	 */
	public String getPluginPrefix() {
		return "&8[&b" + getDescription().getName() + "&8] ";
	}

}
