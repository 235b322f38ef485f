/*
 * Sends form parameters to a server URL and parses the whole answer body as one JSON object.
 * Parameters go in the query string for any method other than "POST" and in a form-encoded body
 * for POST; connection, HTTP and JSON failures all reach the caller as exceptions.
 */
package com.dravetor.gpresults;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a request to the server and parses its JSON answer. Failures are thrown to the caller.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        // Each key and value is UTF-8 URL-encoded and pairs are joined with '&', e.g. token "a b"
        // and model "X" give token=a+b&model=X, in the HashMap's unspecified order. A null value
        // throws.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0)
                query.append('&');
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        // Only the exact string "POST" matches; "GET", "post" or null all send a GET.
        boolean post = "POST".equals(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(post || query.length() == 0 ? url : url + "?" + query).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // HttpURLConnection throws here for HTTP error status codes, so only a successful
            // response body is parsed.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
