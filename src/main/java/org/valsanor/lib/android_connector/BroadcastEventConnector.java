/*
 * Fetches the landing feed from the show host and turns the JSON answer into a list of
 * BroadcastUserEvent objects through a ResponseParser bound to the connector's activity.
 */
package org.valsanor.lib.android_connector;

import java.util.ArrayList;

import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.tv.widgets.IActivityReference;

/**
 * The activity feed: events of the signed-in user, their friends and everyone else.
 */
public final class BroadcastEventConnector extends CoreConnector {
    public BroadcastEventConnector(IActivityReference activity) {
        super(activity);
    }

    public ArrayList<BroadcastUserEvent> landing() throws Exception {
        // No arguments are sent, so the shared empty_args map leaves the URL without a query
        // string.
        String response_str = HttpConnector.get_json("http://iphone.tvsocial.example/rest/getLandingEvents.json", HttpConnector.empty_args);
        return new JsonResponse.ResponseParser(activity).broadcast_user_events(response_str);
    }
}
