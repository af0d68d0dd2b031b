// Part of the school server stand-in: the endpoints of the home tab, message centre and notices.
package schoolserver;

public class HomeRoutes {

    static void register(final SchoolServer server) {
    }
}
