/*
 * Collects several hundred string constants in one interface, so the rest of the program can refer
 * to logging labels by name instead of repeating literals. Name prefixes and the nearby comments
 * sort the constants into groups: shared keys, onboarding and account screens, device controls,
 * firmware steps, popovers, and sections for separate product lines. The interface has no methods
 * and holds no mutable state. Its only member that is not a field is a marker annotation that
 * exists only in source. Several constants share one value, and some values differ only in letter
 * case or spelling. So the literal text, not the constant name, decides which labels two callers
 * actually share.
 */
package com.ellalin.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LogTDEvents {
    /**
     * SOURCE retention makes the compiler discard this annotation, so no class file or reflective
     * lookup at run time can see it. It declares no elements, so applying it marks a declaration
     * without carrying any data.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Events {
    }

    /**
     * Every field in an interface is implicitly public, static and final. Each value here is a
     * compile-time constant, so Java copies the literal into each calling class, and a changed
     * value reaches a caller only once that caller is recompiled.
     */
    String TD_ACCOUNT_ID = "accountid";

    /**
     * Only a few keys use a "td_" prefix with underscores, as here and in the two version keys
     * below. Nothing in this interface normalises case or separators, so each caller emits exactly
     * the text written.
     */
    String TD_SESSION_ID = "td_session_id";

    /**
     * The value is the bare word "account" and the next line's is "type". Both are short generic
     * words, so they can collide with any other label that happens to use the same word.
     */
    String TD_STATE_ACCOUNT= "account";
    String TD_NOTI_TYPE = "type";

    String TD_STATE_PERIPHERAL= "peripheral";

    String TD_STATE = "state";

    String TD_BUTTON_NAME = "button";

    String TD_NAME = "name";

    String TD_DEVICE_PRESET = "controlpanelpreset";

    String TD_DEVICE_EVENT = "controlpanel";

    /**
     * The double underscore appears only in the constant name, not in its value. The value
     * "identifier" also belongs to the device-info serial constant further down, so both names
     * produce the same string.
     */
    String TD__DEVICE_ID = "identifier";

    String TD_EVENT_NAME = "eventname";
    String TD_APP_VER = "td_app_ver";
    String TD_APP_VER_NUM = "td_app_ver_num";

    /**
     * This value keeps a capital S and B, unlike most of its neighbours. String comparison in Java
     * is case-sensitive, so "accountsettingbutton" would count as a different label.
     */
    String TD_EVENT_BUTTON = "accountSettingButton";
    /**
     * This is the same literal as FIRMWARE_UPDATE further down. Equal string literals are
     * interned, so the two constants are equal by equals and also by reference, and either one can
     * be used in its place.
     */
    String TD_EVENT_FIRMWARE_UPDATE = "firmwareupdatefunnel";

    String TD_EVENT_DASHBOARD = "dashboardbutton";

    String TD_PERIPHERAL_TYPE = "peripheraltype";
    String TD_PERIPHERAL_SKUID = "peripheralskuid";
    String TD_PERIPHERAL_INFORMATION = "peripheralinformation";

    /**
     * "timespent" has no underscore, whereas LUMA_TIME_SPENT at the end of the interface is
     * "time_spent". The two are different strings, so callers must pick the one their group uses.
     */
    String TIME_SPENT = "timespent";
    String ROUTINE_NAME = "routine_name";
    String ROUTINE_DAY = "routine_day";

    /**
     * These two short values look like field values rather than names. Any label compared against
     * them must match "on" or "off" exactly, in lower case.
     */
    String STATUS_ON = "on";
    String STATUS_OFF = "off";

    /**
     * The session and install constants here are plain lowercase words joined without separators.
     * Most of the onboarding and account names down to the settings block follow the same pattern.
     */
    String TD_EVENT_SESSIONSTART = "sessionstart";
    String TD_EVENT_NEWINSTALL = "newinstall";
    String APP_FIRSTOPEN = "firstopen";

    String WELCOME_SCREEN = "welcomescreen";
    String WELCOME_GOTIT = "welcomegotit";

    String SPLASH_SCREEN = "splashscreen";

    String LEGAL_AGREE = "legalagreetapped";
    String CONNECTION_STATUS = "connectionstatus";

    String BACK_MENU = "backmenu";

    String SIGNUP_SCREEN = "signupscreen";
    String LOGIN_SIGNUP = "loginsignup";

    String SIGNIN_SCREEN = "signinscreen";
    String LOGIN_SIGNIN = "signupscreensignin";
    String LOGIN_SIGNIN_BUTTON = "signinscreensignin";

    String FORGET_PASSWORD = "forgotpassword";

    String FORGET_PASSWORD_SEND = "forgotpassworddone";
    String RESET_PASSWORD_SEND = "resetpassworddone";

    String NEW_PASSWORD_SUCCESSFUL = "setnewpasswordresetsuccessful";

    String NEW_PASSWORD_ERROR = "setnewpassworderror";
    String PIN_VALIDATE_SUCCESS = "pinvalidatesuccessful";

    String PIN_VALIDATE_ERROR = "pinvalidateerror";
    String REQUEST_NEW_PIN = "requestnewpin";

    String PIN_VALIDATE_RESEND = "pinvalidateresendbuttontapped";
    String PIN_VALIDATE_RESEND_SUCCESS = "pinvalidateresendsuccessful";

    String PIN_VALIDATE_RESEND_FAILURE = "pinvalidateresendfailure";
    String DASHBOARD_SCREEN = "dashboardscreen";

    String DASHBOARD_ACCOUNT_SETTING_MENU = "dashboardaccountsettingmenu";

    String DASHBOARD_ADD_PRODUCT_MENU = "dashboardaddproductmenu";

    String DASHBOARD_DEVICE_PAIR = "dashboardpairnewdevice";

    /**
     * The value is sent exactly as written here. Editing it changes the text every caller emits,
     * while the constant name would stay the same.
     */
    String DASHBOARD_CHILD_PHOTO_EDIT = "dahboardchildphotoedit";

    String DASHBOARD_PRODUCT_CARD = "dashboardproductcardtappedfordevice";
    String DASHBOARD_SELECT_PRESET = "dashboardshowpresetchooserfordevice";
    String DASHBOARD_PRODUCT_CARD_OTA_CHECK = "dashboardcheckforota";

    String DASHBOARD_ADD_PRODUCT_BUTTON = "dashboardaddproductbutton";

    String RECALL_MORE_INFORMATION_SHOWN = "dashboardrecallmoreinformationshownfordevice";

    String RECALL_REMOVE_SUCCESS = "dashboardrecallremoveddevice";
    String RECALL_REMOVE_FAILED = "dashboardrecallremovedevicefailed";

    String MY_INFORMATION_SCREEN = "myinfoscreen";
    String ACCOUNT_SETTINGS_MY_INFORMATION = "myinfo";
    String ACCOUNT_SETTINGS_CHILD_PROFILE = "accountsettingschildprofile";
    String ACCOUNT_SETTINGS_DEVICE_SETTINGS = "accountsettingsdevicesettings";

    String ACCOUNT_SETTINGS_ADD_PRODUCT = "accountsettingsaddproduct";
    String ACCOUNT_SETTINGS_TOS = "accountsettingstostapped";

    /**
     * As with other values in this block, the literal is the only thing that reaches the output.
     * Renaming the constant changes nothing outside the source.
     */
    String ACCOUNT_SETTINGS_PRIVACY_POLICY = "accoutsettingsprivacypolicy";

    String ACCOUNT_SETTINGS_FAQ = "accountsettingsfaq";

    String ACCOUNT_SETTINGS_SCREEN = "accountsettingscreen";
    String ACCOUNT_SETTINGS_LOGOUT = "accountsettingslogout";

    String RECALL_ADD_DEVICE = "allproductsrecalldevicetapped";
    /**
     * The value has one capital letter in the middle, so it does not equal an all-lowercase
     * version of the same phrase.
     */
    String RECALL_ACCOUNT_SETTINGS_MORE_INFORMATION = "accountsettingsrecallmoreinformationshownforDdevice";

    String SETTING_TOS_SCREEN = "termsofservicescreen";


    String PRESET_NAME = "presetname";

    /**
     * SAVE_PRESET and RESTORE_PRESET are single words, "saved" and "restore". Their tense differs,
     * so matching code must use the constants rather than a guessed spelling.
     */
    String SAVE_PRESET = "saved";
    String RESTORE_PRESET = "restore";

    String OVERRIDE_PRESET = "overridepreset";


    String SENSORALERT = "soundsensoralertstoggle";
    String SENSORALERT_VOLUME = "sensoralertvolume";

    String MUSIC_TOGGLE = "musictoggle";
    String MUSIC_NEXT = "musicnext";
    String MUSIC_PREVIOUS = "musicprevious";
    String VOLUME_LEVEL = "volumelevel";
    /**
     * SELECTED_SONG_MODE and SOUND_STATE_CHANGE on the next line both hold "soundmode". Labels
     * logged through either constant are identical and cannot be told apart by value.
     */
    String SELECTED_SONG_MODE = "soundmode";
    String SOUND_STATE_CHANGE = "soundmode";
    String PREVIEW_SONG = "previewsong";

    String LIGHTS_TOGGLE = "lightstoggle";
    String BRIGHTNESS_LEVEL = "brightnesslevel";
    String LED_COLOR = "ledcolorchange";

    String SWING_TOGGLE = "swingtoggle";
    String SWING_SPEED = "swingspeed";

    String VIBRATION_TOGGLE = "vibrationtoggle";
    String VIBBRATION_LEVEL = "vibrationlevel";

    String NIGHTLIGHT_TOGGLE = "nightlighttoggle";
    String NIGHT_LIGHT_BRIGHTNESS_LEVEL = "nightlightbrightnesslevel";
    String PRODUCT_HOME_SCREEN = "devicehomescreen";

    /**
     * Constants whose values start with "bunny" form their own product-specific series. They sit
     * alongside generic timer names such as "setswingtimer" that carry no product prefix.
     */
    String TIMER = "bunnycontroltimer";

    String SWING_TIMER = "setswingtimer";

    String VIBRATION_TIMER = "setvibrationtimer";
    /**
     * NIGHT_LIGHT_TIMER and PROJECTION_LIGHT_TIMER on the next line share "setnightlighttimer".
     * Both timers therefore produce the same label.
     */
    String NIGHT_LIGHT_TIMER = "setnightlighttimer";
    String PROJECTION_LIGHT_TIMER = "setnightlighttimer";
    String MOBILE_LIGHT_TIMER = "setmobilelighttimer";
    String MOBILE_TIMER = "setmobiletimer";

    String MUSIC_TIMER = "setmusictimer";
    String LIGHT_TIMER = "setlighttimer";
    String EDIT_MUSIC_LIST = "bunnycontroleditmusiclist";
    String EDIT_CONTROL_SETTINGS = "bunnycontroleditsoothersettings";
    String COPY_TO_ALL_DAYS = "bunnycopytoalldays";

    String SAVE_ALL_SCHEDULES = "bunnysaveallschedules";
    String REMOVE_ALL_SCHEDULES = "bunnyremoveallschedules";

    String RESET_ALL_SETTING = "resetallsetting";
    String CUSTOMIZE_CONTROLS = "bunnycustomizecontrols";
    String RSS_WHAT_IS = "bunnyreadysettlesleepwhatis";

    /**
     * This value contains a capital R, while the neighbouring RSS_WHAT_IS is all lowercase.
     * Case-sensitive comparison treats the two styles as unrelated.
     */
    String RSS_CONTROLS = "bunnyRreadysettlesleepcontrols";

    String LEARN_MORE = "bunnylearnmore";

    /**
     * Glider and mobile constants mix field names such as "gliderspeedlevel" with short values
     * such as "spin" and "spinprojection".
     */
    String GLIDER_SPEED_LEVEL = "gliderspeedlevel";
    String GLIDER_SPEED = "gliderspeedtoggle";
    String MOBILE_SPIN = "mobilespin";

    String GLIDE_TIMER = "setglidertimer";
    String MOBILE_SPIN_SPIN = "spin";
    String MOBILE_SPIN_PROJECTION = "spinprojection";

    String FIRST_TIME_EXP_FUNNEL = "firsttimeexperiencefunnel";

    String WELCOME_BACK_GOTIT = "welcomebackgotit";

    String WHATS_NEW_GOTIT = "whatsnewgotit";

    String PROJECTION_TOGGLE = "projectiontoggle";
    String LIGHT_PROJECTION = "lightprojection";

    String CONNECTION_EVENT = "peripheralconnectionstatusupdate";

    /**
     * The firmware block mixes lowercase step words ("start", "cancelled" further down) with
     * camel-case keys such as "catalogID" and "timeUnits". Each must be reproduced with its exact
     * case.
     */
    String FIRMWARE_START = "start";
    String FIRMWARE_SECONDS_SINCE_START = "secondssincestart";
    String FIRMWARE_COMPLETED_SUCCESS = "completedwithsuccess";
    String FIRMWARE_TRANSFER_COMPLETE = "transfercomplete";
    String FIRMWARE_TRANSFER_START = "transferstart";
    String FIRMWARE_COMPLETED_FAILURE = "completedwithfailure";
    String FIRMWARE_CATALOG_ID = "catalogID";
    String FIRMWARE_OWNER_ID = "ownerID";
    String FIRMWARE_DEVICE_ID = "deviceID";
    String FIRMWARE_TIME_UNITS = "timeUnits";

    /**
     * Every popover value begins with "popover". All but the remove-device confirmation also end
     * in "shown".
     */
    String POPOVER_ONBOARDING_FIRMWARE_UPDATE = "popoveronboardingfirmwareupdateshown";

    String POPOVER_CONTACT_SUPPORT = "popovercontactsupportshown";

    String POPOVER_LOGOUT = "popoverlogoutshown";

    String POPOVER_CANNOT_SAVE_PRESET = "popovercannotsavepresetshown";
    String POPOVER_GOTO_SETTNGS_SHOWN = "popovergotosettingsshown";
    String POPOVER_NO_SONG_SELECTED = "popovernosongselectedshown";
    String POPOVER_REMOVE_DEVICE_CONFIRMATION = "popoverremovedeviceconfirmation";
    String POPOVER_TURN_YOUR_PRODUCT = "popoverturnyourproductonshown";

    /**
     * FIRMWARE_UPDATE repeats the earlier TD_EVENT_FIRMWARE_UPDATE value, so firmware labels built
     * from either constant agree.
     */
    String FIRMWARE_UPDATE = "firmwareupdatefunnel";
    String FIRMWARE_ANALYTICS = "analytics";

    String FIRMWARE_APP_TIMESTAMP = "appTimestamp";

    String FIRMWARE_PRODUCT_CODE= "productCode";

    String STAR_PROJECTION_TOGGLE = "starprojectiontoggle";

    String STAR_PROJECTION_BRIGHTNESS_LEVEL = "starprojectionbrightnesslevel";

    String STAR_PROJECTION_CUSTOMCOLORS= "starprojectioncolors";

    String STAR_PROJECTION_SPEED = "starprojectionspeed";

    String ANIMAL_PROJECTION_TOGGLE = "animalprojectiontoggle";

    String ANIMAL_PROJECTION_BRIGHTNESS_LEVEL = "animalprojectionbrightnesslevel";

    String MOG_ANIMATION_NAME = "animationname";

    /**
     * The four RSS tip values are reused under the LUMA_RSS_TIP names further down. Values 1, 2
     * and 4 match exactly, but the third literal differs between the two groups, so those two tips
     * produce different strings.
     */
    String BUNNY_RSS_TIP_1 = "whatisrssintro";
    String BUNNY_RSS_TIP_2 = "whatisrssready";
    String BUNNY_RSS_TIP_3 = "whatisrssseetle";
    String BUNNY_RSS_TIP_4 = "whatisrsssleep";

    /**
     * The bunny tool tips parallel the luma sleep-trainer tool tips further down, with a "luma"
     * prefix replacing "bunny". The fourth luma value also adds "sleeptrainer", so it is not a
     * simple prefix swap.
     */
    String BUNNY_TOOL_TIP_1 = "bunnylearnmorecustomize";
    String BUNNY_TOOL_TIP_2 = "bunnylearnmoresootheondemand";
    String BUNNY_TOOL_TIP_3 = "bunnylearnmoresleeptrainer";
    String BUNNY_TOOL_TIP_4 = "bunnylearnmorehowitworks";

    // top Banner
    String LOCATION_BANNER_SELECT = "enablelocation";
    /**
     * The banner values "enablelocation" and "enableble" name what the banner enables. The
     * firmware banner value instead starts with "select".
     */
    String BLE_BANNER_SELECT = "enableble";
    String FIRMWARE_UPDATE_BANNER_SELECT = "selectfirmwareupdatebanner";

    // MOG

    String MOG_STATUS = "status";
    /**
     * "pause" and "play" are bare state words under the MOG heading. They pair with the "status"
     * key on the line above, according to the constant names.
     */
    String MOG_PAUSE_STATE = "pause";
    String MOG_PLAY_STATE = "play";
    String MOG_PLAYLIST_NAME = "playlistname";

    // device info event
    String DEVICE_SERIAL_ID = "identifier";

    // Connection event
    String BLE_ERROR = "bleerror";

    // Battery
    String BATTERY_PERCENTAGE = "batterypercentage";

    /**
     * The two location constants read "locationsrom" and "locationto". The first is used exactly
     * as written, so a matching reader must expect that spelling.
     */
    String LOCATION_FROM = "locationsrom";
    String LOCATION_TO = "locationto";

    String DEVICE_PAIRING_SCREEN = "pairingscreen";

    String DEVICE_PAIRING_SUCCESS_SCREEN = "deviceconnectedscreen";

    String SELECT_DEVICE_TO_PAIR = "pairdevice";

    String PRODUCT_CONTROL_SCREEN = "devicecontrolscreen";

    String DEVICE_CONTROL_SETTINGS = "devicecontrolsettings";

    String PRODUCT_SCHEDULES_SCREEN = "schedulesscreen";

    String ADD_SCHEDULES_SCREEN = "addschedulesscreen";

    String ADD_ROUTINE_SCREEN = "addroutinescreen";

    String PRODUCT_SETTING_SCREEN = "productsettingscreen";

    String PRODUCT_SETTINGS_REMOVE_DEVICE = "devicesettingsremoveddevice";

    String PRODUCT_SETTINGS_CONNECT_DEVICE = "devicesettingsconnect";

    String PRODUCT_SETTINGS_CONTACT_SUPPORT = "devicesettingssupport";

    String PRODUCT_SETTINGS_DEVICE_NAME = "devicesettingsdevicename";

    /**
     * The name-update error value is "devicesettingserror", with no reference to the name. Any
     * other device-settings error sharing that text would be indistinguishable.
     */
    String PRODUCT_SETTINGS_DEVICE_NAME_UPDATE_ERROR = "devicesettingserror";

    String PRODUCT_SETTINGS_DEVICE_NAME_UPDATED = "devicesettingsdevicenameupdated";

    String PRODUCT_SETTINGS_DISCONNECT_DEVICE = "devicesettingsdisconnect";

    String PRODUCT_SETTINGS_LICENSE = "devicesettingslicensinginfo";

    String ADD_DEVICE_SCREEN = "adddevicescreen";

    String ALLOW_NOTIFICATION_SCREEN = "notificationscreen";

    String FAQ_SUPPORT_SCREEN = "faqsupportscreen";

    String PRIVACY_POLICY_SCREEN = "privacypolicyscreen";

    String CHILD_PROFILE_SCREEN = "childprofilescreen";

    String CHOOSE_AVATAR_SCREEN = "childprofilechooseavatarscreen";

    String CHILDPROFILE_TAKE_PHOTO = "childprofiletakephoto";

    String CHILDPROFILE_TAKEPHOTO_USE = "childprofiletakephotouse";

    String CHILDPROFILE_AVATAR_USE = "childprofileavataruse";

    String CHILDPROFILE_LIBBRARY_USE = "childprofilelibraryuse";

    String CHILDPROFILE_SELECT_LIB_PHOTO = "childprofileselectlibphoto";

    String CHILDPROFILE_CHOOSE_CANCEL = "childprofilechoosecancel";

    String CHILDPROFILE_CHOOSE_AVATAR = "childprofilechooseavatar";

    String CHILDPROFILE_SELECT_AVATAR_PHOTO = "childprofileselectavatarphoto";

    String CHILDPROFILE_CHOOSEFROM_LIB = "childprofilechoosefromlib";
    String CHILD_PROFILE_CHILD_CREATED_SUCCESS = "childprofilechildcreatedsuccess";
    /**
     * Child profile creation errors use "childprofileerror" and update errors use
     * "childprofileupdateerror". The two failures are logged under different strings.
     */
    String CHILD_PROFILE_CHILD_CREATED_ERROR = "childprofileerror";

    String CHILD_PROFILE_CHILD_UPDATED_SUCCESS = "childprofilechildupdatedsuccess";
    String CHILD_PROFILE_CHILD_UPDATED_ERROR = "childprofileupdateerror";

    String CHILD_PROFILE_BACK = "childprofileback";

    String MYINFO_ACCOUNT_UPDATE = "myinfoaccountupdates";

    String CHILDPROFILE_ACCOUNT_UPDATE = "childprofileaccountupdates";

    String CHILDPROFILE_CHANGEPHOTO = "childprofilechangephoto";

    String CHILDPROFILE_SAVE = "childprofilesave";

    String SETTLE_STAGE_TIMER = "setsettletimer";

    String SOOTHE_STAGE_TIMER = "setsoothetimer";

    String SLEEP_STAGE_TIMER = "setsleeptimer";

    String SLEEP_STAGE_TOGGLE = "sleepstagestoggle";

    String SLEEP_STAGE_MODE = "sleepstagesmode";

    String FIRMWARE_CANCELLED = "cancelled";
    String SWING_MOBILE_TOGGLE = "mobiletoggle";
    String SWING_LIGHT_TOGGLE = "swinglighttoggle";
    String SOOTHER_SLEEP_MODE = "sleepmode";
    String SOOTHER_PLAYLIST_SOOTHE = "soundsoothe";
    /**
     * SOOTHER_PLAYLIST_SETTLE carries the value "soundcaptivate", not a word matching its name.
     * Code should rely on the constant, not derive a value from the name.
     */
    String SOOTHER_PLAYLIST_SETTLE = "soundcaptivate";
    String SOOTHER_CONTROL_MODE = "controlmode";
    String START_SOOTHING = "startsoothing";
    String STOP_SOOTHING = "stopsoothing";

    /**
     * This group switches to snake case ("start_routine", "routine_completed"). It also includes
     * the unity event name, which carries the "td_" prefix.
     */
    String TD_UNITY_EVENT_NAME = "td_unity_event";
    String START_NAP = "startnap";
    String TIME_REMAINING = "time_remaining";
    String TD_START_ROUTINE = "start_routine";
    String FIRMWARE_STEP_NAME = "stepname";
    String FINISH_NAP = "finish_nap";
    String TD_ROUTINE_COMPLETED = "routine_completed";

    // Smart sensing
    String TD_EVENT_SMART_SENSING = "smart_sensing";
    /**
     * The smart sensing values use snake case. WHISPER_SOOTHE_RESPONSE_LEVEL belongs to the same
     * style despite its Whisper prefix.
     */
    String TD_EVENT_SOOTHE_RESPONSE = "soothe_response";
    String WHISPER_SOOTHE_RESPONSE_LEVEL = "soothe_response_level";

    // Whisper
    String TD_EVENT_WHISPER_ANALYTICS = "whisper-analytics";
    /**
     * Under the Whisper heading the first key uses a hyphen ("whisper-analytics"), and these
     * follow in snake case. The list after the blank line switches to camel case.
     */
    String TD_EVENT_NAVIGATION = "navigation";
    String TD_EVENT_FAVORITE = "favorite";
    String TD_EVENT_FAVORITE_SAVE = "favorite_save";
    String TD_EVENT_MUSICONGO = "musiconthego";
    String TD_EVENT_SETTING_RESET = "setting_reset";
    String TD_EVENT_BASSINET_LIGHTS = "bassinet_lights";
    String TD_EVENT_CONTROL_PANEL_LIGHTS = "control_panel_lights";
    String TD_EVENT_FLOOR_LIGHTS = "floor_lights";

    String WHISPER_BASSINET_LIGHTS_TOGGLE = "whisperBassinetLightsToggle";
    String WHISPER_BASSINET_LIGHT_INTENSITY = "whisperBassinetLightIntensity";
    String WHISPER_CLOSE_WHAT_IS_SSS = "whisperCloseWhatIsSSS";
    String WHISPER_CONTROL_PANEL_LIGHTS_ALWAYS_ON = "whisperControlPanelLightsAlwaysOn";
    String WHISPER_CONTROL_PANEL_LIGHTS_AUTO_OFF = "whisperControlPanelLightsAutoOff";
    String WHISPER_CONTROL_SCREEN = "whisperControlScreen";
    String WHISPER_CUSTOMIZE_BASSINET_BUTTON = "whisperCustomizeBassinetButton";
    String WHISPER_CUSTOMIZE_SSS = "whisperCustomizeSSS";
    String WHISPER_CUSTOMIZE_YOUR_BASSINET = "whisperCustomizeYourBassinet";
    String WHISPER_EDIT_CUSTOM_PLAYLIST = "whisperEditCustomPlaylist";
    String WHISPER_FAVORITE_SAVE = "whisperFavoriteSave";
    String WHISPER_FAVORITE_SELECT = "whisperFavoriteSelect";
    String WHISPER_FAVORITE_TOGGLE = "whisperFavoriteToggle";
    String WHISPER_FLOOR_LIGHTS_INTENSITY = "whisperFloorLightsIntensity";
    String WHISPER_FLOOR_LIGHTS_MOTION = "whisperFloorLightsMotion";
    String WHISPER_FLOOR_LIGHTS_OFF = "whisperFloorLightsOff";
    String WHISPER_FLOOR_LIGHTS_ON = "whisperFloorLightsOn";
    /**
     * "musicNext" and "musicPrevious" differ from the earlier MUSIC_NEXT and MUSIC_PREVIOUS only
     * in letter case. Under Java's case-sensitive equals they are distinct labels.
     */
    String WHISPER_MUSIC_NEXT = "musicNext";
    String WHISPER_MUSIC_PREVIOUS = "musicPrevious";
    String WHISPER_MUSIC_TIMER_SELECT = "whisperMusicTimerSelect";
    String WHISPER_MUSIC_TOGGLE = "whisperMusicToggle";
    String WHISPER_PANEL_LIGHTS_INTENSITY = "whisperControlPanelLightsIntensity";
    String WHISPER_PLAYLIST_SELECT = "whisperPlaylistSelect";
    String WHISPER_SETTINGS_RESET = "whisperSettingsReset";
    String WHISPER_SOOTHING_TAB = "whisperSoothingTab";
    String WHISPER_SSS = "whisperSootherResponse";
    String WHISPER_SSS_CUSTOMIZE = "whisperSSSCustomize";
    String WHISPER_SSS_MODE = "whisperSSSMode";
    String WHISPER_SSS_SOUND = "whisperSSSSound";
    String WHISPER_SSS_TAB = "whisperSSSTab";
    String WHISPER_SSS_VIBRATION_DELAY_TOGGLE = "whisperSSSVibrationDelayToggle";
    String WHISPER_SSS_VIBRATION_HIGH = "whisperSSSVibrationHigh";
    String WHISPER_SSS_VIBRATION_LOW = "whisperSSSVibrationLow";
    String WHISPER_SSS_VIBRATION_MEDIUM = "whisperSSSVibrationMedium";
    String WHISPER_SSS_VIBRATION_TOGGLE = "whisperSSSVibrationToggle";
    /**
     * The tutorial constants are numbered 1 to 4, and the numbers map to the page names in the
     * values. Reordering the numbers does not change what each page logs.
     */
    String WHISPER_TUTORIAL_1 = "whisperWelcome";
    String WHISPER_TUTORIAL_2 = "whisperSmartSensingSistem";
    String WHISPER_TUTORIAL_3 = "whisperCustomizeSoothing";
    String WHISPER_TUTORIAL_4 = "whisperBasinetLights";
    String WHISPER_VIBRATION_HIGH = "whisperVibrationHigh";
    String WHISPER_VIBRATION_LOW = "whisperVibrationLow";
    String WHISPER_VIBRATION_MEDIUM = "whisperVibrationMedium";
    String WHISPER_VIBRATION_TIMER_SELECT = "whisperVibrationTimerSelect";
    String WHISPER_VIBRATION_TOGGLE = "whisperVibrationToggle";
    String WHISPER_WHAT_IS_SSS = "whisperWhatIsSSS";

    // comman

    String TOGGLE_RSS = "rsstoggle";
    /**
     * REWARD_MUSIC and TASK_MUSIC are snake case, while their LUMA_ counterparts on the following
     * lines use lowercase "lumaenable" names. Each pair gives two different strings.
     */
    String REWARD_MUSIC = "reward_music";
    String LUMA_REWARD_MUSIC = "lumaenablerewardmusic";
    String TASK_MUSIC = "task_music";
    String LUMA_TASK_MUSIC = "lumaenabletaskmusic";
    String CUSTOM_PLAYLIST_INFO = "customplaylistinfo";
    String EDIT_CUSTOM_SONG_LIST = "editcustomsonglist";
    String SAVE_CUSTOM_SONG_LIST = "savecustomsonglist";
    String TIME_SINCE_LAUNCH = "secondssincelaunch";
    String TD_EVENT_TOGGLE_VIBRATION = "toggle_vibration";
    String TD_EVENT_TOGGLE_MUSIC = "toggle_music";

    String NAP_DURATION = "napduration";

    /**
     * GLOBAL_POWER is all lowercase and GLOBAL_POWER_ON is camel case, so the two do not share a
     * common lowercase stem.
     */
    String GLOBAL_POWER = "globalpower";

    String GLOBAL_POWER_ON = "globalPowerOn";

    /**
     * TD_PRESET_STATUS has the same value as MOG_STATUS, "status". Both constants yield one
     * string.
     */
    String TD_PRESET_STATUS = "status";

    // Onboarding
    String TD_EVENT_NOTIFICATION ="messagesent";
    String TD_EVENT_NOTIFICATION_SETTING ="messagesettings";

    // Nap Timer
    String START_TIME = "start_time";
    String TD_EVENT_NAP = "nap";
    /**
     * NIGHT_TIME's value is "nightime", spelled as shown. Matching code must use that exact
     * spelling.
     */
    String NIGHT_TIME = "nightime";

    // Tasks Completed
    String TD_TASK_COMPLETED ="task_completed";
    /**
     * TASKS and COMPLETED_TASK sit beside TD_TASK_COMPLETED under the "Tasks Completed" heading.
     * All three use lowercase or snake case.
     */
    String  TASKS = "tasks";
    String  COMPLETED_TASK = "completed_task";

    // main menu
    String LUMA_CONTROL_SCREEN = "lumacontrolscreen";
    String LUMA_ROUTINES_TAB = "lumaroutinestab";

    String LUMA_EDIT_MUSIC = "lumacontroleditmusiclist";
    String LUMA_CUSTOMIZE_ROUTINES_TAB = "lumacustomizeroutinestab";
    String LUMA_CUSTOMIZE_SLEEP_TRAINER_TAB = "lumacustomizesleeptrainertab";
    String LUMA_SLEEP_TRAINER_TAB = "lumasleeptrainertab";
    /**
     * LUMA_WEEKLY_SCHEDULES and LUMA_WEEKLY_SCHEDULES_SCREEN hold the same value. Despite their
     * different names, the two produce one label.
     */
    String LUMA_WEEKLY_SCHEDULES = "lumaweeklyschedule";
    String LUMA_WEEKLY_SCHEDULES_SCREEN = "lumaweeklyschedule";

    // Onboarding
    String LUMA_RSS_WHAT_IS = "lumareadysettlesleepwhatis";
    String LUMA_RSS_TIP_1 = "whatisrssintro";
    String LUMA_RSS_TIP_2 = "whatisrssready";
    String LUMA_RSS_TIP_3 = "whatisrsssettle";
    String LUMA_RSS_TIP_4 = "whatisrsssleep";
    String LUMA_RSS_CONTROLS = "lumareadysettlesleepcontrols";

    String LUMA_SLEEP_TRAINER_LEARN_MORE = "lumasleeptrainerlearnmore";
    String LUMA_ROUTINE_TOOL_TIP_1 = "lumalearnmorecreatearoutine";
    String LUMA_ROUTINE_TOOL_TIP_2 = "lumalearnmoreschedulingyourroutine";
    String LUMA_ROUTINE_TOOL_TIP_3 = "lumalearnmoreroutinehowitworks";
    String LUMA_ROUTINE_LEARN_MORE = "lumaroutinelearnmore";

    // routine screen
    String LUMA_ADD_ROUTINE = "lumaaddroutine";
    String LUMA_ADD_EDIT_SCHEDULES = "lumaaddeditschedules";
    String LUMA_START_ROUTINE = "lumastartroutine";

    // Add tasks screen
    String LUMA_ADD_TASKS_LIST_SCREEN = "addtasksscreen";
    /**
     * LUMA_ADD_TASKS carries "lumaaddtasksscreen", while LUMA_ADD_TASKS_LIST_SCREEN above carries
     * "addtasksscreen" without the prefix. The two are separate strings.
     */
    String LUMA_ADD_TASKS = "lumaaddtasksscreen";

    // Sleep trainer
    String LUMA_SETUP_TRAINER = "lumasetuptrainer";
    String LUMA_EDIT_SLEEP_TRAINHER = "lumaeditschedules";
    String LUMA_SLEEP_TRAINER_TOOL_TIP_1 = "lumalearnmorecustomize";
    String LUMA_SLEEP_TRAINER_TOOL_TIP_2 = "lumalearnmoresootheondemand";
    String LUMA_SLEEP_TRAINER_TOOL_TIP_3 = "lumalearnmoresleeptrainer";
    String LUMA_SLEEP_TRAINER_TOOL_TIP_4 = "lumalearnmoresleeptrainerhowitworks";

    // customize
    String LUMA_CUSTOMIZE_SCREEN = "lumacustomizescreen";
    String LUMA_CUSTOMIZE_CONTROLS = "lumacustomizecontrols";
    /**
     * The abbreviated constant names here expand to full words in their values. For example,
     * LUMA_SCHED_TIMER_SEL is "lumascheduletimerselect".
     */
    String LUMA_SCHED_TIMER_SEL = "lumascheduletimerselect";
    String LUMA_ENABLED_ALL_ROUTINES = "lumaenableallroutines";
    String LUMA_DISABLED_ALL_ROUTINES = "lumadisabledallroutines";
    String LUMA_SAVE_ALL_SCHE = "lumasaveallschedules";

    String LUMA_REMOVE_ALL_SCHEDULES = "lumaremoveallschedules";

    String LUMA_DUPLICATE_ROUTINE = "lumaduplicateroutine";
    String LUMA_EDIT_ROUTINE = "lumaeditroutine";
    String LUMA_EDIT_ROUTINES = "lumaeditroutines";
    String LUMA_SOOTHER_SETTINGS_SCREEN = "lumasoothersettingsscreen";
    String LUMA_EDIT_CONTROL_SETTINGS = "lumacontroleditsoothersettings";
    String LUMA_REMOVE_ROUTINE = "lumaremoveroutine";

    String LUMA_SAVE_ROUTINE = "lumasaveroutine";
    String LUMA_ALARM_ENABLED = "lumaalarmenabled";
    String LUMA_ALARM_DISABLED = "lumaalarmdisabled";
    /**
     * The 12-hour and 24-hour clock formats are separate constants rather than a key with a value.
     */
    String LUMA_CLOCK_FORMAT_12H = "lumaclockformat12h";

    String LUMA_CLOCK_FORMAT_24H = "lumaclockformat24h";
    String LUMA_CLOCK_TOGGLE = "lumaclocktoggle";
    String LUMA_CLOCK_BRIGHTNESS_LEVEL = "lumaclockbrightnesslevel";
    String LUMA_SELECT_ROUTINE_DAYS = "lumaselectroutinedays";

    String LUMA_COPY_TO_ALL_DAYS = "lumacopytoalldays";
    String LUMA_ROUTINE_TIMER_SELECT = "lumaroutinetimerselect";

    String LUMA_ROUTINE_MUSIC_VOLUME_LEVEL = "lumaroutinemusicvolumelevel";
    String LUMA_ROUTINE_PREVIOUS_TASK = "lumaroutineprevioustask";
    String LUMA_ROUTINE_PROGRESS_EXIT = "lumaroutineprogressexit";

    String LUMA_MUSIC_TIMER = "lumamusiccontroltimer";
    /**
     * LUMA_SOUND_VOLUME and LUMA_LIGHTS_BRIGHTNESS drop the "luma" prefix from their values,
     * unlike their neighbours.
     */
    String LUMA_SOUND_VOLUME = "soundvolumelevel";
    String LUMA_MUSIC_CHOOSER_PLAY = "lumacontrolmusicchooserplay";

    String LUMA_LIGHTS_BRIGHTNESS = "lightsbrightnesslevel";
    String LUMA_LIGHTS_TIMER = "lumalightscontroltimer";
    /**
     * "time_spent" uses an underscore and so differs from TIME_SPENT ("timespent") near the top of
     * the interface.
     */
    String LUMA_TIME_SPENT = "time_spent";

}
