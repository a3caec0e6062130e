package unnamed;

import java.io.InputStream;

/** GzipInputStream under the name ResponseParser uses. */
public final class GunzipStream extends GzipInputStream {
    public GunzipStream(InputStream in) {
        super(in);
    }
}
