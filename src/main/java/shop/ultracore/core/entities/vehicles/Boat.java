/*
 * Wraps a Bukkit entity that must be a boat, rejecting any other entity when constructed, and
 * passes location reads and teleports straight through to it.
 */
package shop.ultracore.core.entities.vehicles;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class Boat {

    private Entity entity;

    /**
     * A null entity fails the instanceof test and then throws NullPointerException from
     * getEntityId, not IllegalStateException.
     */
    public Boat(Entity entity) throws IllegalStateException {
        if (entity instanceof org.bukkit.entity.Boat) {
            this.entity = entity;
        } else {
            throw new IllegalStateException("The entity " + entity.getEntityId() + " is not a boat.");
        }
    }

    public Entity getEntity() {
        return entity;
    }

    public Location getLocation() {
        return entity.getLocation();
    }

    public void teleport(Location location) {
        entity.teleport(location);
    }

    public void teleport(Entity entity) {
        this.entity.teleport(entity);
    }

}
