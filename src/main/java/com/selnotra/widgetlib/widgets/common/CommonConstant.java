/*
 * Holds shared values for the widget library: numeric codes for connection state, sleep stages,
 * speeds, palettes and color indexes, timer lengths in minutes, and string keys for products,
 * timers, songs, light sequences, device status and notification types. Apart from one derived
 * seekbar step count and the drawable table, nothing is computed. A numeric code means something
 * only through the code that compares against it, so changing a value changes every switch or
 * lookup built on it. Several string groups share literal values such as "off" and "custom", so an
 * equality check cannot tell those groups apart.
 */
package com.selnotra.widgetlib.widgets.common;

import com.selnotra.widgetlib.R;

public class CommonConstant {


    /**
     * Stored as a fraction, 0.9f, not as a percent number such as 90.
     */
    public static final float MIN_WIDTH_PERCENTAGE = 0.9f;
    /**
     * Declared as a boxed Integer, unlike the int codes, so it unboxes when assigned to an int and
     * can be passed where an object is required.
     */
    public static final Integer DEFAULT_MUSIC_TAB = 0;

    /**
     * The volume, brightness and sensor defaults are all 4, spin mode is 3, and every reset
     * default below is 0.
     */
    public static final int DEFAULT_VOLUME = 4;
    public static final int DEFAULT_BRIGHTNESS = 4;
    public static final int DEFAULT_RESET_VOLUME = 0;
    public static final int DEFAULT_RESET_BRIGHTNES = 0;
    public static final int DEFAULT_RESET_SPEED = 0;
    public static final int DEFAULT_SENSOR_VALUE = 4;
    public static final int DEFAULT_SPIN_MODE = 3;
    /**
     * Display names carry the trademark sign through a Unicode escape, and only WHISPER lacks it;
     * a name typed without the sign will not match these strings.
     */
    public static final String GLIDER = "Smart Connect\u2122 Glider";
    public static final String DELUXE_SOOTHER = "Smart Connect\u2122 Deluxe Soother";
    public static final String BASSINET = "Smart Connect\u2122 Bassinet";
    public static final String REVOLVE_SWING = "Smart Connect\u2122 Revolve Swing";
    public static final String MOBILE = "Smart Connect\u2122 Mobile";
    public static final String CRADLENSWING = "Smart Connect\u2122 2-in-1 Cradle Swing";
    public static final String SEA_HORSE_SOOTHER = "Smart Connect\u2122 Seahorse";
    public static final String WHISPER = "Whisper";
    public static final String SWING = "Smart Connect\u2122 Swing";
    /**
     * Lowercase product keys, compared case-sensitively, so "cradleNSwing" must keep its capitals;
     * PRNP_PRODUCT_NAME, LAMPSOOTHER_PRODUCT_NAME and RNP_PRODUCT_NAME have no display-name
     * constant in this class.
     */
    public static final String GLIDER_PRODUCT_NAME = "glider";
    public static final String SEAHORSE_PRODUCT_NAME = "seahorse";
    public static final String CRADLENSWING_PRODUCT_NAME = "cradleNSwing";

    public static final String PRNP_PRODUCT_NAME = "deluxeSleeper";
    public static final String BASSINET_PRODUCT_NAME = "bassinet";
    public static final String MOBILE_PRODUCT_NAME = "mobile";
    public static final String LAMPSOOTHER_PRODUCT_NAME = "lampSoother";
    public static final String REVOLVESWING_PRODUCT_NAME = "revolveSwing";
    public static final String DELUXESOOTHER_PRODUCT_NAME = "soother";
    public static final String RNP_PRODUCT_NAME = "sleeper";
    public static final String WHISPER_PRODUCT_NAME = "whisper";
    public static final String SWING_PRODUCT_NAME = "swing";

    public static final int NO_OF_CIRCLES = 6;

    /**
     * The 24-hour format is 1 and the 12-hour format is 0, so 0 means the 12-hour choice, not off.
     */
    public static final int TIMER_24_HRS = 1;
    public static final int TIMER_12_HRS = 0;

