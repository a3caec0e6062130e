package unnamed;

import java.io.OutputStream;

/** An output stream that passes its data on to another one, out (CLDC has no FilterOutputStream). */
public abstract class FilterOutput extends OutputStream {
    protected OutputStream out;

    protected FilterOutput(OutputStream out) {
        this.out = out;
    }
}
