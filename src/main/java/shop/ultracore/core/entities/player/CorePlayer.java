/*
 * Wraps one online Bukkit Player with per-player state and shortcut calls. Construction gets the
 * plugin, registers a config under "players" named by the player's UUID, gives it a default
 * language of "english", caches that language and the player's name, then fetches the
 * server-version helpers used for ping, titles and projectiles. Most other methods pass straight
 * through to the wrapped Player. The custom info map lives only in memory, while language is held
 * both in a field and in the config. The block helpers around the player build on getPlayerFacing,
 * which turns the yaw into one of four facings.
 */
package shop.ultracore.core.entities.player;

import it.ultracore.utilities.Strings;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

import shop.ultracore.core.Main;
import shop.ultracore.core.blocks.Blocks;
import shop.ultracore.core.blocks.FacingType;
import shop.ultracore.core.configs.Config;
import shop.ultracore.core.nms.NMS;
import shop.ultracore.core.nms.entities.Entities;
import shop.ultracore.core.nms.players.Players;
import shop.ultracore.core.nms.titles.Titles;

public class CorePlayer {
	
	private Main plugin;
	
	private NMS nms;
	private Titles titles;
	private Entities entities;
	private Players players;
	
	/**
	 * The wrapped player, set once in initialize and used by nearly every method.
	 */
	private Player player;

	/**
	 * Cached at construction, while display, custom and list names are read live from the player
	 * on each call.
	 */
	private String name;
	/**
	 * Mirrors the config's "language" key; setLanguage updates both so they stay in step.
	 */
	private String language;
	
	private Config config;
	
	/**
	 * In-memory values keyed by string. They are not written to the config.
	 */
	private HashMap<String, Object> customInfo;


	public CorePlayer(Player player) {
		initialize(player);
	}
	
	/**
	 * Bukkit only resolves online players by UUID, so for an offline UUID initialize receives null
	 * and fails on its first call to the player.
	 */
	public CorePlayer(UUID uuid) {
		initialize(Main.getPlugin(Main.class).getPlayerManager().getPlayer(uuid));
	}
	
	/**
	 * Order matters: the plugin is needed for both the config manager and the NMS helpers, and the
	 * config must exist before the language is read from it.
	 */
	private void initialize(Player player) {
		this.plugin = Main.getPlugin(Main.class);
		
		this.player = player;
		this.name = player.getName();
		
		this.config = this.plugin.getConfigManager().registerConfig("players", player.getUniqueId().toString());
		
		// The default is added and the configs generated before the read below, so the read
		// happens with the "english" default in place.
		this.config.addDefault("language", "english");
		this.config.generateConfigs();
		
		this.language = this.config.getString("language");
		
		this.customInfo = new HashMap<>();
		
		this.nms = this.plugin.getNMS();
		
		this.titles = this.nms.getTitles();
		this.entities = this.nms.getEntities();
		this.players = this.nms.getPlayers();
	}
	
	public Player getPlayer() {
		return this.player;
	}
	