    /**
     * Connection state codes are distinct but neither contiguous nor in declaration order:
     * DISCONNECTING is 8 yet comes before NOT_CONNECTED at 5, and no state uses 7, so treat them
     * as labels, not as a range.
     */
    public static final int DISCONNECTED = 0;
    public static final int IN_USE = 1;
    public static final int CONNECTED = 2;
    public static final int DISCONNECTED_NOT_INRANGE = 3;
    public static final int CONNECTING = 4;
    public static final int DISCONNECTING = 8;
    public static final int NOT_CONNECTED = 5;
    public static final int NOT_IN_RANGE = 6;
    public static final int NOT_PAIRED = 9;

    //Month Numbers
    public static final int TWELVE = 12;

    /**
     * There are two different no-selection markers: SELECT_NONE is -1 while NOT_VALID_POSITION is
     * 0, so a check against one does not catch the other.
     */
    public static final int SELECT_NONE = -1;
    public static final int ONE_POSITION = 1;
    public static final int SEVEN_POSITION = 7;
    public static final int NOT_VALID_POSITION = 0;
    public static final String POSITION = "position";

    /**
     * Sleep stage codes run from 1 to 4, with NONE last at 4, so 0 is not a stage; the matching
     * strings below use other words, for example the settle stage is the literal "CAPTIVATE" and
     * soothe is "SOOTHER".
     */
    public static final int SETTLE_SLEEP_STAGE = 1;
    public static final int SOOTHE_SLEEP_STAGE = 2;
    public static final int SLEEP_SLEEP_STAGE = 3;
    public static final int NONE_SLEEP_STAGE = 4;

    public static final String SETTLE_STAGE = "CAPTIVATE";
    public static final String SOOTHE_STAGE = "SOOTHER";
    public static final String SLEEP_STAGE = "SLEEP";
    public static final String STAGE_NONE = "NONE";

    //Constant for Slow Normal Fast drawable
    public static final int SLOW = 1;
    public static final int NORMAL = 2;
    public static final int FAST = 3;
    /**
     * FIRST to THIRD reuse the values 1 to 3 of SLOW to FAST, and NONE is 0; a switch cannot list
     * both FIRST and SLOW as case labels, since duplicate labels do not compile.
     */
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int NONE = 0;
    public static final int NOT_SELECTED = -1;

    // Palette one
    public static final int LUMA_COLOR_PALETTE_ONE = 0;
    /**
     * Luma codes run from 0 to 9 across three palettes: palette one's code is 0 with its six
     * colors at 1 to 6, then white at 7, palette two's code at 8 and palette three's code at 9.
     */
    public static final int LUMA_COLOR_RED = 1;
    public static final int LUMA_COLOR_YELLOW = 2;
    public static final int LUMA_COLOR_SANDLE = 3;
    public static final int LUMA_COLOR_GREEN = 4;
    public static final int LUMA_COLOR_LIGHT_BLUE = 5;
    public static final int LUMA_COLOR_PURPLE = 6;

    //Palette 2
    public static final int LUMA_COLOR_WHITE = 7;
    public static final int LUMA_COLOR_PALETTE_TWO = 8;

    //Palette 3
    public static final int LUMA_COLOR_PALETTE_THREE = 9;


    /**
     * Palette indexes are zero-based, 0 for the first through 4 for the fifth, unlike the luma
     * palette codes above.
     */
    public static final int COLOR_PALETTE_ONE = 0;
    public static final int COLOR_PALETTE_TWO = 1;
    public static final int COLOR_PALETTE_THREE = 2;
    public static final int COLOR_PALETTE_FOUR = 3;
    public static final int COLOR_PALETTE_FIVE = 4;

    public static final int MAX_SELECTED_COLORS = 3;

    /**
     * Custom color codes index the colors table below: 6 selects the white circle, 7 dark red, 8
     * dark sandal, 9 yellow and 13 pink; indexes 10 to 12 have no named constant.
     */
    public static final int CUSTOM_WHITE_COLOR = 6;
    public static final int CUSTOM_RED_COLOR = 7;
    public static final int CUSTOM_SANDAL_COLOR = 8;
    public static final int CUSTOM_YELLOW_COLOR = 9;
    public static final int CUSTOM_PINK_COLOR = 13;

