/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * notices, gallery, feedback, about and leadership, answered from data.json.
 */
package backend;

import java.util.Map;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
    }
}
