/* Stand-in for the Facebook SDK's user: the graph object of a Me request. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

    public GraphUser(JSONObject json) {
        super(json);
    }
}