    //Color constants
    public static final int COLOR_GREEN = 0;
    /**
     * COLOR_GREEN at 0 and COLOR_LIGHT_BLUE at 1 line up with the first two entries of the colors
     * table, which shares one index space of 0 to 13 with the custom codes.
     */
    public static final int COLOR_LIGHT_BLUE = 1;
    public static final int COLOR_BLUE = 2;
    public static final int COLOR_RED = 3;
    public static final int COLOR_SANDLE = 4;
    public static final int COLOR_LIGHT_GREEN = 5;

    /**
     * "Off" is capitalized unlike OFF and SH_OFF further down, and String equality is
     * case-sensitive.
     */
    public static final String COLOR_OFF = "Off";

    //Timer Values
    public static final String TIMER_5 = "TIMER_VALUE_5_MIN";
    /**
     * Each timer key pairs with a _VAL count in minutes, so TIMER_90 goes with 90; the continuous
     * key pairs with 0, so code that reads the number sees 0 minutes for it.
     */
    public static final int TIMER_5_VAL = 5;
    public static final String TIMER_10 = "TIMER_VALUE_10_MIN";
    public static final int TIMER_10_VAL = 10;
    public static final String TIMER_15 = "TIMER_VALUE_15_MIN";
    public static final int TIMER_15_VAL = 15;
    public static final String TIMER_20 = "TIMER_VALUE_20_MIN";
    public static final int TIMER_20_VAL = 20;
    public static final String TIMER_25 = "TIMER_VALUE_25_MIN";
    public static final int TIMER_25_VAL = 25;
    public static final String TIMER_30 = "TIMER_VALUE_30_MIN";
    public static final int TIMER_30_VAL = 30;
    public static final String TIMER_35 = "TIMER_VALUE_35_MIN";
    public static final int TIMER_35_VAL = 35;
    public static final String TIMER_40 = "TIMER_VALUE_40_MIN";
    public static final int TIMER_40_VAL = 40;
    public static final String TIMER_45 = "TIMER_VALUE_45_MIN";
    public static final int TIMER_45_VAL = 45;
    public static final String TIMER_50 = "TIMER_VALUE_50_MIN";
    public static final int TIMER_50_VAL = 50;
    public static final String TIMER_60 = "TIMER_VALUE_60_MIN";
    public static final int TIMER_60_VAL = 60;
    public static final String TIMER_90 = "TIMER_VALUE_90_MIN";
    public static final int TIMER_90_VAL = 90;
    public static final String TIMER_120 = "TIMER_VALUE_120_MIN";
    public static final int TIMER_120_VAL = 120;
    public static final String TIMER_150 = "TIMER_VALUE_150_MIN";
    public static final int TIMER_150_VAL = 150;
    public static final String TIMER_240 = "TIMER_VALUE_240_MIN";
    public static final int TIMER_240_VAL = 240;
    public static final String TIMER_CONTINUOUS = "TIMER_VALUE_CONTINUOUS";
    public static final int TIMER_CONTINUOUS_VAL = 0;

    
    /**
     * These minute values are not final, so they are not compile-time constants: they cannot be
     * switch case labels, and an assignment anywhere changes them for every user of the class.
     * Unlike the _VAL set, this list adds 2, 55, 180, 360 and 720.
     */
    public static  int TIMER_2_MINUTES = 2;
    public static  int TIMER_5_MINUTES = 5;
    public static  int TIMER_10_MINUTES = 10;
    public static  int TIMER_15_MINUTES = 15;
    public static  int TIMER_20_MINUTES = 20;
    public static  int TIMER_25_MINUTES = 25;
    public static  int TIMER_30_MINUTES = 30;
    public static  int TIMER_35_MINUTES = 35;
    public static  int TIMER_40_MINUTES = 40;
    public static  int TIMER_45_MINUTES = 45;
    public static  int TIMER_50_MINUTES = 50;
    public static  int TIMER_55_MINUTES = 55;
    public static  int TIMER_60_MINUTES = 60;
    public static  int TIMER_90_MINUTES = 90;
    public static  int TIMER_120_MINUTES = 120;
    public static  int TIMER_150_MINUTES = 150;
    public static  int TIMER_180_MINUTES = 180;
    public static  int TIMER_240_MINUTES = 240;
    public static  int TIMER_360_MINUTES = 360;
    public static  int TIMER_720_MINUTES = 720;

