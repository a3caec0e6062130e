/*
 * Provides one HashDrbgRandom, created on the first getStore call and returned again on every
 * later call.
 */
package unnamed;

public final class LazyContainer implements ByteProvider {

    private HashDrbgRandom store;

    public final HashDrbgRandom getStore() {
        if (store == null) {
            store = new HashDrbgRandom();
        }

        return store;
    }

}
