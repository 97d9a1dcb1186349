/*
 * Turns the platform server's "data" JSON into response objects.
 */
package com.talvinix.vvsdk.net;

import com.talvinix.vvsdk.net.response.InitResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static InitResponse parseInitResponse(String json) {
        try {
            return new InitResponse(new JSONObject(json));
        } catch (JSONException e) {
            return new InitResponse(new JSONObject());
        }
    }
}