    //temp use of timer
    public static final String SLEEPTIMER = "sleeptimer";
    public static final String ROCKINGTIMER = "rockingtimer";
    public static final String SOOTHETIMER = "soothetimer";
    public static final String SETTLETIMER = "settletimer";
    public static final String PROJECTIONTIMER = "projectiontimer";
    public static final String MUSICTIMER = "musictimer";
    public static final String GLIDERTIMER = "glidertimer";

    //Colors
    public  static final String COLOR_STRING_BLUE = "blue";
    /**
     * These six strings equal the first six SH_COLOR_ values below, so a value from either set
     * compares equal.
     */
    public  static final String COLOR_STRING_GREEN = "green";
    public  static final String COLOR_STRING_ORANGE = "orange";
    public  static final String COLOR_STRING_PURPLE = "purple";
    public  static final String COLOR_STRING_RED = "red";
    public  static final String COLOR_STRING_YELLOW = "yellow";
    //Seeker Count Constants
    public static final int SEEKBAR_CONTOL_STEPS = 6;
    /**
     * Derived from SEEKBAR_CONTOL_STEPS as 6 - 1 = 5, and it follows any change to that constant
     * at compile time.
     */
    public static final int SEEKBAR_CONTOL_STEPS_FIVE = SEEKBAR_CONTOL_STEPS - 1;

    // In App
    public static final String RAIN = "RAIN";
    /**
     * Upper-case sound keys; the SH_SONG_ keys further down use another spelling, for example
     * "RAIN" here against "rain" there, so convert before comparing.
     */
    public static final String OCEAN_WAVES = "OCEAN_WAVES";
    public static final String FLOWER = "FLOWER";
    public static final String SEAWEED = "SEAWEED";
    public static final String QUARTER_NOTE_1 = "QUARTER_NOTE_1";
    public static final String QUARTER_NOTE_2 = "QUARTER_NOTE_2";
    public static final String QUARTER_NOTE_3 = "QUARTER_NOTE_3";
    public static final String QUARTER_NOTE_4 = "QUARTER_NOTE_4";
    public static final String QUARTER_NOTE_5 = "QUARTER_NOTE_5";

    public static final String HARP_1 = "HARP_1";
    public static final String HARP_2 = "HARP_2";
    public static final String HARP_3 = "HARP_3";
    public static final String HARP_4 = "HARP_4";
    public static final String HARP_5 = "HARP_5";

    public static final String MOON_1 = "MOON_1";
    public static final String MOON_2 = "MOON_2";
    public static final String MOON_3 = "MOON_3";
    public static final String MOON_4 = "MOON_4";
    public static final String MOON_5 = "MOON_5";

    public static final String BROWN_NOISE = "BROWN_NOISE";
    public static final String PINK_NOISE = "PINK_NOISE";

    public static final String PLAYLIST_NO_PLAYLIST_ACTIVE = "PLAYLIST_NO_PLAYLIST_ACTIVE";
    public static final String PLAYLIST_MOON_PLAYLIST_ACTIVE = "PLAYLIST_MOON_PLAYLIST_ACTIVE";
    public static final String PLAYLIST_HARP_PLAYLIST_ACTIVE = "PLAYLIST_HARP_PLAYLIST_ACTIVE";
    public static final String PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE = "PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE";
    public static final String PLAYLIST_CUSTOM_PLAYLIST_ACTIVE = "PLAYLIST_CUSTOM_PLAYLIST_ACTIVE";



