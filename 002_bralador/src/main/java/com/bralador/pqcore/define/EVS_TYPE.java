package com.bralador.pqcore.define;

/**
 * Script event ids of the atom events that have a name. They follow the numbered events the atoms
 * fire directly (1511 to 1522), and each result comes as a pair: success, then failure.
 */
public final class EVS_TYPE
{
	private EVS_TYPE() {}

	/** A marker on a map view was tapped. */
	public static final int EVS_A_MARKER_CLICK				= 1523;
	/** An SNS login returned its access token (parameter 0). */
	public static final int EVS_A_OAUTH_SUCESSED			= 1524;
	/** An SNS login failed (parameter 0: the error text). */
	public static final int EVS_A_OAUTH_FAILED				= 1525;
	/** An advertisement was watched to the end. */
	public static final int EVS_A_ADMOB_SUCESSED			= 1526;
	/** An advertisement failed or was cancelled (parameter 1: the reason). */
	public static final int EVS_A_ADMOB_FAILED				= 1527;
	/** A payment billing key was issued. */
	public static final int EVS_A_BILLINGISSUE_SUCESSED		= 1528;
	/** Issuing a payment billing key failed. */
	public static final int EVS_A_BILLINGISSUE_FAILED		= 1529;
	/** A payment with a billing key went through. */
	public static final int EVS_A_BILLINGPAY_SUCESSED		= 1530;
	/** A payment with a billing key failed. */
	public static final int EVS_A_BILLINGPAY_FAILED			= 1531;
	/** A schedule bar in a calendar was tapped (parameters: "4", title, start, end, content). */
	public static final int EVS_A_SCHEDULE_CLICK			= 1532;
}
