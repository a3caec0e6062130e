package javax.microedition.pim;

/** Stand-in for the JSR-75 PIMException (MicroEmulator serves no PIM). */
public class PIMException extends Exception {
    public PIMException() {
    }

    public PIMException(String message) {
        super(message);
    }
}