    //Sound Songs
    public static final String DS_NAME_SOUND_SONG1 = "Brown Noise";
    /**
     * Display titles: six in the sound group and five each for soothe and settle, with the number
     * suffix giving the list position from 1.
     */
    public static final String DS_NAME_SOUND_SONG2 = "Pink Noise";
    public static final String DS_NAME_SOUND_SONG3 = "Womb";
    public static final String DS_NAME_SOUND_SONG4 = "Ocean Waves";
    public static final String DS_NAME_SOUND_SONG5 = "Nighttime Outdoor";
    public static final String DS_NAME_SOUND_SONG6 = "Wind";
    // Soothe Songs
    public static final String DS_NAME_SOOTH_SONG1 = "Somewhere";
    public static final String DS_NAME_SOOTH_SONG2 = "Daylight";
    public static final String DS_NAME_SOOTH_SONG3 = "Dreaming Dawn";
    public static final String DS_NAME_SOOTH_SONG4 = "Motions";
    public static final String DS_NAME_SOOTH_SONG5 = "Polar Wind";
    // Settle Songs
    public static final String DS_NAME_SETTLE_SONG1 = "It's Raining, It's Pouring";
    public static final String DS_NAME_SETTLE_SONG2 = "Aurora";
    public static final String DS_NAME_SETTLE_SONG3 = "Six Little Ducks";
    public static final String DS_NAME_SETTLE_SONG4 = "Frere Jacques";
    public static final String DS_NAME_SETTLE_SONG5 = "Brahms Lullaby";

    /**
     * Two-letter lowercase language codes in ISO 639-1 form.
     */
    public static final String TURKISH_LANGUAGE = "tr";
    public static final String FRENCH_LANGUAGE = "fr";



    /**
     * Drawable IDs looked up by the color codes above, so order matters: moving an entry changes
     * which circle each index draws. The array reference is final, but its elements can still be
     * reassigned.
     */
    public static final int[] colors = {R.drawable.color_picker_light_green_circle_50dp,//green
            R.drawable.color_picker_light_blue_circle_50dp,//lightblue
            R.drawable.color_picker_purple_circle_50dp,//purple
            R.drawable.color_picker_red_circle_50dp,//red
            R.drawable.color_picker_sandal_circle_50dp,//sandal
            R.drawable.color_picker_medium_green_circle_50dp,//lightgreen
            R.drawable.color_picker_white_circle_50dp,//white
            R.drawable.color_picker_dark_red_circle_50dp,//red
            R.drawable.color_picker_dark_sandal_circle_50dp,//sandal
            R.drawable.color_picker_yellow_circle_50dp,//yellow
            R.drawable.colorpicker_greencircle_50dp,
            R.drawable.colorpicker_bluecircle_50dp,
            R.drawable.colorpicker_darkbluecircle_50dp,
            R.drawable.color_picker_pink_circle_50dp
    };

    /**
     * Kept outside the colors table, so no color index reaches it.
     */
    public static final int trans_color = R.drawable.color_picker_unselected_circle_20dp;

    public static final String PERCENT = "%";

    /**
     * Underscore-style timer keys such as "swing_timer", unlike run-together keys such as
     * "sleeptimer" above, so the two styles never compare equal.
     */
    public static final String MOBILE_TIMER = "mobile_timer";


    public static final String SWING_TIMER = "swing_timer";

    public static final String VIBRATION_TIMER = "vibration_timer";

    public static final String NIGHT_LIGT_TIMER = "night_light_timer";

    // Color
    public static final String SH_COLOR_BLUE = "blue";
    public static final String SH_COLOR_GREEN = "green";
    public static final String SH_COLOR_ORANGE = "orange";
    public static final String SH_COLOR_PURPLE = "purple";
    public static final String SH_COLOR_RED = "red";
    public static final String SH_COLOR_YELLOW = "yellow";
    public static final String SH_COLOR_PINK = "pink";
    public static final String SH_COLOR_WHITE = "white";

