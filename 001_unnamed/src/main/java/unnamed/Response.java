/*
 * Contract for a request: execute, prepare, cancel or fail it, and read its ids, codes and counts.
 */
package unnamed;

public interface Response {
	void execute() throws SessionKeyException;
	void cancel();
	int getPosition();
	void fail(int code);
    int getVolume();
    int getRetryCount();
    int getPriority();
    void prepare();
    int getRequestId();
    int getId();
    int getCode();
    int getErrorCode();
    int getStatusCode();
}
