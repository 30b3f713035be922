/*
 * Pulls the resultStatus value out of Alipay's result text, whose parts are separated by
 * semicolons.
 */
package com.lt.plugin.alipay;

/**
 * Alipay's result text, "resultStatus={9000};result={...};memo={...}", read by key.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String raw) {
        // "resultStatus={9000};memo={}" gives "9000". Null input, or no matching part, leaves the
        // status null.
        for (String part : raw == null ? new String[0] : raw.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
