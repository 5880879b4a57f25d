/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * the member directory and the profiles (directory sync, profile updates, change requests), answered from data.json.
 */
package backend;

import java.util.Map;

final class DirectoryRoutes {

    private DirectoryRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
    }
}
