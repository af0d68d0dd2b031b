// Part of the school server stand-in: the endpoints of the attendance, wristband, micro-class videos.
package schoolserver;

public class SafetyRoutes {

    static void register(final SchoolServer server) {
    }
}
