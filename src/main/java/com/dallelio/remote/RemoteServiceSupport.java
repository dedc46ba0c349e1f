/*
 * Base class for remote clients. It gives subclasses a RestTemplate that can read plain strings
 * and Gson-mapped JSON, plus a Gson instance that reads Date values from numeric timestamps. Both
 * are final and built once per instance.
 */
package com.dallelio.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RemoteServiceSupport {

    protected final RestTemplate restTemplate;
    protected final Gson gson;

    // Constructor.

    public RemoteServiceSupport() {
        this.restTemplate = new RestTemplate();
        this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        this.gson = new GsonBuilder()
                .setDateFormat(17)
                .registerTypeAdapter(Date.class, new DateJsonSerializer())
                .create();
    }

    public static class DateJsonSerializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The JSON value must be a number holding epoch milliseconds, e.g. 1700000000000
            // becomes that instant; an object or array throws here.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }
    }
}
