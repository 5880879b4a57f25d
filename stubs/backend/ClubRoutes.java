/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * facilities, affiliated clubs, offers and products, answered from data.json.
 */
package backend;

import java.util.Map;

final class ClubRoutes {

    private ClubRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
    }
}
