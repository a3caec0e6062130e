/*
 * Holds a payload together with a changeable tag and an error message. The error stays null until
 * setError is called.
 */
package unnamed;

class ResultHolder {

    private boolean done = false;
    private String error = null;
    private Object payload = null;
    /**
     * The tag starts empty, but the constructor overwrites it with the given value.
     */
    private String tag = "";

    public ResultHolder(CarouselView carousel, Object payload, String tag) {
        this.payload = payload;
        this.tag = tag;
    }

    public final String getError() {
        return error;
    }

    public final void setError(String error) {
        this.error = error;
    }

    public final Object getPayload() {
        return payload;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

}
