/*
 * Builds a signed query URL from two parameter maps. Every key and value is percent-encoded, and
 * the pairs from both maps are sorted as whole "key=value" strings and joined with '&'. That
 * query, encoded again, forms the string to sign together with the HTTP method and an encoded "/".
 * The signature, computed with the secret key, is appended as a final Signature parameter outside
 * the sorted order.
 */
package com.aliyun.signing;

import com.alivc.player.VcPlayerLog;
import com.aliyun.b.signature.HmacSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UrlSigner {
    private static final String TAG = UrlSigner.class.getSimpleName();
    private String accessKeyId;
    private String accessKeySecret;

    public UrlSigner(String ak, String sk) {
        this.accessKeyId = ak;
        this.accessKeySecret = sk;
    }

    public String buildSignedUrl(String url, String httpMethod, Map<String, String> privateParams, Map<String, String> publicParams) {
        List<String> encodedParams = buildEncodedPairs(privateParams, publicParams);
        String query = sortAndJoin(encodedParams);
        String stringToSign = buildStringToSign(httpMethod, query);
        // If signing throws, computeSignature returns an empty string and the URL ends in
        // "Signature=" with nothing after it.
        String signature = computeSignature(accessKeySecret, stringToSign);
        return url + "?" + query + "&" + percentEncode("Signature") + "=" + percentEncode(signature);
    }

    private String computeSignature(String secret, String stringToSign) {
        String signature = "";
        try {
            // The key is the secret with '&' appended, so a secret "abc" signs with "abc&".
            signature = HmacSigner.sign(stringToSign, secret + "&");
        } catch (SignatureException e) {
            VcPlayerLog.e(TAG,"e : "+e.getMessage());
        }
        return signature;
    }

    private String buildStringToSign(String httpMethod, String query) {
        // For GET and query "A=1&B=2" this gives "GET&%2F&A%3D1%26B%3D2". The query's own '&' and
        // '=' are encoded so they cannot be confused with the top-level separators.
        String stringToSign = httpMethod + "&" + percentEncode("/") + "&" + percentEncode(query);
        return stringToSign;
    }

    /**
     * 编码请求参数
     */
    private List<String> buildEncodedPairs(Map<String, String> privateParams, Map<String, String> publicParams) {
        List<String> pairs = new ArrayList<>();
        if (privateParams != null) {
            // A key present in both maps yields two pairs. A null value encodes to null and is
            // concatenated as the text "null".
            for (String key : privateParams.keySet()) {
                String value = privateParams.get(key);
                String pair = percentEncode(key) + "=" + percentEncode(value);
                pairs.add(pair);
            }
        }
        if (publicParams != null) {
            for (String key : publicParams.keySet()) {
                String value = publicParams.get(key);
                String pair = percentEncode(key) + "=" + percentEncode(value);
                pairs.add(pair);

            }
        }
        return pairs;
    }

    /**
     * http://oss.aliyuncs.com/...%2FObjectName+1%25 => http://oss.aliyuncs.com/...%252FObjectName%2B1%2525
     */
    public String percentEncode(String value) {
        if (value == null) {
            return value;
        }

        try {
            String encoded = URLEncoder.encode(value, "UTF-8");
            // URLEncoder does HTML form encoding, so these replacements turn its '+' for a space
            // into %20, encode '*' and keep '~' literal; "a b*~" becomes "a%20b%2A~".
            return encoded.replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            VcPlayerLog.e(TAG,"e : "+e.getMessage());
        }

        return value;
    }

    private String sortAndJoin(List<String> encodePairs) {
        Collections.sort(encodePairs, new KeyComparator());
        String query = "";
        for (int i = 0; i < encodePairs.size(); i++) {
            query += encodePairs.get(i);
            if (i != encodePairs.size() - 1) {
                query += "&";
            }
        }
        return query;
    }

    /**
     * Compares the full encoded pairs rather than just the keys, so pairs with equal keys are
     * ordered by value.
     */
    private class KeyComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareKeys((String) lhs, (String) rhs);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }
}
