/*
 * An IOException subtype that carries an optional message and nothing else.
 */
package unnamed;

import java.io.IOException;

public final class ApiException extends IOException {

    public ApiException(String message) {
        super(message);
    }
    
    public ApiException() {
        super();
    }
}
