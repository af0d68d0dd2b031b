// Part of the school server stand-in: the endpoints of the homework, scores, assessment.
package schoolserver;

public class StudyRoutes {

    static void register(final SchoolServer server) {
    }
}
