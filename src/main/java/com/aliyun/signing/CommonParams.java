package com.aliyun.signing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The parameters every signed request to the video service carries: the access key, the answer
 * format, the signature method and version, a nonce and the UTC time.
 */
public class CommonParams {
    private final String accessKeyId;

    public CommonParams(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
    }

    /** A new map each call, so callers may add to it. */
    public Map<String, String> toMap() {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, String> params = new HashMap<>();
        params.put("AccessKeyId", accessKeyId);
        params.put("Format", "JSON");
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        // A random UUID gives every map its own nonce, so repeated requests do not share one.
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("Timestamp", utc.format(new Date()));
        return params;
    }
}
