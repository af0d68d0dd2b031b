// Part of the school server stand-in: the endpoints of the contacts.
package schoolserver;

public class ContactRoutes {

    static void register(final SchoolServer server) {
    }
}
