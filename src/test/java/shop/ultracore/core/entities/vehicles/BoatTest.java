/*
 * Checks that Boat keeps the Bukkit boat it wraps and hands back that same object. Wrapping any
 * other entity throws an IllegalStateException that names the entity's id.
 */
package shop.ultracore.core.entities.vehicles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

class BoatTest {

	@Test
	void wrapsBoatsOnly() {
		org.bukkit.entity.Boat boat = mock(org.bukkit.entity.Boat.class);
		assertSame(boat, new Boat(boat).getEntity());
		Zombie zombie = mock(Zombie.class);
		// The id is set to 42 because the expected message contains it.
		when(zombie.getEntityId()).thenReturn(42);
		IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> new Boat(zombie));
		assertEquals("The entity 42 is not a boat.", thrown.getMessage());
	}
}
