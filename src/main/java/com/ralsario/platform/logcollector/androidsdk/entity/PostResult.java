/*
 * Holds the outcome of a log upload: a result code, the raw response bytes and the body as text.
 * toString prints only the code and the text.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

/**
 * 上传结果: the HTTP status (or 1100/1101/1102, see StatusCode) and the response body.
 */
public class PostResult {

    private int resultCode;
    /**
     * Can only be set, since no getter returns these bytes and toString leaves them out.
     */
    private byte[] resultBytes;
    private String resultString;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultBytes(byte[] resultBytes) {
        this.resultBytes = resultBytes;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    @Override
    public String toString() {
        return "PostResult{resultCode=" + resultCode + ", resultString=" + resultString + "}";
    }
}
