/*
 * Lists the event groups; player events are the only constant.
 */
package shop.ultracore.core.events;

public enum EventType {
	
	PLAYER_EVENTS;
	
}
