package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader{

    /** Loads an image for the given canvas; one image serves every screen size here. */
    public static Image load(String name, AppContext context){
        return Utils.loadImage(name);
    }
}
