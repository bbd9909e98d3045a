package shop.ultracore.core.configs;

import it.ultracore.utilities.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import shop.ultracore.core.Main;
import shop.ultracore.core.configs.ConfigValue.Type;
import shop.ultracore.core.error.Error;

public class Config {

	/**
	 * Plugin who owns the Config file.
	 */
	private final JavaPlugin plugin;
	
	/**
	 * File's name.
	 */
	private final String fileName;
	
	/**
	 * Where the file is saved in the plugin's folder.
	 * DO NOT ADD THE FINAL SLASH, WILL BE PUT AUTOMATICALLY.
	 * If no value is inserted when the Config is created, stays "".
	 */
	private String folder = "";
	
	/**
	 *  This is the config object, created by YamlConfiguration after the config
	 *  is loaded.
	 */
	private FileConfiguration configFile;
	
	/**
	 *  This is the actual File in the file system. 
	 */
	private File file;
	
	/**
	 * Configs initially have their list of default values, so they can
	 * be initially generated.
	 */
	private List<ConfigValue> defaults;

	/**
	 * Constructor for a new Config file which i'll be saved in the
	 * plugin's folder.
	 * @param fileName File's name.
	 * @param plugin Plugin who owns the Config file.
	 */
	public Config(final String fileName, final JavaPlugin plugin) {
		this.plugin = plugin;
		this.fileName = fileName;
		defaults = new ArrayList<ConfigValue>();
	}
	
	/**
	 * Constructor for a new Config file which i'll be saved in the
	 * plugin's folder.
	 * @param folder Where the file is saved in the plugin's folder.
	 * @param fileName File's name.
	 * @param plugin Plugin who owns the Config file.
	 */
	public Config(final String folder, final String fileName, final JavaPlugin plugin) {
		this.plugin = plugin;
		this.folder = folder + Strings.getSplitter();
		this.fileName = fileName;
		defaults = new ArrayList<ConfigValue>();
	}
	
	/**
	 * Simple get method;
	 * @return Returns the Plugin who owns this Config file.
	 */
	public JavaPlugin getPlugin() {
		return plugin;
	}
	
	/**
	 * @return YamlConfiguration object that loads the config.
	 */
	public FileConfiguration getConfig() {
		return configFile;
	}
	
	/**
	 * Simple get method;
	 * @return Returns the File.
	 */
	public File getFile() {
		return file;
	}
	
	/**
	 * Simple get method;
	 * @return Returns the File Name.
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Simple get method;
	 * @return Returns the folder where this config is located.
	 */
	public String getFolder() {
		return this.folder;
	}
	
	/**
	 * @return The file's path.
	 */
	public String getPath() {
		return this.file.getPath();
	}
	
	/**
	 * @return The file's absolute path.
	 */
	public String getAbsolutePath() {
		return this.file.getAbsolutePath();
	}
	
	/**
	 * @return Returns the file path (without the file in the name)
	 */
	public String getPathFolder() {
		// Strips the trailing file name by length, so the result keeps the final separator, e.g.
		// "plugins/P/data/a.yml" gives "plugins/P/data/".
		return this.file.getPath().substring(0, this.file.getPath().length() - this.file.getName().length());
	}
	
	/**
	 * @return Returns the absolute file path (without the file in the name)
	 */
	public String getAbsolutePathFolder() {
		return this.file.getAbsolutePath().substring(0, this.file.getAbsolutePath().length() - this.file.getName().length());
	}
	
