/* Stand-in for the Facebook SDK's list of graph objects: a JSON array that the service answered. */
package com.facebook.model;

import org.json.JSONArray;

public class GraphObjectList<T extends GraphObject> {

    private final JSONArray json;

    public GraphObjectList(JSONArray json) {
        this.json = json;
    }

    public JSONArray getInnerJSONArray() {
        return json;
    }
}
