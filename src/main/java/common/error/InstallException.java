package common.error;

/**
 * Thrown when an SDK part is used before its install() ran.
 */
public class InstallException extends RuntimeException {

    public InstallException(String message) {
        super(message);
    }
}
