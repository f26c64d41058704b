package com.iamport.sdk;

/**
 * Ids of the variables used in the data binding layouts.
 */
public class BR {
    /**
     * The data field that indicates that any variable value has changed.
     */
    public static final int _all = 0;

    /**
     * The data field associated with the {@code advertisement} variable.
     */
    public static final int advertisement = 1;

    /**
     * The data field associated with the {@code album} variable.
     */
    public static final int album = 2;

    /**
     * The data field associated with the {@code background} variable.
     */
    public static final int background = 3;

    /**
     * The data field associated with the {@code buttonBackground} variable.
     */
    public static final int buttonBackground = 4;

    /**
     * The data field associated with the {@code buttonDrawableOnly} variable.
     */
    public static final int buttonDrawableOnly = 5;

    /**
     * The data field associated with the {@code buttonGravity} variable.
     */
    public static final int buttonGravity = 6;

    /**
     * The data field associated with the {@code buttonText} variable.
     */
    public static final int buttonText = 7;

    /**
     * The data field associated with the {@code buttonTextColor} variable.
     */
    public static final int buttonTextColor = 8;

    /**
     * The data field associated with the {@code callback} variable.
     */
    public static final int callback = 9;

    /**
     * The data field associated with the {@code duration} variable.
     */
    public static final int duration = 10;

    /**
     * The data field associated with the {@code imageCountFormat} variable.
     */
    public static final int imageCountFormat = 11;

    /**
     * The data field associated with the {@code isAlbumOpened} variable.
     */
    public static final int isAlbumOpened = 12;

    /**
     * The data field associated with the {@code isOpened} variable.
     */
    public static final int isOpened = 13;

    /**
     * The data field associated with the {@code isSelected} variable.
     */
    public static final int isSelected = 14;

    /**
     * The data field associated with the {@code items} variable.
     */
    public static final int items = 15;

    /**
     * The data field associated with the {@code listener} variable.
     */
    public static final int listener = 16;

    /**
     * The data field associated with the {@code media} variable.
     */
    public static final int media = 17;

    /**
     * The data field associated with the {@code mediaCountText} variable.
     */
    public static final int mediaCountText = 18;

    /**
     * The data field associated with the {@code mission} variable.
     */
    public static final int mission = 19;

    /**
     * The data field associated with the {@code reward} variable.
     */
    public static final int reward = 20;

    /**
     * The data field associated with the {@code selectType} variable.
     */
    public static final int selectType = 21;

    /**
     * The data field associated with the {@code selectedAlbum} variable.
     */
    public static final int selectedAlbum = 22;

    /**
     * The data field associated with the {@code selectedNumber} variable.
     */
    public static final int selectedNumber = 23;

    /**
     * The data field associated with the {@code showButton} variable.
     */
    public static final int showButton = 24;

    /**
     * The data field associated with the {@code showDuration} variable.
     */
    public static final int showDuration = 25;

    /**
     * The data field associated with the {@code showZoom} variable.
     */
    public static final int showZoom = 26;

    /**
     * The data field associated with the {@code text} variable.
     */
    public static final int text = 27;

    /**
     * The data field associated with the {@code textColor} variable.
     */
    public static final int textColor = 28;

    /**
     * The data field associated with the {@code uri} variable.
     */
    public static final int uri = 29;
}
