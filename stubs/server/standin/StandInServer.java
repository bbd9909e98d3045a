/*
 * Stands in for a Spigot 1.8.8 Minecraft server, which is not run: starting it needs Mojang's EULA
 * agreed. Mockito mocks of the real v1_8_R3 classes answer what the plug-ins ask of a server, beside
 * Bukkit's real plugin manager, command map and scheduler. The tests build their server from it;
 * its main loads the plugins folder as a server does and reads console commands.
 */
package standin;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.server.v1_8_R3.EntityArrow;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.plugin.messaging.StandardMessenger;
import org.bukkit.util.Vector;

public class StandInServer {

    public final CraftServer server = mock(CraftServer.class);
    public final SimplePluginManager pluginManager;
    public final CraftScheduler scheduler = new CraftScheduler();
    public final ConsoleCommandSender console = mock(ConsoleCommandSender.class);
    public final World world = mock(World.class);
    private final PrintStream out;
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<UUID, Player> offline = new LinkedHashMap<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    public StandInServer(PrintStream out) {
        this.out = out;
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null)
                    record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        when(server.getLogger()).thenReturn(logger);
        SimpleCommandMap commandMap = new SimpleCommandMap(server);
        pluginManager = new SimplePluginManager(server, commandMap);
        when(server.getPluginManager()).thenReturn(pluginManager);
        when(server.getScheduler()).thenReturn(scheduler);
        when(server.getServicesManager()).thenReturn(new SimpleServicesManager());
        when(server.getMessenger()).thenReturn(new StandardMessenger());
        when(server.getUpdateFolder()).thenReturn("update");
        when(server.getConsoleSender()).thenReturn(console);
        when(server.dispatchCommand(any(), anyString())).thenAnswer(i -> commandMap.dispatch(i.getArgument(0), i.getArgument(1)));
        when(server.getName()).thenReturn("CraftBukkit");
        when(server.getVersion()).thenReturn("git-Spigot-1.8.8 (MC: 1.8.8)");
        when(server.getBukkitVersion()).thenReturn("1.8.8-R0.1-SNAPSHOT");
        when(server.getMotd()).thenReturn("A Minecraft Server");
        when(server.getIp()).thenReturn("127.0.0.1");
        when(server.getPort()).thenReturn(25565);
        when(server.getMaxPlayers()).thenReturn(20);
        // Only an exact, case-insensitive name match is found, whereas CraftBukkit also falls back
        // to an online player whose name starts with the given text.
        when(server.getPlayer(anyString())).thenAnswer(i -> online.get(i.<String>getArgument(0).toLowerCase()));
        when(server.getPlayerExact(anyString())).thenAnswer(i -> online.get(i.<String>getArgument(0).toLowerCase()));
        when(server.getPlayer(any(UUID.class))).thenAnswer(i -> online.values().stream()
                .filter(player -> player.getUniqueId().equals(i.getArgument(0))).findFirst().orElse(null));
        // Returns a copy taken at the moment of the call, where CraftServer returns a live
        // read-only view.
        doAnswer(i -> new ArrayList<>(online.values())).when(server).getOnlinePlayers();
        // Lists only the players who joined this server, kept after they quit, whereas CraftServer
        // also lists players saved in the world's data.
        when(server.getOfflinePlayers()).thenAnswer(i -> offline.values().toArray(new Player[0]));
        when(server.getWorld("world")).thenReturn(world);
        when(server.getWorld((String) isNull())).thenThrow(new IllegalArgumentException("Name cannot be null"));
        when(server.getWorlds()).thenReturn(Arrays.asList(world));
        when(world.getName()).thenReturn("world");
        when(world.getBlockAt(anyInt(), anyInt(), anyInt())).thenAnswer(i -> block(i.getArgument(0), i.getArgument(1), i.getArgument(2)));
        when(world.getBlockAt(any(Location.class))).thenAnswer(i -> {
            Location location = i.getArgument(0);
            return block(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        });
        doAnswer(i -> {
            out.println(i.<String>getArgument(0));
            return null;
        }).when(console).sendMessage(anyString());
        when(console.getName()).thenReturn("CONSOLE");
        when(console.isOp()).thenReturn(true);
        when(console.hasPermission(anyString())).thenReturn(true);
        install(server);
        long[] tick = {0};
        // Each 50 ms tick on the Server thread runs only the scheduler's heartbeat; no world is
        // updated.
        ticks.scheduleAtFixedRate(() -> scheduler.mainThreadHeartbeat((int) ++tick[0]), 50, 50, TimeUnit.MILLISECONDS);
    }

