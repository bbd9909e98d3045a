/*
 * Stands in for the maker's utility library (it.ultracore.utilities), which is not served:
 * written from its callers in this plug-in, with only the members they call.
 */
package it.ultracore.utilities;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;

public class Strings {

	/**
	 * Turns the '&' colour codes into Minecraft's '§' codes.
	 */
	public static String spigotColorFormatter(String string) {
		return ChatColor.translateAlternateColorCodes('&', string);
	}

	public static String getSplitter() {
		return File.separator;
	}

	/**
	 * @return world;x;y;z;yaw;pitch
	 */
	public static String spigotSerializeLocation(Location location) {
		return location.getWorld().getName() + ";" + location.getX() + ";" + location.getY() + ";" + location.getZ()
				+ ";" + location.getYaw() + ";" + location.getPitch();
	}

	/**
	 * The reverse of spigotSerializeLocation; the world is found by its name on the server.
	 */
	public static Location spigotUnserializeLocation(String location) {
		String[] parts = location.split(";");
		return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
				Double.parseDouble(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
	}

}
