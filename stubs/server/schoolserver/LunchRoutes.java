// Part of the school server stand-in: the endpoints of the lunch project.
package schoolserver;

public class LunchRoutes {

    static void register(final SchoolServer server) {
    }
}
