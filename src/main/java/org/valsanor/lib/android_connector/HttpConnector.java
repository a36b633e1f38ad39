/*
 * Every connector request funnels through request(). It maps the URL with server_url, attaches the
 * stored cookies, writes an optional form body, records any Set-Cookie answers and reads the whole
 * response into memory. get_json and post_json differ only in where the encoded arguments go, and
 * both decode the answer as UTF-8; get_bytes returns the raw bytes. The cookie map is static and
 * guarded by synchronizing on itself, so calls from several threads share and update one session.
 */
package org.valsanor.lib.android_connector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the connectors' requests and returns what the server answers. GET sends its args as a
 * query string and POST as a form body; null values are left out. One cookie session is kept for
 * the whole process and sent to both server hosts, so what a login sets holds for every later
 * call.
 *
 * The system property named by SERVER_PROPERTY, e.g. http://127.0.0.1:8080, replaces the scheme
 * and host of both server hosts. Unset, the URLs are used as written.
 */
public final class HttpConnector {
    /**
     * The property is read on every request, so setting or clearing it takes effect for the very
     * next call.
     */
    public static final String SERVER_PROPERTY = "org.valsanor.server";
    /**
     * Only URLs starting with one of these prefixes are remapped; the first prefix that matches
     * wins.
     */
    private static final String[] SERVER_HOSTS = { "https://api.tvcheckin.example", "http://iphone.tvsocial.example" };

    /** Shared by every call without arguments; never filled. */
    public static final HashMap<String, Object> empty_args = new HashMap<String, Object>();

    /**
     * Insertion order keeps the Cookie header stable, and a repeated name replaces its value in
     * place without moving it.
     */
    private static final Map<String, String> cookies = new LinkedHashMap<String, String>();

    private HttpConnector() {}

    public static String get_json(String url, HashMap<String, Object> args) throws Exception {
        String query = encode(args);
        // An empty query, from empty_args or from args whose values are all null, leaves the URL
        // without a trailing question mark.
        return new String(request("GET", query.length() == 0 ? url : url + "?" + query, null), "UTF-8");
    }

    public static String post_json(String url, HashMap<String, Object> args) throws Exception {
        // The body here is never null, so request always writes it and sets the form content type,
        // even when it is empty.
        return new String(request("POST", url, encode(args)), "UTF-8");
    }

    public static ByteArrayInputStream get_bytes(String url) throws Exception {
        // Unlike the JSON calls, the bytes are not decoded, and the whole answer is already in
        // memory when the stream is returned.
        return new ByteArrayInputStream(request("GET", url, null));
    }

    /** Form encoding of the non-null args, e.g. a=1&b=x+y. */
    static String encode(HashMap<String, Object> args) throws Exception {
        // Pair order follows the HashMap's iteration and is not fixed. A value holding a space and
        // an ampersand gets + and %26, so the ampersand is not read as a separator.
        StringBuilder output = new StringBuilder();
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            if (arg.getValue() == null) continue;
            if (output.length() > 0) output.append('&');
            output.append(URLEncoder.encode(arg.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(arg.getValue().toString(), "UTF-8"));
        }
        return output.toString();
    }

    static String server_url(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base != null) {
            for (String host : SERVER_HOSTS) {
                // With base B, a URL made of a listed host plus /rest/x.json becomes
                // B/rest/x.json. A URL on any other host, such as a Facebook one, falls through
                // unchanged.
                if (url.startsWith(host)) return base + url.substring(host.length());
            }
        }
        return url;
    }

    private static byte[] request(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server_url(url)).openConnection();
        try {
            connection.setRequestMethod(method);
            // The map is read under its lock so that a response on another thread cannot change it
            // mid-join. For example, cookies a=1 and b=2 give the header a=1; b=2.
            synchronized (cookies) {
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    if (cookie.length() > 0) cookie.append("; ");
                    cookie.append(entry.getKey()).append('=').append(entry.getValue());
                }
                if (cookie.length() > 0) connection.setRequestProperty("Cookie", cookie.toString());
            }
            if (body != null) {
                // Output must be enabled before getOutputStream is called; writing and closing the
                // stream is what sends the body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream output = connection.getOutputStream();
                output.write(body.getBytes("UTF-8"));
                output.close();
            }
            // getInputStream throws for an error status, so such an answer reaches the caller as
            // an exception and none of its cookies are stored.
            InputStream input = connection.getInputStream();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // Header keys can differ in case, and the status line has a null key;
                // equalsIgnoreCase returns false for it.
                if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
                for (String value : header.getValue()) {
                    // Only the name=value part before the first semicolon is kept, so attributes
                    // such as Path are dropped: SID=abc; Path=/ stores SID as abc. A pair without
                    // an = sign, or starting with one, is skipped because split must be at least
                    // 1.
                    String pair = value.split(";", 2)[0];
                    int split = pair.indexOf('=');
                    if (split > 0) {
                        synchronized (cookies) { cookies.put(pair.substring(0, split).trim(), pair.substring(split + 1).trim()); }
                    }
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to the end of the stream in 4096-byte chunks, so the answer size is bounded
            // only by memory.
            for (int read; (read = input.read(buffer)) != -1; ) bytes.write(buffer, 0, read);
            input.close();
            return bytes.toByteArray();
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            connection.disconnect();
        }
    }
}
