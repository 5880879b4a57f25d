/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * the home shell and home screens (device token, version and session check, app data, home details, adverts, upcoming event), answered from data.json.
 */
package backend;

import java.util.Map;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
    }
}
