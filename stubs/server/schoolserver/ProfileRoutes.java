// Part of the school server stand-in: the endpoints of the profile, password, feedback.
package schoolserver;

public class ProfileRoutes {

    static void register(final SchoolServer server) {
    }
}
