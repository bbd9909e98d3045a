/*
 * Lists the four horizontal compass directions a facing can take.
 */
package shop.ultracore.core.blocks;

public enum FacingType {
	
	NORTH, SOUTH, EAST, WEST;
	
}
