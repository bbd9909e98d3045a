/*
 * Picks server-version-specific implementations of titles, entities and players. The constructor
 * reads a version token from the running server's implementation package name, and loadNMS then
 * builds one implementation of each kind for that token, in the order titles, entities, players.
 * The getters return null for any part not built, so loadNMS must succeed before they are used.
 */
package shop.ultracore.core.nms;

import it.ultracore.utilities.Strings;

import org.bukkit.Bukkit;

import shop.ultracore.core.Main;
import shop.ultracore.core.nms.entities.Entities;
import shop.ultracore.core.nms.entities.Entities1_10_R1;
import shop.ultracore.core.nms.entities.Entities1_11_R1;
import shop.ultracore.core.nms.entities.Entities1_12_R1;
import shop.ultracore.core.nms.entities.Entities1_13_R1;
import shop.ultracore.core.nms.entities.Entities1_13_R2;
import shop.ultracore.core.nms.entities.Entities1_14_R1;
import shop.ultracore.core.nms.entities.Entities1_8_R3;
import shop.ultracore.core.nms.entities.Entities1_9_R1;
import shop.ultracore.core.nms.entities.Entities1_9_R2;
import shop.ultracore.core.nms.players.Players;
import shop.ultracore.core.nms.players.Players1_10_R1;
import shop.ultracore.core.nms.players.Players1_11_R1;
import shop.ultracore.core.nms.players.Players1_12_R1;
import shop.ultracore.core.nms.players.Players1_13_R1;
import shop.ultracore.core.nms.players.Players1_13_R2;
import shop.ultracore.core.nms.players.Players1_14_R1;
import shop.ultracore.core.nms.players.Players1_8_R3;
import shop.ultracore.core.nms.players.Players1_9_R1;
import shop.ultracore.core.nms.players.Players1_9_R2;
import shop.ultracore.core.nms.titles.Titles;
import shop.ultracore.core.nms.titles.Titles1_10_R1;
import shop.ultracore.core.nms.titles.Titles1_11_R1;
import shop.ultracore.core.nms.titles.Titles1_12_R1;
import shop.ultracore.core.nms.titles.Titles1_13_R1;
import shop.ultracore.core.nms.titles.Titles1_13_R2;
import shop.ultracore.core.nms.titles.Titles1_14_R1;
import shop.ultracore.core.nms.titles.Titles1_8_R3;
import shop.ultracore.core.nms.titles.Titles1_9_R1;
import shop.ultracore.core.nms.titles.Titles1_9_R2;

public class NMS {

    private Main plugin;
    /**
     * Read once at construction, so the Main plugin must already be loaded when this is created.
     */
    private String prefix;
    /**
     * Version token such as v1_12_R1 that every loader switches on.
     */
    private String version;

    private Titles titles;
    private Entities entities;
    private Players players;

    public NMS() {
        this.plugin = Main.getPlugin(Main.class);
        this.prefix =  this.plugin.getPluginPrefix();
        // Fallback when the package name is too short: Bukkit.getVersion() is a String, so this is
        // java.lang, which matches no loader case.
        String version = Bukkit.getVersion().getClass().getPackage().getName();

        try {
            // Splitting a package named a.b.c.v1_12_R1 on dots gives four parts and index 3 is
            // v1_12_R1; fewer than four parts throws and keeps the fallback.
            version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
        } catch (ArrayIndexOutOfBoundsException invalidVersionException) {
            // The message shows the fallback value, and loadNMS will report the version as invalid
            // again.
            Bukkit.getConsoleSender().sendMessage(Strings.spigotColorFormatter(this.prefix + "&cThe server version is not valid. (" + version + ")"));
        }
        this.version = version;
    }

