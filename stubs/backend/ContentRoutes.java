/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * the content screens (notices, gallery, feedback, about, leadership, facilities, clubs, offers, products), answered from data.json.
 */
package backend;

import java.util.Map;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
    }
}
