package com.bralador.pqbos.topwebatom.billing;

/**
 * Stands in for the payment gateway's card billing server (billing-key issue and payment with a
 * billing key), a paid outside service that is not rebuilt here. It answers every request as
 * unpaid: no billing key is issued and nothing is charged.
 */
public final class BillingGateway {
	public static final String CODE_UNPAID = "UNPAID";

	private BillingGateway() {
	}

	/** The server's answer: paid or not, the values it gives for a paid request, else a code and message. */
	public static final class Reply {
		private final boolean m_bPaid;
		private final String[] m_arValues;
		private final String m_strCode;
		private final String m_strMessage;

		Reply(boolean bPaid, String[] arValues, String strCode, String strMessage) {
			m_bPaid = bPaid;
			m_arValues = arValues;
			m_strCode = strCode;
			m_strMessage = strMessage;
		}

		public boolean isPaid()			{ return m_bPaid; }
		public String[] getValues()		{ return m_arValues; }
		public String getCode()			{ return m_strCode; }
		public String getMessage()		{ return m_strMessage; }
	}

	/** Asks for a billing key for the buyer: refused. */
	public static Reply issueBillingKey(String strOrderId, String strMerchantId, String strSignKey, String strBuyer,
			String strEmail, String strMobile, String strGoods) {
		return new Reply(false, new String[0], CODE_UNPAID, "No billing server: no billing key was issued.");
	}

	/** Asks to charge the amount with the buyer's billing key: refused. */
	public static Reply payWithBillingKey(String strOrderId, String strMerchantId, String strSignKey, String strBuyer,
			String strGoods, String strAmount) {
		return new Reply(false, new String[0], CODE_UNPAID, "No billing server: nothing was paid.");
	}
}
