/*
 * Checks that UrlSigner merges the common and own parameters into one query sorted by name and
 * percent-encoded, then appends a Signature computed over the method, the encoded path and that
 * query encoded once more.
 */
package com.aliyun.signing;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.aliyun.b.signature.HmacSigner;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlSignerTest {

    @Test
    public void signsTheSortedEncodedQueryWithTheSecret() throws Exception {
        Map<String, String> common = new LinkedHashMap<>();
        common.put("Timestamp", "2026-12-12T10:00:00Z");
        common.put("AccessKeyId", "key-1");
        Map<String, String> own = new LinkedHashMap<>();
        own.put("Title", "a b*~");
        String url = new UrlSigner("key-1", "secret-1").buildSignedUrl("http://127.0.0.1/", "GET", common, own);
        // Timestamp was put in before AccessKeyId yet comes after it; ':' becomes %3A, space %20
        // and '*' %2A, while '~' stays as it is.
        String query = "AccessKeyId=key-1&Timestamp=2026-12-12T10%3A00%3A00Z&Title=a%20b%2A~";
        // Everything before "&Signature=" must equal the sorted query, so the signature follows
        // all other parameters.
        assertEquals("http://127.0.0.1/?" + query, url.substring(0, url.indexOf("&Signature=")));
        // '%' is replaced by %25 first, so the %3D and %26 added after it are not escaped a second
        // time.
        String stringToSign = "GET&%2F&" + query.replace("%", "%25").replace("=", "%3D").replace("&", "%26");
        // The key is the secret with '&' appended, and Uri.parse decodes the Signature value
        // before the comparison.
        assertEquals(HmacSigner.sign(stringToSign, "secret-1&"), Uri.parse(url).getQueryParameter("Signature"));
    }
}
