package unnamed;

/** Told by a chat list (RequestQueue2) when it has changed, with the time of the change. */
interface LengthSink {
    void writeLength(long time);
}