    /**
     * Makes the server the one that Bukkit hands out; Bukkit itself takes only one for each JVM.
     */
    public static void install(Server server) {
        try {
            Field field = Bukkit.class.getDeclaredField("server");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Bukkit.setServer(server);
    }

    /**
     * The block of the world at x, y, z: air until its type is set.
     */
    public Block block(int x, int y, int z) {
        List<Integer> key = Arrays.asList(x, y, z);
        Block block = mock(Block.class);
        when(block.getX()).thenReturn(x);
        when(block.getY()).thenReturn(y);
        when(block.getZ()).thenReturn(z);
        when(block.getWorld()).thenReturn(world);
        // Block types live in the shared map keyed by coordinates, so separate block mocks for one
        // spot agree. Every block is air until setType is called, with no terrain at all.
        when(block.getType()).thenAnswer(i -> blocks.getOrDefault(key, Material.AIR));
        doAnswer(i -> blocks.put(key, i.getArgument(0))).when(block).setType(any(Material.class));
        when(block.getRelative(any(BlockFace.class))).thenAnswer(i -> block.getRelative(i.getArgument(0), 1));
        when(block.getRelative(any(BlockFace.class), anyInt())).thenAnswer(i -> {
            BlockFace face = i.getArgument(0);
            int distance = i.getArgument(1);
            return block(x + face.getModX() * distance, y + face.getModY() * distance, z + face.getModZ() * distance);
        });
        return block;
    }

    /**
     * A player of an offline-mode server joins at 0.5, 64, 0.5 of the world.
     */
    public CraftPlayer join(String name, int ping) {
        CraftPlayer player = mock(CraftPlayer.class);
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        when(player.getName()).thenReturn(name);
        when(player.getDisplayName()).thenReturn(name);
        when(player.getUniqueId()).thenReturn(uuid);
        when(player.isOnline()).thenReturn(true);
        when(player.getWorld()).thenReturn(world);
        // The location is always 0.5, 64, 0.5, even after a PlayerMoveEvent, where CraftBukkit
        // reports where the player actually is.
        when(player.getLocation()).thenAnswer(i -> new Location(world, 0.5, 64, 0.5));
        doAnswer(i -> {
            out.println("[to " + name + "] " + i.getArgument(0));
            return null;
        }).when(player).sendMessage(anyString());
        EntityPlayer handle = mock(EntityPlayer.class);
        handle.ping = ping;
        handle.playerConnection = mock(PlayerConnection.class);
        doAnswer(i -> {
            // Packets are printed by class name and fields rather than sent to any client.
            out.println("[packet to " + name + "] " + describe(i.getArgument(0)));
            return null;
        }).when(handle.playerConnection).sendPacket(any());
        when(player.getHandle()).thenReturn(handle);
        // Each launch returns a new arrow that is not spawned in any world.
        when(player.launchProjectile(eq(Arrow.class), any(Vector.class))).thenAnswer(i -> {
            CraftArrow arrow = mock(CraftArrow.class);
            EntityArrow arrowHandle = mock(EntityArrow.class);
            when(arrow.getHandle()).thenReturn(arrowHandle);
            when(arrowHandle.getBukkitEntity()).thenReturn(arrow);
            return arrow;
        });
        online.put(name.toLowerCase(), player);
        offline.put(uuid, player);
        pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    public void chat(String name, String message) {
        Player player = online.get(name.toLowerCase());
        // The event is flagged asynchronous but fired on the caller's thread, whereas CraftBukkit
        // fires player chat off the main thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new HashSet<>(online.values()));
        pluginManager.callEvent(event);
        if (!event.isCancelled())
            out.println(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
    }

    public void quit(String name) {
        Player player = online.get(name.toLowerCase());
        pluginManager.callEvent(new PlayerQuitEvent(player, name + " left the game"));
        online.remove(name.toLowerCase());
    }

    public void stop() {
        pluginManager.disablePlugins();
        ticks.shutdownNow();
    }

    /**
     * @return The values of the object's own fields, in their order.
     */
    public static List<Object> fields(Object object) throws IllegalAccessException {
        List<Object> values = new ArrayList<>();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            field.setAccessible(true);
            values.add(field.get(object));
        }
        return values;
    }

    public static String describe(Object packet) throws IllegalAccessException {
        return packet.getClass().getSimpleName() + fields(packet);
    }

    /**
     * Loads and enables every plug-in jar of the plugins folder (the first argument, "plugins" if
     * none), then reads console commands until "stop" or the end of the input.
     */
    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "plugins");
        folder.mkdirs();
        StandInServer standIn = new StandInServer(System.out);
        standIn.pluginManager.registerInterface(JavaPluginLoader.class);
        Plugin[] plugins = standIn.pluginManager.loadPlugins(folder);
        for (Plugin plugin : plugins)
            plugin.onLoad();
        for (Plugin plugin : plugins)
            standIn.pluginManager.enablePlugin(plugin);
        System.out.println("Done. Commands: join NAME [PING], chat NAME TEXT, quit NAME, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" ", 3);
            if (words[0].equals("join") && words.length > 1)
                standIn.join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            else if (words[0].equals("chat") && words.length > 2 && standIn.online.containsKey(words[1].toLowerCase()))
                standIn.chat(words[1], words[2]);
            else if (words[0].equals("quit") && words.length > 1 && standIn.online.containsKey(words[1].toLowerCase()))
                standIn.quit(words[1]);
            else if (!words[0].isEmpty())
                System.out.println("Unknown command or player. Commands: join NAME [PING], chat NAME TEXT, quit NAME, stop");
        }
        standIn.stop();
        System.exit(0);
    }
}
