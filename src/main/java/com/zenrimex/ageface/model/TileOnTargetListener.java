package com.zenrimex.ageface.model;

/**
 * Implements a listener that is interested in whether tiles are on their target position on the
 * puzzle board or not.
 *
 */
public interface TileOnTargetListener {

	/**
	 * Receives the tile and whether it is now on its target position.
	 */
	public void tileOnTargetStateChanged(Tile tile, boolean onTarget);

}