	/**
	 * @apiNote Generates the files and, if the file is new, writes all of the default values.
	 */
	public void generateConfigs() {
		boolean generateDefaults = false;
		
		if(!this.plugin.getDataFolder().exists())
			this.plugin.getDataFolder().mkdir();
		
		// Every level of the folder is created, so a folder like "a/b" gives "a" and "a/b".
		if(!new File(this.plugin.getDataFolder() + Strings.getSplitter() + this.folder).exists())
			new File(this.plugin.getDataFolder() + Strings.getSplitter() + this.folder).mkdirs();
		
		// The folder already ends with the separator (added in the constructor), so it is
		// concatenated straight onto the file name; the ".yml" extension is always appended.
		file = new File(this.plugin.getDataFolder(), this.folder + this.fileName + ".yml");
		if(!file.exists()) {
			try {
				file.createNewFile();
				// Defaults are written only when this call created the file; an existing file,
				// even an empty one, never receives defaults.
				generateDefaults = true;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Loading happens even if creation failed, so configFile is set either way and the getters
		// and setters below can be used.
		configFile = YamlConfiguration.loadConfiguration(file);
		// Each default is written through set, which saves the file once per value, so a config
		// with N defaults is saved N times on first generation.
		if(generateDefaults) {
			for(int i=0; i < defaults.size(); i++) {
				ConfigValue configValue = defaults.get(i);
				
				String path = configValue.getPath();			
				Object value = configValue.getValue();
				String type = configValue.getType();
				
				// The switch runs on the type's text, so a type whose text matches no case writes
				// nothing for that entry and the loop goes on.
				switch(type) {
				case "string":
					if(!(value instanceof String)) {
						new Error("'" + path + "''s vaule is not a String in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						// The first mismatched default stops generation, so defaults after it in
						// the list are not written to the new file.
						return;
					}
					set(path, ((String) value).replace("&amp;", "&"));
				break;
				case "int":
				case "integer":
					if(!(value instanceof Integer)) {
						new Error("'" + path + "''s vaule is not an Integer in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						return;
					}
					set(path, ((Integer) value).intValue());
				break;
				case "long":
					if(!(value instanceof Long)) {
						new Error("'" + path + "''s vaule is not a Long in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						return;
					}
					set(path, ((Long) value).longValue());
				break;
				case "double":
					if(!(value instanceof Double)) {
						new Error("'" + path + "''s vaule is not a Double in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						return;
					}
					set(path, ((Double) value).doubleValue());
				break;
				case "float":
					if(!(value instanceof Float)) {
						new Error("'" + path + "''s vaule is not a Float in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						return;
					}
					set(path, ((Float) value).floatValue());
				break;
				case "boolean":
					if(!(value instanceof Boolean)) {
						new Error("'" + path + "''s vaule is not a Boolean in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						return;
					}
					set(path, ((Boolean) value).booleanValue());
				break;
				case "list":
					if(!(value instanceof List<?>)) {
						new Error("'" + path + "''s vaule is not a List in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						return;
					}
					set(path, (List<?>) value);
				break;
				case "location":
					if(!(value instanceof Location)) {
						new Error("'" + path + "''s vaule is not a Location in the config " + fileName + " in the plugin {pluginName}. The right object type is " + (value != null ? value.getClass() : null), null, false, Main.getPlugin(Main.class));
						return;
					}
					set(path, (Location) value);
				break;
				}
			}
		}
	}
	
	/**
	 * Adds a default value of any type.
	 * @param path Path to the value.
	 * @param value Just the value.
	 * @param type Value's type.
	 * @deprecated Use the typed addDefault methods instead.
	 */
	@Deprecated
	public void addDefault(String path, Object value, Type type) {
		// Nothing checks that the value matches the type here; a mismatch surfaces only in
		// generateConfigs when the file is new.
		defaults.add(new ConfigValue(path, value, type));
	}
	
	/**
	 * Adds a default value of type String.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, String value) {
		defaults.add(new ConfigValue(path, value, Type.STRING));
	}
	
	/**
	 * Adds a default value of type Integer.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, int value) {
		defaults.add(new ConfigValue(path, Integer.valueOf(value), Type.INT));
	}
	
	/**
	 * Adds a default value of type Double.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, double value) {
		defaults.add(new ConfigValue(path, Double.valueOf(value), Type.DOUBLE));
	}
	
	/**
	 * Adds a default value of type Float.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, float value) {
		defaults.add(new ConfigValue(path, Float.valueOf(value), Type.FLOAT));
	}
	
	/**
	 * Adds a default value of type Boolean.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, boolean value) {
		defaults.add(new ConfigValue(path, Boolean.valueOf(value), Type.BOOLEAN));
	}
	
	/**
	 * Adds a default value of type List<>.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, List<?> value) {
		defaults.add(new ConfigValue(path, value, Type.LIST));
	}
	
	/**
	 * Adds a default value of type Location.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, Location value) {
		// A Location is split into six child keys under path, the same layout that getLocation and
		// set(String, Location) use; the world must not be null.
		defaults.add(new ConfigValue(path + ".world", value.getWorld().getName(), Type.STRING));
		defaults.add(new ConfigValue(path + ".x", Double.valueOf(value.getX()), Type.DOUBLE));
		defaults.add(new ConfigValue(path + ".y", Double.valueOf(value.getY()), Type.DOUBLE));
		defaults.add(new ConfigValue(path + ".z", Double.valueOf(value.getZ()), Type.DOUBLE));
		defaults.add(new ConfigValue(path + ".yaw", Float.valueOf(value.getYaw()), Type.FLOAT));
		defaults.add(new ConfigValue(path + ".pitch", Float.valueOf(value.getPitch()), Type.FLOAT));
	}
	
	/**
	 * Adds a default value of type world, stored by its name.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void addDefault(String path, World value) {
		// A null world stores a null default; in generateConfigs it fails the String check and
		// stops generation.
		defaults.add(new ConfigValue(path, value != null ? value.getName() : null, Type.STRING));
	}
	
	/**
	 * Simple get method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public String getString(String path) {
		// Reverses the escaping done by set: the entities are decoded, a lone "&" of a colour code
		// stays, and "<br>" becomes a newline. Returns null when the path is missing.
		if(getConfig().getString(path) != null)
			return StringEscapeUtils.unescapeHtml4(getConfig().getString(path)).replace("<br>", "\n");
		else
			return null;
	}
	
	/**
	 * Simple get method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public int getInt(String path) {
		return getConfig().getInt(path);
	}
	
	/**
	 * Simple get method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public double getDouble(String path) {
		return getConfig().getDouble(path);
	}
	
	/**
	 * Simple get method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public float getFloat(String path) {
		// Read as a double and narrowed, so a float stored by set returns the same value it was
		// stored with.
		return (float) getDouble(path);
	}
	
	/**
	 * Simple get method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public boolean getBoolean(String path) {
		return getConfig().getBoolean(path);
	}
	
	/**
	 * Simple get method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public List<?> getList(String path) {
		return getConfig().getList(path);
	}
	
	/**
	 * Simple get method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public World getWorld(String path) {
		// A missing world key gives null, as the server takes no null name.
		return getString(path) != null ? plugin.getServer().getWorld(getString(path)) : null;
	}
	
	/**
	 * Simple get method. Please pay attention to the path, it is the parent of the world, x, y, z, yaw and pitch values.
	 * @param path Path to the value.
	 * @return Just the value.
	 */
	public Location getLocation(String path) {
		final World world = getWorld(path + ".world");
		final double x = getDouble(path + ".x");
		final double y = getDouble(path + ".y");
		final double z = getDouble(path + ".z");
		final float yaw = getFloat(path + ".yaw");
		final float pitch = getFloat(path + ".pitch");
		
		// Missing coordinate keys read as 0, and a missing or unknown world gives a Location whose
		// world is null.
		return new Location(world, x, y, z, yaw, pitch);
	}
	
	/**
	 * Reads a Location, either split in its values or stored as a single serialized string.
	 * @param path Path to the value.
	 * @param serialized True if the Location is stored as a serialized string.
	 * @return Just the value.
	 */
	public Location getLocation(String path, boolean serialized) {
		// The flag must match how the value was written: with the split form this reads six child
		// keys, and with the serialized form it reads one string.
		if(!serialized)
			return getLocation(path);
		
		final String location = getString(path);
		Location loc = null;
		
		// A missing key gives null instead of passing null to the unserializer.
		if(location != null)
			loc = Strings.spigotUnserializeLocation(location);
		
		return loc;
	}
	
	/**
	 * Saves the file to the hard disk.
	 */
	public void saveFile() {
		try {
			// Errors are only printed, so callers never learn that a save failed.
			configFile.save(file);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void set(String path, Object value) {
		// Every set writes the whole file to disk at once, so many sets in a row mean many disk
		// writes.
		getConfig().set(path, value);
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void set(String path, String value) {
		// Values are stored escaped, with "&" kept literal; read them back with getString so that
		// they unescape the same way.
		getConfig().set(path, StringEscapeUtils.escapeHtml4(value).replace("&amp;", "&"));
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void set(String path, int value) {
		getConfig().set(path, value);
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void set(String path, double value) {
		getConfig().set(path, value);
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void set(String path, float value) {
		getConfig().set(path, value);
		saveFile();
	}
	
	public void set(String path, long value) {
		getConfig().set(path, value);
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void set(String path, boolean value) {
		getConfig().set(path, value);
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param value Just the value.
	 */
	public void set(String path, List<?> value) {
		getConfig().set(path, value);
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param location Just the value.
	 */
	public void set(String path, Location location) {
		set(path+".world", location.getWorld().getName());
		set(path+".x", location.getX());
		set(path+".y", location.getY());
		set(path+".z", location.getZ());
		set(path+".yaw", location.getYaw());
		set(path+".pitch", location.getPitch());
		// Each of the six sets above already saved the file, so this save writes it again without
		// any new change.
		saveFile();
	}
	
	/**
	 * Simple set method. Please pay attention to the path.
	 * @param path Path to the value.
	 * @param location Just the value.
	 * @param serialized True to store the Location as a single serialized string.
	 */
	public void set(String path, Location location, boolean serialized) {
		if(!serialized) {
			set(path, location);
			return;
		}
		// Stored through the string overload, so it is escaped like any other string, and
		// getLocation(path, true) turns it back.
		set(path, Strings.spigotSerializeLocation(location));
	}
	
	/**
	 * Simple remove method. Please pay attention to the path.
	 * @param path Path to the value.
	 */
	public void unset(String path) {
		getConfig().set(path, null);
		saveFile();
	}
	
	/**
	 * Simple remove method for a Location's values. Please pay attention to the path.
	 * @param path Path to the value.
	 */
	public void unsetLocation(String path) {
		// Each unset saves the file, so removing one location writes to disk six times.
		unset(path+".world");
		unset(path+".x");
		unset(path+".y");
		unset(path+".z");
		unset(path+".yaw");
		unset(path+".pitch");
	}
	
	/**
	 * Simple file's exists check method.
	 * @return True if the file has been set and exists.
	 */
	public boolean exists() {
		if(file == null)
			return false;
		return file.exists();
	}
	
	/**
	 * Simple file's remove method.
	 * @return True if the file has been deleted.
	 */
	public boolean delete() {
		// Needs generateConfigs to have run first, since file stays null until then.
		return file.delete();
	}
	
	/**
	 * Simple file's generation method.
	 * @param directory True if you are trying to create a directory, false if you're trying to create a simple file.
	 * @return True if the directory or file has been created, false otherwise.
	 */
	public boolean create(boolean directory) {
		try {
			// Works on the config's own file path, so with true it makes a directory named like
			// the .yml file.
			if(directory)
				return file.mkdir();
			else
				return file.createNewFile();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
