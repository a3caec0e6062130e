package unnamed;

/**
 * Callback of an image load: onResult with the loaded image, onFailure when it could not load.
 */
public interface Focusable {
    void onResult(String url, Image2 image);

    void onFailure(String url);
}
