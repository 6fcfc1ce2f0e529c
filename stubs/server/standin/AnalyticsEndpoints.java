/*
 * Stand-in server endpoints for the analytics ("Alex") uploads.
 */
package standin;

final class AnalyticsEndpoints {

    private AnalyticsEndpoints() {
    }

    static void register(StandIn standIn) {
    }
}
