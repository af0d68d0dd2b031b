// Part of the school server stand-in: the endpoints of the class cloud disk.
package schoolserver;

public class DiskRoutes {

    static void register(final SchoolServer server) {
    }
}
