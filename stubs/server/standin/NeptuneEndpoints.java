/*
 * Stand-in server endpoints for Neptune: activation, module profile and file downloads.
 */
package standin;

final class NeptuneEndpoints {

    private NeptuneEndpoints() {
    }

    static void register(StandIn standIn) {
    }
}
