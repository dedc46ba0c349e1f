/*
 * Synchronously fetches the prompt reply as a string and returns its words field, parsed with the
 * inherited Gson.
 */
package com.dallelio.remote;

import com.google.gson.JsonObject;

public class WarmPromptRemoteService extends RemoteServiceSupport {

    public String getWarmPrompt() {
        String json = restTemplate.getForObject("http://hello.api.235dns.com/api.php?code=json&key" +
                "=YOUR_API_KEY", String.class);
        return gson.fromJson(json, JsonObject.class).get("words").getAsString();
    }

}