    // Color Seq
    public static final String COLOR_SEQ1 = "rainbow";
    /**
     * COLOR_SEQ1 to COLOR_SEQ4 hold the same text as SH_BELLY_LIGHT_RAINBOW, _COOL_COLORS,
     * _WARM_COLORS and _CUSTOM_SEQUENCE_COLORS; "autumnColors" and "off" exist only in the
     * belly-light set.
     */
    public static final String COLOR_SEQ2 = "coolColors";
    public static final String COLOR_SEQ3 = "warmColors";
    public static final String COLOR_SEQ4 = "custom";


    // Motion
    public static final String RNP_MOTION_OFF = "off";
    /**
     * The motion, song and vibration groups all use "off" as their off value, so a stored "off"
     * does not show which group it came from.
     */
    public static final String RNP_MOTION_SLOW = "slow";
    public static final String RNP_MOTION_FAST = "fast";

    // Music
    public static final String RNP_SONG_OFF = "off";
    public static final String RNP_SONG_EFFECT_1 = "soundEffect1";
    public static final String RNP_SONG_EFFECT_2 = "soundEffect2";
    public static final String RNP_SONG_MUSIC = "music";

    // Vibration
    public static final String RNP_VIBRATION_OFF = "off";
    /**
     * Vibration values are camel-case strings such as "lowPulse", matched case-sensitively.
     */
    public static final String RNP_VIBRATION_LOW = "low";
    public static final String RNP_VIBRATION_HIGH = "high";
    public static final String RNP_VIBRATION_LOW_PULSE = "lowPulse";
    public static final String RNP_VIBRATION_HIGH_PULSE = "highPulse";

    // Sound
    public static final String RNP_WHITE_NOISE = "whiteNoise";



    //Nightlight Colors
    public static final String OFF = "OFF";

    /**
     * Upper-case "OFF" and lower-case "off" are different strings: String.equals treats them as
     * unequal, while equalsIgnoreCase does not.
     */
    public static final String SH_OFF = "off";

    public static final String SH_BELLY_LIGHT_RAINBOW = "rainbow";
    public static final String SH_BELLY_LIGHT_COOL_COLORS = "coolColors";
    public static final String SH_BELLY_LIGHT_AUTUMN_COLORS = "autumnColors";
    public static final String SH_BELLY_LIGHT_WARM_COLORS = "warmColors";
    public static final String SH_BELLY_LIGHT_CUSTOM_SEQUENCE_COLORS = "custom";
    public static final String SH_BELLY_LIGHT_OFF = "off";

    /**
     * Song family keys; each family's numbered tracks follow, such as "harp1" to "harp5".
     */
    public static final String SH_SONG_HARP = "harp";
    public static final String SH_SONG_MOON = "moon";

    public static final String SH_SONG_HARP_1 = "harp1";
    public static final String SH_SONG_HARP_2 = "harp2";
    public static final String SH_SONG_HARP_3 = "harp3";
    public static final String SH_SONG_HARP_4 = "harp4";
    public static final String SH_SONG_HARP_5 = "harp5";

    public static final String SH_SONG_MOON_1 = "moon1";
    public static final String SH_SONG_MOON_2 = "moon2";
    public static final String SH_SONG_MOON_3 = "moon3";
    public static final String SH_SONG_MOON_4 = "moon4";
    public static final String SH_SONG_MOON_5 = "moon5";

    /**
     * Note tracks begin with "note" while the family key is "quarterNote", so
     * "note1".startsWith("quarterNote") is false, whereas "harp1".startsWith("harp") is true.
     */
    public static final String SH_SONG_NOTE_1 = "note1";
    public static final String SH_SONG_NOTE_2 = "note2";
    public static final String SH_SONG_NOTE_3 = "note3";
    public static final String SH_SONG_NOTE_4 = "note4";
    public static final String SH_SONG_NOTE_5 = "note5";

    public static final String SH_SONG_RAIN = "rain";
    public static final String SH_SONG_WAVES = "waves";
    public static final String SH_SONG_FLOWER = "flower";
    public static final String SH_SONG_SEAWEED = "seaweed";
    public static final String SH_SONG_PINK_NOISE = "pinkNoise";
    public static final String SH_SONG_BROWN_NOISE = "brownNoise";
    public static final String SH_SONG_CUSTOM = "custom";
    public static final String SH_SONG_QUARTER_NOTE = "quarterNote";


