package com.bralador.pqbos.topwebatom.jsInterface;

/**
 * Takes the play position a video page reports, in seconds.
 */
public interface YoutubeWebBridgeInterface {
	void setPlayTime(double dSeconds);
}
