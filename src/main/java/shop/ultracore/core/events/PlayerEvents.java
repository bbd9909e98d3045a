/*
 * Base class for listeners given to EventsManager.registerEvent; every callback is an empty
 * method, so a subclass overrides only those it needs and the rest do nothing. Each callback gets
 * the Bukkit event, so it can still cancel or change it, plus the CorePlayer involved.
 */
package shop.ultracore.core.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import shop.ultracore.core.entities.player.CorePlayer;

public abstract class PlayerEvents {

    public void onPlayerJoin(PlayerJoinEvent event, CorePlayer player) {}

    /**
     * Called before the player is removed from the player manager, which happens once every
     * listener has heard of the quit.
     */
    public void onPlayerLeft(PlayerQuitEvent event, CorePlayer player) {}

    /**
     * For one damage event only one of these two runs: this one when the damager is not a Player,
     * including projectiles.
     */
    public void onPlayerDamagedByEntity(EntityDamageByEntityEvent event, CorePlayer player, Entity damager) {}

    public void onPlayerDamagedByPlayer(EntityDamageByEntityEvent event, CorePlayer player, CorePlayer damager) {}

    public void onPlayerDeath(PlayerDeathEvent event, CorePlayer player) {}

    /**
     * item is the same Item entity the event holds.
     */
    public void onItemPickup(PlayerPickupItemEvent event, CorePlayer player, Item item) {}

    public void onItemDrop(PlayerDropItemEvent event, CorePlayer player, Item item) {}

    public void onPlayerInteract(PlayerInteractEvent event, CorePlayer player, Action action) {}

    public void onPlayerMove(PlayerMoveEvent event, CorePlayer player) {}

    /**
     * May be called off the main server thread, because the chat event is asynchronous.
     */
    public void onPlayerChat(AsyncPlayerChatEvent event, CorePlayer player) {}

    /**
     * The block is the one placed or broken, taken from the event.
     */
    public void onBlockPlace(BlockPlaceEvent event, Block block, CorePlayer player) {}

    public void onBlockBreak(BlockBreakEvent event, Block block, CorePlayer player) {}

}