    public boolean loadNMS() {
        // Shared message for whichever loader fails first.
        final Runnable versionError = new Runnable() {
            @Override
            public void run() {
                Bukkit.getConsoleSender().sendMessage(Strings.spigotColorFormatter(prefix + "&cThe server version is not valid. (" + version + ")"));
            }
        };

        // Loading stops at the first failure, so fields set by earlier loaders stay assigned while
        // later ones remain null.
        if (!loadTitles()) {
            versionError.run();
            return false;
        }
        if (!loadEntities()) {
            versionError.run();
            return false;
        }
        if (!loadPlayers()) {
            versionError.run();
            return false;
        }
        // True only when all three parts were built for the version.
        return true;
    }

    /**
     * Returns false for an unmatched version without touching the titles field.
     */
    private boolean loadTitles() {
        // v1_8_R3 to v1_14_R1 are supported; every loader uses the same cases so they either all
        // succeed or all fail.
        switch (this.version) {
            case "v1_8_R3":
                titles = new Titles1_8_R3();
                break;
            case "v1_9_R1":
                titles = new Titles1_9_R1();
                break;
            case "v1_9_R2":
                titles = new Titles1_9_R2();
                break;
            case "v1_10_R1":
                titles = new Titles1_10_R1();
                break;
            case "v1_11_R1":
                titles = new Titles1_11_R1();
                break;
            case "v1_12_R1":
                titles = new Titles1_12_R1();
                break;
            case "v1_13_R1":
                titles = new Titles1_13_R1();
                break;
            case "v1_13_R2":
                titles = new Titles1_13_R2();
                break;
            case "v1_14_R1":
                titles = new Titles1_14_R1();
                break;
            default:
                return false;
        }
        if (titles != null) {
            return true;
        }
        return false;
    }

    private boolean loadEntities() {
        // entities keeps its previous value when the version does not match.
        switch (this.version) {
            case "v1_8_R3":
                entities = new Entities1_8_R3();
                break;
            case "v1_9_R1":
                entities = new Entities1_9_R1();
                break;
            case "v1_9_R2":
                entities = new Entities1_9_R2();
                break;
            case "v1_10_R1":
                entities = new Entities1_10_R1();
                break;
            case "v1_11_R1":
                entities = new Entities1_11_R1();
                break;
            case "v1_12_R1":
                entities = new Entities1_12_R1();
                break;
            case "v1_13_R1":
                entities = new Entities1_13_R1();
                break;
            case "v1_13_R2":
                entities = new Entities1_13_R2();
                break;
            case "v1_14_R1":
                entities = new Entities1_14_R1();
                break;
            default:
                return false;
        }
        if (entities != null) {
            return true;
        }
        return false;
    }

    private boolean loadPlayers() {
        // Supporting another version needs a matching case in all three loaders; one missing here
        // would let titles and entities load and then fail loadNMS.
        switch (this.version) {
            case "v1_8_R3":
                players = new Players1_8_R3();
                break;
            case "v1_9_R1":
                players = new Players1_9_R1();
                break;
            case "v1_9_R2":
                players = new Players1_9_R2();
                break;
            case "v1_10_R1":
                players = new Players1_10_R1();
                break;
            case "v1_11_R1":
                players = new Players1_11_R1();
                break;
            case "v1_12_R1":
                players = new Players1_12_R1();
                break;
            case "v1_13_R1":
                players = new Players1_13_R1();
                break;
            case "v1_13_R2":
                players = new Players1_13_R2();
                break;
            case "v1_14_R1":
                players = new Players1_14_R1();
                break;
            default:
                return false;
        }
        if (players != null) {
            return true;
        }
        return false;
    }

    /**
     * Null until loadNMS has built the titles part.
     */
    public Titles getTitles() {
        return titles;
    }

    /**
     * Null until loadNMS has built the entities part; a failed titles load leaves this null too.
     */
    public Entities getEntities() {
        return entities;
    }

    /**
     * Null unless loadNMS succeeded, since players loads last.
     */
    public Players getPlayers() {
        return players;
    }

}
