package unnamed;

/** Image resources. */
public final class Res{

    public static final String TITLE_IMAGE="/title.png";
    public static final String BACKGROUND_IMAGE="/background.png";
    public static final String BACK_ICON="/back_icon.png";
    public static final String SELECT_ICON="/select_icon.png";
    public static final String MENU_UP_ICON="/menu_up.png";
    public static final String MENU_DOWN_ICON="/menu_down.png";
    public static final String DIALOG_IMAGE_1="/dialog_1.png";
    public static final String DIALOG_IMAGE_2="/dialog_2.png";
    public static final String FIRST_LABEL_1="/first_label_1.png";
    public static final String FIRST_LABEL_2="/first_label_2.png";
    public static final String SECOND_LABEL_1="/second_label_1.png";
    public static final String SECOND_LABEL_2="/second_label_2.png";
    public static final String THIRD_LABEL_1="/third_label_1.png";
    public static final String THIRD_LABEL_2="/third_label_2.png";
    public static final String THIRD_LABEL_3="/third_label_3.png";
}
