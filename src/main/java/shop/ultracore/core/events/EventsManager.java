/*
 * Bridges Bukkit's player, damage and block events to registered PlayerEvents listeners, wrapping
 * each player in the CorePlayer tracked by the main plugin's player manager. Creating an instance
 * registers it with Bukkit at once, and each handler then looks up the CorePlayer and calls the
 * matching callback on every listener in the order they were registered. Joins obtain the
 * CorePlayer before listeners run, and quits remove it only after them, through a second
 * MONITOR-priority handler.
 */
package shop.ultracore.core.events;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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
import org.bukkit.plugin.java.JavaPlugin;

import shop.ultracore.core.Main;
import shop.ultracore.core.entities.player.CorePlayer;

public class EventsManager implements Listener {

    /**
     * Listeners in registration order; duplicates are kept, so a listener added twice is called
     * twice per event.
     */
    private List<PlayerEvents> playerEventsListeners;
    /**
     * Main instance whose playerManager resolves Bukkit players to CorePlayers for every handler.
     */
    private Main plugin;

    public EventsManager(JavaPlugin plugin) {
        playerEventsListeners = new ArrayList<>();
        // The field comes from Main's own instance, while the parameter is only used to register
        // this listener.
        this.plugin = Main.getPlugin(Main.class);
        // Registration happens here, so events can be dispatched as soon as construction finishes,
        // even before any listener is registered.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void registerEvent(PlayerEvents playerEvents) {
        playerEventsListeners.add(playerEvents);
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // playerJoined runs before the loop so listeners receive the CorePlayer it returns for
        // this join.
        CorePlayer corePlayer = plugin.playerManager.playerJoined(player);

        // The size is reread on each pass, so a listener registered during dispatch is also called
        // for the current event.
        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onPlayerJoin(event, corePlayer);
        }
    }

    @SuppressWarnings("deprecation")
	@EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The listeners of every EventsManager receive the tracked CorePlayer; it is removed from
        // the manager once they all have run, at MONITOR priority.
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(player);

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onPlayerLeft(event, corePlayer);
        }
    }

    /**
     * Bukkit runs NORMAL handlers such as onPlayerQuit before MONITOR ones; lowering this priority
     * could remove the CorePlayer before listeners look it up.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    private void onPlayerLeft(PlayerQuitEvent event) {
        plugin.playerManager.playerLeft(event.getPlayer());
    }

    @EventHandler
    private void onPlayerDamagedByEntity(EntityDamageByEntityEvent event) {
        // Only damage to players is forwarded; damage between other entities is ignored.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer((Player) event.getEntity());
        Entity damager = event.getDamager();

        // Each listener gets exactly one of the two damage callbacks; an arrow fired by a player
        // is not a Player, so it goes to onPlayerDamagedByEntity with the arrow as damager.
        if (damager instanceof Player) {
            for (int i = 0; i < this.playerEventsListeners.size(); i++) {
                PlayerEvents playerEvents = this.playerEventsListeners.get(i);
                playerEvents.onPlayerDamagedByPlayer(event, corePlayer, plugin.playerManager.getCorePlayer((Player) damager));
            }
        } else {
            for (int i = 0; i < this.playerEventsListeners.size(); i++) {
                PlayerEvents playerEvents = this.playerEventsListeners.get(i);
                playerEvents.onPlayerDamagedByEntity(event, corePlayer, damager);
            }
        }
    }

    @EventHandler
    private void onPlayerDeath(PlayerDeathEvent event) {
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getEntity());

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onPlayerDeath(event, corePlayer);
        }
    }

    @EventHandler
    private void onItemPickup(PlayerPickupItemEvent event) {
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getPlayer());

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onItemPickup(event, corePlayer, event.getItem());
        }
    }

    @EventHandler
    private void onItemDrop(PlayerDropItemEvent event) {
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getPlayer());

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onItemDrop(event, corePlayer, event.getItemDrop());
        }
    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getPlayer());
        // Action tells left or right clicks on air or on a block apart from physical actions such
        // as stepping on a pressure plate.
        Action action = event.getAction();

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onPlayerInteract(event, corePlayer, action);
        }
    }

    @EventHandler
    private void onPlayerMove(PlayerMoveEvent event) {
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getPlayer());

        // Move events fire for small position and head rotation changes, so every listener runs on
        // each of them and should return quickly.
        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onPlayerMove(event, corePlayer);
        }
    }

    @EventHandler
    private void onPlayerChat(AsyncPlayerChatEvent event) {
        // AsyncPlayerChatEvent may fire off the main server thread, so both this lookup and the
        // listeners' onPlayerChat can run alongside other handlers.
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getPlayer());

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onPlayerChat(event, corePlayer);
        }
    }

    @EventHandler
    private void onBlockPlace(BlockPlaceEvent event) {
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getPlayer());

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            // Block callbacks take the block before the player, unlike the other callbacks where
            // the player comes first.
            playerEvents.onBlockPlace(event, event.getBlock(), corePlayer);
        }
    }

    @EventHandler
    private void onBlockBreak(BlockBreakEvent event) {
        CorePlayer corePlayer = plugin.playerManager.getCorePlayer(event.getPlayer());

        for (int i = 0; i < this.playerEventsListeners.size(); i++) {
            PlayerEvents playerEvents = this.playerEventsListeners.get(i);
            playerEvents.onBlockBreak(event, event.getBlock(), corePlayer);
        }
    }

}
