// Part of the school server stand-in: the endpoints of the leave, timetable, roll call.
package schoolserver;

public class SchoolRoutes {

    static void register(final SchoolServer server) {
    }
}