    /**
     * Status values are compared as exact, case-sensitive strings, so a key must match its literal
     * character for character.
     */
    public static final String STATUS_PERIPHERAL_NOTFOUND = "peripheralNotFound";
    public static final String STATUS_BLE_RESET_REQUESTED = "bleResetRequested";
    public static final String STATUS_NOT_CONNECTED = "notConnected";
    public static final String STATUS_NOT_CONNECTED_DISCONNECTED = "notConectedDisconnected";
    public static final String STATUS_NOT_CONNECTED_APPVERSION_OUTOFDATE = "notConnectedAppVersionOutOfDate";
    public static final String STATUS_NOT_CONNECTED_NOT_PAIRED_NOTINRANGE = "notConnectedNotPairedNotInRange";
    public static final String STATUS_NOT_CONNECTED_PAIRED_NOTINRANGE = "notConnectedPairedNotInRange";
    public static final String STATUS_NOT_CONNECTED_NOT_INPAIRING_MODE = "notConnectedNotPairedPeripheralNotInPairingMode";
    public static final String STATUS_NOT_CONNECTED_PAIRINGBTN_TIMEOUT = "notConnectedInPairingButtonTimeout";
    public static final String STATUS_NOT_CONNECTED_ANOTHER_MASTER = "notConnectedAnotherMaster";
    public static final String STATUS_CONNECTING = "connecting";
    public static final String STATUS_CONNECTED = "connected";
    public static final String STATUS_DISCONNECTING = "disconnecting";
    public static final String STATUS_NOTCONNECTED_USER_DISCONNECTING = "notConnectedUserDisconnecting";
    public static final String STATUS_BT_TURNED_OFF = "btTurnedOff";
    public static final String STATUS_NOT_CONNECTED_ANOTHERMASTER_UPGRADING_FIRMWARE = "notConnectedAnotherMasterUpgradingFirmware";
    public static final String STATUS_NOT_CONNECTED_READYTOPAIR = "notConnectedReadyToPair";
    public static final String STATUS_NOT_CONNECTED_LOW_BATTERY = "notconnectedLowBatteryLockOut";

    public static final String CONTROL_STATE = "controlstate";
    public static final String SLEEP_STATE = "sleepstate";

    //Captivate
    public static final String NOTIFICATION_TIMER_PROJECTOR_EXPIRING_TYPE = "ProjectorTimer";
//    Soother
    public static final String NOTIFICATION_TIMER_MUSIC_EXPIRING_TYPE = "MusicTimer";
//    Rocking
    public static final String NOTIFICATION_TIMER_SWING_EXPIRING_TYPE = "SwingTimer";
    /**
     * Notification types are PascalCase strings such as "VibrationTimer" and are separate from the
     * timer keys above such as "vibration_timer".
     */
    public static final String NOTIFICATION_TIMER_VIBRATION_EXPIRING_TYPE = "VibrationTimer";

      public static final String NOTIFICATION_TIMER_NOISE_DETECTED_CONTINUOUSLY_TYPE = "NoiseDetectedContinuously";

    public static final String NOTIFICATION_TIMER_MOBILE_EXPIRING_TYPE = "MobileTimer";
    public static final String NOTIFICATION_TIMER_NIGHT_LIGHT_EXPIRING_TYPE = "NightLight";
    public static final String NOTIFICATION_MUSIC_ON_THE_GO_TYPE = "MusicOnTheGo";
    public static final String NOTIFICATION_TIMER_MOTION_EXPIRING_TYPE = "MotionTimer";
    public static final String NOTIFICATION_TIMER_GOING_TO_SLEEP_TYPE = "GoingToSleep";
    public static final String NOTIFICATION_TIMER_MOBILE_LIGHT_EXPIRING_TYPE = "MobileLightTimer";
    /**
     * The class defines no methods, and all its members are static, so the default public
     * constructor yields instances that add nothing.
     */
    public static final String NOTIFICATION_MOBILE_SOUND_TYPE = "MobileSound";

}
