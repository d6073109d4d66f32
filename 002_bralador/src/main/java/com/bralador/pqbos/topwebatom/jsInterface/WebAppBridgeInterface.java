package com.bralador.pqbos.topwebatom.jsInterface;

/**
 * What a payment page reports back: the payment was approved, cancelled by the buyer, or failed.
 * The text is the page's message.
 */
public interface WebAppBridgeInterface {
	void approval(String strMessage);

	void cancel(String strMessage);

	void fail(String strMessage);
}
