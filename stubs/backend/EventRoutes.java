/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * events and meetings (event status, bookmark, attendance, meeting list, check-in), answered from data.json.
 */
package backend;

import java.util.Map;

final class EventRoutes {

    private EventRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
    }
}
