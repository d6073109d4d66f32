/*
 * Stand-in for the Kakao link SDK's ErrorResult (why a request failed). The SDK is not served;
 * only the members the engine calls are here.
 */
package com.bralador.kakaolink.network;

public class ErrorResult {
    private final int m_nErrorCode;
    private final String m_strErrorMessage;

    public ErrorResult(int nErrorCode, String strErrorMessage) {
        m_nErrorCode = nErrorCode;
        m_strErrorMessage = strErrorMessage;
    }

    public int getErrorCode() {
        return m_nErrorCode;
    }

    public String getErrorMessage() {
        return m_strErrorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorCode=" + m_nErrorCode + ", errorMessage='" + m_strErrorMessage + "'}";
    }
}
