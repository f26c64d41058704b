package gun0912.tedimagepicker;

/**
 * A utility class that provides access to variable IDs defined in your layouts.
 */
@SuppressWarnings("deprecation")
public class BR {
  /**
   * Zero is reserved for _all; the named ids follow from 1 in alphabetical order. io.syveren.BR
   * uses the same numbers, so an id means the same variable name in both classes.
   */
  public static final int _all = 0;

  public static final int advertisement = 1;

  public static final int album = 2;

  public static final int background = 3;

  public static final int buttonBackground = 4;

  public static final int buttonDrawableOnly = 5;

  public static final int buttonGravity = 6;

  public static final int buttonText = 7;

  public static final int buttonTextColor = 8;

  public static final int callback = 9;

  public static final int duration = 10;

  public static final int imageCountFormat = 11;

  public static final int isAlbumOpened = 12;

  public static final int isOpened = 13;

  public static final int isSelected = 14;

  public static final int items = 15;

  public static final int listener = 16;

  public static final int media = 17;

  public static final int mediaCountText = 18;

  public static final int mission = 19;

  public static final int reward = 20;

  public static final int selectType = 21;

  public static final int selectedAlbum = 22;

  public static final int selectedNumber = 23;

  public static final int showButton = 24;

  public static final int showDuration = 25;

  public static final int showZoom = 26;

  public static final int text = 27;

  public static final int textColor = 28;

  /**
   * uri is the highest id, giving 30 ids with _all.
   */
  public static final int uri = 29;
}
