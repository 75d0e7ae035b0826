package com.zenrimex.ageface.model;

/**
 * Implements the interface for the listener which is interested in tiles being moved inside the
 * container
 *
 */
public interface MoveListener {
	/**
	 * Will be called when a tile has been moved.
	 * 
	 * @param from
	 *            Original position the tile was located
	 * @param to
	 *            New location of the tile
	 */
	void tileMoved(Tile from, Tile to);

}
