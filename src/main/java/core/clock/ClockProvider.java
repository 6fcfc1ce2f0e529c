package core.clock;

/**
 * The clock session requests are stamped with.
 */
public class ClockProvider {

    /** Wall-clock milliseconds. */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
