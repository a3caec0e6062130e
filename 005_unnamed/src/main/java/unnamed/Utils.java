package unnamed;

import javax.microedition.lcdui.Image;

public final class Utils{

    /** The image at the resource path, or null when it cannot be read. */
    public static Image loadImage(String name){
        try{
            return Image.createImage(name);
        }catch(Exception e){
            return null;
        }
    }

    public static void runGc(){
        System.gc();
    }
}
