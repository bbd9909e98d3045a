/*
 * Checks that an EventsManager built for a plug-in other than main routes twelve Bukkit events to
 * a PlayerEvents listener. Each call must carry the CorePlayer that main's player manager holds
 * for the player involved. Most events are fired straight through the plugin manager by fire.
 * Join, chat and quit go through standIn, which builds those events itself, so the test matches
 * them with any().
 */
package shop.ultracore.core.events;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import shop.ultracore.core.PluginTest;
import shop.ultracore.core.entities.player.CorePlayer;

class EventsManagerTest extends PluginTest {

	/**
	 * Runs the listeners registered for the event's type and returns the same instance, so verify
	 * can demand that exact event.
	 */
	private <T extends Event> T fire(T event) {
		standIn.pluginManager.callEvent(event);
		return event;
	}

	@SuppressWarnings("deprecation")
	@Test
	void anotherPluginsListenerHearsTheTwelveEventsWithTheirCorePlayers() {
		// Bukkit's plugin manager refuses listeners of a plug-in that is not enabled, and it
		// builds them through the plug-in's loader and description. The mock answers those three
		// calls for that reason.
		PluginLoader loader = main.getPluginLoader();
		JavaPlugin other = mock(JavaPlugin.class);
		when(other.isEnabled()).thenReturn(true);
		when(other.getPluginLoader()).thenReturn(loader);
		when(other.getDescription()).thenReturn(new PluginDescriptionFile("Other", "1.0", "other.Main"));
		// The mocked PlayerEvents records each callback so that verify can check its arguments.
		PlayerEvents listener = mock(PlayerEvents.class);
		new EventsManager(other).registerEvent(listener);
		try {
			// Each join fires the join event, so from here on main's player manager holds a
			// CorePlayer for Steve and for Alex.
			CraftPlayer steve = standIn.join("Steve", 0);
			CraftPlayer alex = standIn.join("Alex", 0);
			CorePlayer corePlayer = main.getPlayerManager().getCorePlayer(steve);
			CorePlayer damager = main.getPlayerManager().getCorePlayer(alex);
			// The join event is created inside standIn, so only the CorePlayer is matched exactly.
			verify(listener).onPlayerJoin(any(), same(corePlayer));

			EntityDamageByEntityEvent byPlayer = fire(new EntityDamageByEntityEvent(alex, steve, DamageCause.ENTITY_ATTACK, 1.0));
			verify(listener).onPlayerDamagedByPlayer(byPlayer, corePlayer, damager);
			Zombie zombie = mock(Zombie.class);
			EntityDamageByEntityEvent byZombie = fire(new EntityDamageByEntityEvent(zombie, steve, DamageCause.ENTITY_ATTACK, 1.0));
			verify(listener).onPlayerDamagedByEntity(byZombie, corePlayer, zombie);
			// Here Steve hits a zombie, which is not a player, so neither damage callback may fire
			// with Steve in the damager slot.
			fire(new EntityDamageByEntityEvent(steve, zombie, DamageCause.ENTITY_ATTACK, 1.0));
			verify(listener, never()).onPlayerDamagedByPlayer(any(), any(), same(corePlayer));
			verify(listener, never()).onPlayerDamagedByEntity(any(), any(), same(steve));

			PlayerDeathEvent death = fire(new PlayerDeathEvent(steve, new ArrayList<ItemStack>(), 0, "Steve died"));
			verify(listener).onPlayerDeath(death, corePlayer);
			Item item = mock(Item.class);
			PlayerPickupItemEvent pickup = fire(new PlayerPickupItemEvent(steve, item, 0));
			verify(listener).onItemPickup(pickup, corePlayer, item);
			PlayerDropItemEvent drop = fire(new PlayerDropItemEvent(steve, item));
			verify(listener).onItemDrop(drop, corePlayer, item);
			// standIn.block gives a block at 1, 64, 1 that reads as air until its type is set.
			Block block = standIn.block(1, 64, 1);
			PlayerInteractEvent interact = fire(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, null, block, BlockFace.UP));
			verify(listener).onPlayerInteract(interact, corePlayer, Action.LEFT_CLICK_BLOCK);
			PlayerMoveEvent move = fire(new PlayerMoveEvent(steve, steve.getLocation(), new Location(standIn.world, 1, 64, 1)));
			verify(listener).onPlayerMove(move, corePlayer);
			// standIn.chat builds the AsyncPlayerChatEvent and fires it on this thread, so the
			// check can run right after.
			standIn.chat("Steve", "hi");
			verify(listener).onPlayerChat(any(), same(corePlayer));
			// The placed block is at y 64, and the block it is placed against is the one below it.
			// The listener must get the placed block.
			BlockPlaceEvent place = fire(new BlockPlaceEvent(block, null, standIn.block(1, 63, 1), new ItemStack(Material.STONE), steve, true));
			verify(listener).onBlockPlace(place, block, corePlayer);
			BlockBreakEvent breaking = fire(new BlockBreakEvent(block, steve));
			verify(listener).onBlockBreak(breaking, block, corePlayer);
			standIn.quit("Steve");
			verify(listener).onPlayerLeft(any(), eq(corePlayer));
		} finally {
			// Removes the mock plug-in's handlers from every handler list, even after a failed
			// check, so events in later tests do not reach this listener.
			HandlerList.unregisterAll(other);
		}
	}
}
