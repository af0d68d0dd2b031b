// Part of the school server stand-in: the endpoints of the class circle and home-school unit.
package schoolserver;

public class CircleRoutes {

    static void register(final SchoolServer server) {
    }
}