	public Config getConfig() {
		return this.config;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDisplayName() {
		return this.player.getDisplayName();
	}
	
	/**
	 * Returns the name read back from the player after setting it, not the argument itself.
	 */
	public String setDisplayName(String displayName) {
		this.player.setDisplayName(displayName);
		return this.player.getDisplayName();
	}
	
	public String getCustomName() {
		return this.player.getCustomName();
	}
	
	public String setCustomName(String customName) {
		this.player.setCustomName(customName);
		return this.player.getCustomName();
	}
	
	public String getPlayerListName() {
		return this.player.getPlayerListName();
	}
	
	public String setPlayerListName(String playerListName) {
		this.player.setPlayerListName(playerListName);
		return this.player.getPlayerListName();
	}
	
	public String getLanguage() {
		return this.language;
	}
	
	/**
	 * Writes the new value to the config and to the cached field, then returns the argument.
	 */
	public String setLanguage(String language) {
		this.config.set("language", language);
		this.language = language;
		return language;
	}
	
	public InetSocketAddress getAddress() {
		return this.player.getAddress();
	}
	
	public void kick(String reason) {
		this.player.kickPlayer(reason);
	}
	
	/**
	 * With colors true the reason goes through the colour formatter first; with false this does
	 * the same as kick(String).
	 */
	public void kick(String reason, boolean colors) {
		if(colors) reason = Strings.spigotColorFormatter(reason);
		this.player.kickPlayer(reason);
	}
	
	/**
	 * This and the next three getters are aliases that all return the wrapped player's UUID.
	 */
	public UUID getUUID() {
		return this.player.getUniqueId();
	}
	
	public UUID getUuid() {
		return this.player.getUniqueId();
	}
	
	public UUID getUniqueId() {
		return this.player.getUniqueId();
	}
	
	public UUID getUniqueID() {
		return this.player.getUniqueId();
	}
	
	/**
	 * Returns the value read back through getCustomInfo, which is the value just stored.
	 */
	public Object setCustomInfo(String key, Object value) {
		this.customInfo.put(key, value);
		return getCustomInfo(key);
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with a null value, so callers can't
	 * tell the two apart.
	 */
	public Object getCustomInfo(String key) {
		if(this.customInfo.containsKey(key)) return this.customInfo.get(key);
		return null;
	}
	
	/**
	 * Returns the live map, not a copy, so changes made through it are seen by getCustomInfo.
	 */
	public HashMap<String, Object> getCustomInfos() {
		return this.customInfo;
	}
	
	public int getPing() {
		return this.players.getPing(this.player);
	}
	
	/**
	 * Absolute difference, so the order of the two players doesn't matter: pings of 120 and 45
	 * give 75. Any exception, such as a null argument, is printed and gives 0, the same as equal
	 * pings.
	 */
	public int getPingDifference(CorePlayer corePlayer) {
		try {
			return Math.abs(getPing() - corePlayer.getPing());
		}catch(Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}
	
	public void sendMessage(String message) {
		this.player.sendMessage(message);
	}
	
	
	public void sendMessage(String message, boolean colors) {
		if(colors) message = Strings.spigotColorFormatter(message);
		this.player.sendMessage(message);
	}
	
	public float getExp() {
		return this.player.getExp();
	}
	
	public float setExp(float exp) {
		this.player.setExp(exp);
		return exp;
	}
	
	/**
	 * Returns the amount added, not the new exp value.
	 */
	public float addExp(float exp) {
		setExp(getExp() + exp);
		return exp;
	}
	
	public float removeExp(float exp) {
		setExp(getExp() - exp);
		return exp;
	}
	
	public int getLevel() {
		return this.player.getLevel();
	}
	
	public int setLevel(int level) {
		this.player.setLevel(level);
		return level;
	}
	
	/**
	 * Unlike addExp, this returns the new level read back from the player: level 5 with
	 * addLevel(3) returns 8.
	 */
	public int addLevel(int level) {
		setLevel(getLevel() + level);
		return getLevel();
	}
	
	public int removeLevel(int level) {
		setLevel(getLevel() - level);
		return getLevel();
	}
	
	public void sendActionbar(String message, int fadeIn, int fadeOut, int showTime) {
		sendActionbar(message, fadeIn, fadeOut, showTime, false);
	}
	
	public void sendActionbar(String message, int fadeIn, int fadeOut, int showTime, boolean colors) {
		if(colors) message = Strings.spigotColorFormatter(message);
		this.titles.sendActionbar(this.player, message, fadeIn, fadeOut, showTime);
	}
	
	public void sendTitle(String message, int fadeIn, int showTime, int fadeOut) {
		// The caller passes fadeIn, showTime, fadeOut, but the title helper is called with fadeIn,
		// fadeOut, showTime, so the last two are swapped on the way through.
		this.titles.sendTitle(this.player, message, fadeIn, fadeOut, showTime);
	}
	
	/**
	 * Passes the arguments on with the same reordering as sendTitle above.
	 */
	public void sendSubtitle(String message, int fadeIn, int showTime, int fadeOut) {
		this.titles.sendSubtitle(this.player, message, fadeIn, fadeOut, showTime);
	}
	
	public World getWorld() {
		return this.player.getWorld();
	}
	
	public Location getLocation() {
		return this.player.getLocation();
	}
	
	/**
	 * Each teleport overload returns its argument, not whether the teleport succeeded.
	 */
	public Location teleport(Location location) {
		this.player.teleport(location);
		return location;
	}
	
	public Entity teleport(Entity entity) {
		this.player.teleport(entity);
		return entity;
	}

	/**
	 * Moves to the target player's location at the time of the call, rather than using Bukkit's
	 * entity teleport that the Entity overload uses.
	 */
	public Player teleport(Player player) {
		this.player.teleport(player.getLocation());
		return player;
	}
	
	public CorePlayer teleport(CorePlayer corePlayer) {
		teleport(corePlayer.getLocation());
		return corePlayer;
	}
	
	public Entity launchProjectile(Vector direction, boolean arrowPickupStatus) {
		return this.entities.launchProjectile(this.player, direction, arrowPickupStatus);
	}
	
	public void hidePlayer(CorePlayer toBeHidden) {
		this.player.hidePlayer(toBeHidden.getPlayer());
	}
	
	public void hidePlayer(Player toBeHidden) {
		this.player.hidePlayer(toBeHidden);
	}
	
	public void showPlayer(CorePlayer toBeShown) {
		this.player.showPlayer(toBeShown.getPlayer());
	}
	
	public void showPlayer(Player toBeShown) {
		this.player.showPlayer(toBeShown);
	}
	
	public void openInventory(Inventory inventory) {
		this.player.openInventory(inventory);
	}
	
	public Inventory getInventory() {
		return this.player.getInventory();
	}
	
	public ItemStack getItemInHand() {
		return this.player.getItemInHand();
	}
	
	public void performCommand(String command) {
		this.player.performCommand(command);
	}
	
	public double getHealth() {
		return this.player.getHealth();
	}
	
	public void setHealth(double health) {
		this.player.setHealth(health);
	}
	
	/**
	 * Always sets health to 20, whatever the player's maximum health is.
	 */
	public void heal() {
		setHealth(20d);
	}
	
	public boolean hasPermission(String permission) {
		return this.player.hasPermission(permission);
	}
	
	/**
	 * Returns true as soon as any one permission is held. An empty array returns false.
	 */
	public boolean hasPermissions(String[] permissions) {
		for(int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			if(this.player.hasPermission(permission)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isOp() {
		return this.player.isOp();
	}
	
	/**
	 * Two blocks up from the feet position, which is the block just above a standing player's
	 * head.
	 */
	public Block getBlockAbovePlayer() {
		return new Location(getWorld(), getLocation().getX(), getLocation().getY() + 2, getLocation().getZ()).getBlock();
	}
	
	public Block getBlockUnderPlayer() {
		return getLocation().getBlock().getRelative(BlockFace.DOWN);
	}
	
	/**
	 * Steps i blocks down from the block at the feet, so 1 gives the same block as the no-argument
	 * overload.
	 */
	public Block getBlockUnderPlayer(int i) {
		return getLocation().getBlock().getRelative(BlockFace.DOWN, i);
	}
	
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		this.player.playSound(location, sound, volume, pitch);
	}
	
	public float getYaw() {
		return this.player.getLocation().getYaw();
	}
	
	public float getPitch() {
		return this.player.getLocation().getPitch();
	}
	
	public Vector getDirection() {
		return getLocation().getDirection();
	}
	
	/**
	 * Maps yaw in degrees, positive or negative, to a facing: 0 to 45 and 314 to 360 give SOUTH,
	 * 90 gives WEST, 180 gives NORTH, 270 gives EAST. Negative values mirror this, so -90 gives
	 * EAST and -180 NORTH. Yaw outside -360 to 360 gives null.
	 */
	public FacingType getPlayerFacing() {
		if(getYaw() >= 0 && getYaw() <= 45)
			return FacingType.SOUTH;
		if(getYaw() > 45 && getYaw() <= 134)
			return FacingType.WEST;
		if(getYaw() > 134 && getYaw() <= 224)
			return FacingType.NORTH;
		if(getYaw() > 224 && getYaw() <= 314)
			return FacingType.EAST;
		if(getYaw() > 314 && getYaw() <= 360)
			return FacingType.SOUTH;
		if(getYaw() <= 0 && getYaw() >= -45) 
			return FacingType.SOUTH;
		if(getYaw() < -45 && getYaw() >= -134)
			return FacingType.EAST;
		if(getYaw() < -134 && getYaw() >= -224)
			return FacingType.NORTH;
		if(getYaw() < -224 && getYaw() >= -314)
			return FacingType.WEST;
		if(getYaw() < -314 && getYaw() >= -360)
			return FacingType.SOUTH; 

		return null;
	}
	
	/**
	 * Moves two blocks opposite the facing direction: facing SOUTH (+Z) checks Z - 2. When the
	 * facing is null, the block at the player's own location is returned.
	 */
	public Block getBlockBehindPlayer() {
		Location location = getLocation();
		if(getPlayerFacing() == FacingType.SOUTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY(), getLocation().getZ() - 2); 
		if(getPlayerFacing() == FacingType.WEST)
			location = new Location(getWorld(), getLocation().getX() + 2, getLocation().getY(), getLocation().getZ());
		if(getPlayerFacing() == FacingType.NORTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY(), getLocation().getZ() + 2);
		if(getPlayerFacing() == FacingType.EAST)
			location = new Location(getWorld(), getLocation().getX() - 2, getLocation().getY(), getLocation().getZ()); 
		
		return location.getBlock();
	}
	
	/**
	 * Looks one block down and only 0.3 behind, so the result depends on where the player stands
	 * in the block: facing SOUTH at Z 10.2 reads Z 9.9 (block 9), but at Z 10.5 it reads 10.2
	 * (block 10).
	 */
	public Block getBlockBehindPlayerGround() {
		Location location = getLocation();
		if(getPlayerFacing() == FacingType.SOUTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY() - 1, getLocation().getZ() - 0.3); 
		if(getPlayerFacing() == FacingType.WEST)
			location = new Location(getWorld(), getLocation().getX() + 0.3, getLocation().getY() - 1, getLocation().getZ());
		if(getPlayerFacing() == FacingType.NORTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY() - 1, getLocation().getZ() + 0.3);
		if(getPlayerFacing() == FacingType.EAST)
			location = new Location(getWorld(), getLocation().getX() - 0.3, getLocation().getY() - 1, getLocation().getZ()); 
		
		return location.getBlock();
	}
	
	/**
	 * Offsets 0.3 toward the facing at feet height, so like the ground variants it often returns
	 * the block the player is standing in.
	 */
	public Block getBlockInFrontOfPlayer() {
		Location location = getLocation();
		if(getPlayerFacing() == FacingType.SOUTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY(), getLocation().getZ() + 0.3); 
		if(getPlayerFacing() == FacingType.WEST)
			location = new Location(getWorld(), getLocation().getX() - 0.3, getLocation().getY(), getLocation().getZ());
		if(getPlayerFacing() == FacingType.NORTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY(), getLocation().getZ() - 0.3);
		if(getPlayerFacing() == FacingType.EAST)
			location = new Location(getWorld(), getLocation().getX() + 0.3, getLocation().getY(), getLocation().getZ()); 
		
		return location.getBlock();	
	}
	
	public Block getBlockInFrontOfPlayerGround() {
		Location location = getLocation();
		if(getPlayerFacing() == FacingType.SOUTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY() - 1, getLocation().getZ() + 0.3); 
		if(getPlayerFacing() == FacingType.WEST)
			location = new Location(getWorld(), getLocation().getX() - 0.3, getLocation().getY() - 1, getLocation().getZ());
		if(getPlayerFacing() == FacingType.NORTH)
			location = new Location(getWorld(), getLocation().getX(), getLocation().getY() - 1, getLocation().getZ() - 0.3);
		if(getPlayerFacing() == FacingType.EAST)
			location = new Location(getWorld(), getLocation().getX() + 0.3, getLocation().getY() - 1, getLocation().getZ()); 
		
		return location.getBlock();			
	}
	
	/**
	 * Checks the block two blocks behind the player.
	 */
	public boolean isPlayerBehindStairs() {
		if(Blocks.isStairs(getBlockBehindPlayer()))
			return true;
		
		return false;
	}
	
	/**
	 * Checks the block one below the feet block and then the block two below it.
	 */
	public boolean isPlayersOnStairs() {	
		if(Blocks.isStairs(getBlockUnderPlayer()))
			return true;
		
		if(Blocks.isStairs(getBlockUnderPlayer(2)))
			return true;
		
		return false;
	}
	
	public boolean isPlayersOnSlab() {	
		if(Blocks.isSlab(getBlockUnderPlayer()))
			return true;
		
		return false;
	}
	
	public float getFallDistance() {
		return this.player.getFallDistance();
	}
	
	@Deprecated
	public boolean isOnGround() {
		return this.player.isOnGround();
	}
		
	@Deprecated
	public boolean isOnGround(int check) {
		// Only check 1 is handled: it is true when the block under the feet block isn't AIR. Every
		// other value returns false.
		switch(check) {
			case 1: if(getBlockUnderPlayer().getType() != Material.AIR) return true; else return false;
		}
		
		return false;
	}

	public GameMode getGameMode() {
		return this.player.getGameMode();
	}
	
	public GameMode setGameMode(GameMode gamemode) {
		this.player.setGameMode(gamemode);
		return gamemode;
	}
	
	public int getEntityId() {
		return this.player.getEntityId();
	}
	
	public Entity getVehicle() {
		if(this.player.getVehicle() == null) return null;
		
		return this.player.getVehicle();
	}
	
	public boolean getAllowFlight() {
		return this.player.getAllowFlight();
	}
	
	public boolean setAllowFlight(boolean allowFlight) {
		this.player.setAllowFlight(allowFlight);
		return allowFlight;
	}
	
	/**
	 * Returns the same wrapped Player object, typed as an Entity.
	 */
	public Entity getEntity() {
		return this.player;
	}
	
	public boolean isDead() {
		return this.player.isDead();
	}
	
	public boolean isOnline() {
		return this.player.isOnline();
	}
	
	public void damage(double damage) {
		this.player.damage(damage);
	}
	
	public void damage(double damage, Entity entity) {
		this.player.damage(damage, entity);
	}
	
	public boolean isBlocking() {
		return this.player.isBlocking();
	}
	
	public boolean hasPotionEffect(PotionEffectType potionEffectType) {
		return this.player.hasPotionEffect(potionEffectType);
	}
	
	public void addPotionEffect(PotionEffect potionEffect) {
		this.player.addPotionEffect(potionEffect);
	}
	
	public void addPotionEffect(PotionEffectType potionEffectType, int duration, int amplifier) {
		addPotionEffect(new PotionEffect(potionEffectType, duration, amplifier));
	}
	
	public void removePotionEffect(PotionEffectType potionEffectType) {
		this.player.removePotionEffect(potionEffectType);
	}
	
	public Player.Spigot spigot() {
		return this.player.spigot();
	}
	
	public boolean isFlying() {
		return this.player.isFlying();
	}

}
