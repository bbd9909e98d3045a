package shop.ultracore.core.blocks;

import org.bukkit.block.Block;

public class Blocks {

	/**
	 * Half slabs only; the double slabs are full blocks.
	 */
	public static boolean isSlab(Block block) {
		switch(block.getType()) {
		case STEP:
		case WOOD_STEP:
		case STONE_SLAB2:
			return true;
		default:
			return false;
		}
	}

	public static boolean isStairs(Block block) {
		// Matches every stair material by the suffix of its name, such as COBBLESTONE_STAIRS or
		// SANDSTONE_STAIRS.
		return block.getType().name().endsWith("_STAIRS");
	}

}
