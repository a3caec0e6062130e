package unnamed;

/** The set-ups a GameScreen is opened in (0, the default, for the first menu entry). */
public final class Mode{

    public static final int MODE_1=1;
    public static final int MODE_2=2;
    public static final int MODE_3=3;
}
