// Stand-in for MoPub's impression record (an ad network): what the stand-in knows of a shown ad, as JSON.
package com.mopub.network;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json;

    public ImpressionData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJsonRepresentation() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
