package unnamed;

import java.util.Random;

/** The random source a LazyContainer hands out, seeded from the clock and the free memory. */
final class HashDrbgRandom extends Random {
    HashDrbgRandom() {
        super(System.currentTimeMillis() ^ ((long) Runtime.getRuntime().freeMemory() << 32));
    }
}
