/*
 * Performs blocking HTTP requests through one lazily created shared instance. makeRequest fetches
 * a URL by GET through getResponse, picks a Gson target class from the integer request type and
 * parses the body into it; a failed fetch or a failed parse both yield null. getResponse also
 * sends POSTs of form parameters, applies fixed connect and read timeouts, and accepts only status
 * 200. Every call blocks until the server answers, so callers must run it off the main thread.
 */
package com.cx.ongo.manager;

import android.content.Context;
import android.util.Log;

import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.PollQuizDto;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.WebLinks;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous server requests, made from background threads. makeRequest parses the reply into
 * the DTO of the request type code (the numbering shared with the content tasks).
 */
public class MainManager {
    private static final String TAG = "MainManager";
    /**
     * Created on the first getInstance call; the synchronized getter keeps two concurrent first
     * calls from building two instances.
     */
    private static MainManager instance;
    private Gson gson = new Gson();

    public static synchronized MainManager getInstance() {
        if (instance == null)
            instance = new MainManager();
        return instance;
    }

    // GET of url, parsed by type code; null on any failure.
    public Object makeRequest(Context context, String url, int requestType) {
        String response = getResponse(url, null);
        // Null from getResponse covers both exceptions and non-200 statuses, so the two cases look
        // the same to callers.
        if (response == null)
            return null;
        try {
            // Gson maps the JSON onto the chosen DTO class; a body that does not fit throws and is
            // caught below.
            return gson.fromJson(response, getResponseClass(requestType));
        } catch (Exception e) {
            Log.e(TAG, "parse " + requestType + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Codes 23 and 24 both parse as Quiz, and any code not listed (for example 1, 2 or 7) falls
     * through to Products.
     */
    private Class<?> getResponseClass(int requestType) {
        switch (requestType) {
            case 0: return Mall.class;
            case 3: return StoreCategories.class;
            case 4: return ProductCategories.class;
            case 5: return ServiceCategories.class;
            case 6: return NotificationCategories.class;
            case 8: return WebLinks.class;
            case 10: return ServiceType.class;
            case 16: return LoyaltyPoints.class;
            case 22: return ProductSubCategories.class;
            case 23:
            case 24: return Quiz.class;
            case 25: return PollQuizDto.class;
            default: return Products.class;
        }
    }

    /**
     * Body of a GET of url, or of a POST of the form params ("k=v&k=v", sent as given) when
     * postParams is not null. Null when the request fails or the status is not 200.
     */
    public String getResponse(String url, String postParams) {
        HttpURLConnection connection = null;
        try {
            // Only spaces and vertical bars are percent-escaped here; every other character
            // reaches the URL exactly as given.
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20").replace("|", "%7C")).openConnection();
            // A connection attempt gives up after 15 s and a stalled read after 30 s; either
            // timeout throws and ends in the catch that returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any non-null postParams switches to POST; an empty string still posts, with an empty
            // body.
            if (postParams != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // Parameters are written as UTF-8 bytes with no encoding of their own, so their
                // values must already be URL-encoded.
                out.write(postParams.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and waits for the status line.
            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " -> " + statusCode);
                return null;
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so each line gets a newline back; trim then
                // strips the last one and any surrounding whitespace.
                response.append(line).append('\n');
            }
            reader.close();
            return response.toString().trim();
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e);
            return null;
        } finally {
            // Disconnect runs on success, on an error status and on an exception alike.
            if (connection != null)
                connection.disconnect();
        }
    }
}
