/*
 * Callback contract with one method per request outcome (success, cancel, error), each given the
 * Response.
 */
package unnamed;

public interface ListListener {
    void onRequestSuccess(Response response);

    void onRequestCancel(Response response);

    void onRequestError(Response response);
}
