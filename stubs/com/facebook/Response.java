/* Stand-in for the Facebook SDK's response: a graph object, or an error. */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

public class Response {

    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public boolean getIsFromCache() {
        return false;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    /** The stand-in answers every request with an object, never a list. */
    public GraphObjectList<GraphObject> getGraphObjectList() {
        return null;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
