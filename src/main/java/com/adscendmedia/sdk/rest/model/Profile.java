/*
 * Holds the four profile fields that the SDK sends to the server and that Gson fills from a
 * fetched profile by the same names.
 */
package com.adscendmedia.sdk.rest.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile {
    public String first_name;
    public String last_name;
    public String email;
    public String country;

    /**
     * The body that creates this profile on the server.
     */
    public JSONObject getProfileJSON(Context context) throws JSONException {
        // With org.json, putting a null value removes the key, so any unset field is left out of
        // the body.
        JSONObject json = new JSONObject();
        json.put("first_name", first_name);
        json.put("last_name", last_name);
        json.put("email", email);
        json.put("country", country);
        return json;
    }
}
