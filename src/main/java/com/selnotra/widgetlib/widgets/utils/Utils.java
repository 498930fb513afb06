/*
 * Static helpers for the widget library: checks on the Android environment (activity state, GPS,
 * location permission, 24-hour clock), builders for dialogs and settings intents,
 * regular-expression validators, geometry for placing a point on a circle, and conversions between
 * localized timer labels and numbers. No method keeps state; each works only from its arguments,
 * the given Context, or the application instance reached by getString.
 * getSleeperTimerValueFromDisplayValue returns device timer labels, which are the strings
 * getTimerValue turns into CommonConstant values.
 */
package com.selnotra.widgetlib.widgets.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbeza.api.FPApiApplication;
import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.common.CommonConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class Utils
{
 public static final String TAG = "Utils";

 public static boolean isActivityActive(Activity activity)
 {
  return !(activity.isFinishing() || activity.isDestroyed());
 }

 /**
  * Resolves a media-store document URI to a file path. The part of the document ID after the first
  * colon is used as the _ID of a row in external images, and that row's DATA column is returned;
  * for example, ID "image:42" queries row 42. Returns an empty string when no row matches. The ID
  * must contain a colon.
  */
 public static String getPathForV19AndUp(Context context, Uri uri)
 {
  String filePath = "";
  String wholeID = DocumentsContract.getDocumentId(uri);

  // Split at colon, use second item in the array
  String id = wholeID.split(":")[1];

  String[] column = {MediaStore.Images.Media.DATA};

  // where id is equal to
  String sel = MediaStore.Images.Media._ID + "=?";

  Cursor cursor = context.getContentResolver().
   query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    column, sel, new String[]{id}, null);

  int columnIndex = cursor.getColumnIndex(column[0]);

  if (cursor.moveToFirst())
  {
   filePath = cursor.getString(columnIndex);
  }
  cursor.close();
  return filePath;
 }

 /**
  * Returns a copy of src rotated by degree, with filtering on; src is recycled here, so the caller
  * must not use it afterwards.
  */
 private static Bitmap rotateImage(Bitmap src, int degree)
 {

  // create new matrix object
  Matrix matrix = new Matrix();
  // setup rotation degree
  matrix.postRotate(degree);

  // return new bitmap rotated using matrix
  Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
  src.recycle();
  return bmp;
 }

 /**
  * Both buttons get null listeners, so tapping either one only dismisses the dialog; the negative
  * button is left out when its label is null or empty.
  */
 public static void showAlertDialog(Activity activity, String title, String message, String posititveBtnName, String negativeBtnName)
 {
  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
  builder.setTitle(title);
  builder.setMessage(message);
  builder.setPositiveButton(posititveBtnName, null);
  if (!TextUtils.isEmpty(negativeBtnName))
  {
   builder.setNegativeButton(negativeBtnName, null);
  }
  builder.show();
 }

 public static boolean isGPSEnabled(Context context)
 {
  LocationManager lm = (LocationManager) context
   .getSystemService(Context.LOCATION_SERVICE);
  // Only the GPS provider is checked, so network location being on does not make this true.
  return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
 }

 /**
  * Returns the point at distance radius from (startX, startY) in screen coordinates, where y grows
  * downward. Angle and rotation are summed and negated, and the sine is subtracted from y, so
  * positive angles turn clockwise on screen. Example: start (100,100), radius 10, angle 90,
  * rotation 0 gives -90 degrees, cos 0 and sin -1, so the point is (100,110), directly below.
  */
 public static float[] getPointByAngle(int startX, int startY, float radius, float angle, float rotation)
 {
  angle = (-angle - rotation);
  double radian = Math.toRadians(angle);
  float x = startX + (float) Math.cos(radian) * radius;
  float y = startY - (float) Math.sin(radian) * radius;
  return new float[]{x, y};
 }

 public static boolean isLocationPermissionGranted(Activity activity)
 {
  return ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
   == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)
   == PackageManager.PERMISSION_GRANTED;
 }

 public static int getColor(Context context, int id)
 {
  return ContextCompat.getColor(context, id);
 }

 /**
  * find() is unanchored, so this is true when s has at least one ASCII letter or digit anywhere;
  * "--a--" gives true and "---" gives false.
  */
 public static boolean isAlphaNumeric(String s)
 {
  String pattern = "[A-Za-z0-9]";
  return Pattern.compile(pattern).matcher(s).find();
 }

 public static boolean isValidSerialID(String serialID)
 {
  // Accepts, anywhere in the string, 13 characters: three digits, five word characters (letters,
  // digits or underscore), then five digits, as in "123ABCDE12345".
  String pattern = "(\\d)(\\d{2})(\\w)(\\w{3})(\\w)(\\d{5})";

  return Pattern.compile(pattern).matcher(serialID).find();
 }

 public static boolean isValidWifiSSID(String ssid)
 {
  // The class holds printable ASCII except space, double quote, single quote, equals sign and
  // backslash, and space is allowed only in the middle. The anchors and the single-character ends
  // need at least two characters, so "a" fails, "my net" passes and " my net" fails.
  String pattern = "^[!#-&(-<>-\\[\\]-~]{1}[ !#-&(-<>-\\[\\]-~]*[!#-&(-<>-\\[\\]-~]{1}$";
  return Pattern.compile(pattern).matcher(ssid).find();
 }

 public static Intent getIntentToShowInstalledAppDetails(Context context)
 {
  String packageName = context.getApplicationContext().getPackageName();
  int apiLevel = Build.VERSION.SDK_INT;
  Intent intent = new Intent();
  // API 9 and later open the standard app details screen through a package: URI; older levels
  // start the settings component directly, with the package name in an extra whose key differs on
  // API 8.
  if (apiLevel >= 9)
  {
   // 2.3 and above
   intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
   Uri uri = Uri.parse("package:" + packageName);
   intent.setData(uri);
  }
  else
  {
   // below 2.3
   final String appPkgName = (apiLevel == 8 ? "pkg"
    : "com.android.settings.ApplicationPkgName");
   intent.setAction(Intent.ACTION_VIEW);
   intent.setClassName("com.android.settings",
    "com.android.settings.InstalledAppDetails");
   intent.putExtra(appPkgName, packageName);
  }
  intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
  return intent;
 }

 /**
  * Compares the label case-insensitively with the localized device timer strings and returns the
  * CommonConstant for the first match; for example, the device_timer_2hr string yields
  * TIMER_120_MINUTES. Returns 0 for a null or empty label, a null context, or a label that matches
  * none.
  */
 public static int getTimerValue(Context context, String displayValue)
 {
  System.out.println("rv timer test get" + displayValue);
  if (!TextUtils.isEmpty(displayValue) & (context != null))
  {
   if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_2m)))
   {
    return CommonConstant.TIMER_2_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_5m)))
   {
    return CommonConstant.TIMER_5_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_10m)))
   {
    return CommonConstant.TIMER_10_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_15m)))
   {
    return CommonConstant.TIMER_15_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_20m)))
   {
    return CommonConstant.TIMER_20_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_25m)))
   {
    return CommonConstant.TIMER_25_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_30m)))
   {
    return CommonConstant.TIMER_30_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_35m)))
   {
    return CommonConstant.TIMER_35_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_40m)))
   {
    return CommonConstant.TIMER_40_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_45m)))
   {
    return CommonConstant.TIMER_45_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_50m)))
   {
    return CommonConstant.TIMER_50_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_55m)))
   {
    return CommonConstant.TIMER_55_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_60m)))
   {
    return CommonConstant.TIMER_60_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_90m)))
   {
    return CommonConstant.TIMER_90_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_2hr)))
   {
    return CommonConstant.TIMER_120_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_2hr30min)))
   {
    return CommonConstant.TIMER_150_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_3hr)))
   {
    return CommonConstant.TIMER_180_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_4hr)))
   {
    return CommonConstant.TIMER_240_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_6hr)))
   {
    return CommonConstant.TIMER_360_MINUTES;
   }
   else if (displayValue.equalsIgnoreCase(context.getString(R.string.device_timer_12hr)))
   {
    return CommonConstant.TIMER_720_MINUTES;
   }
  }
  return 0;
 }

 /**
  * Maps a menu label to its device timer label by exact, case-sensitive comparison. The continuous
  * label maps to itself, and anything else, null included, gives null. The context must not be
  * null.
  */
 public static String getSleeperTimerValueFromDisplayValue(Context context, String displayValue)
 {
  if (context.getString(R.string.minutes_5).equals(displayValue))
  {
   return context.getString(R.string.device_timer_5m);
  }
  else if (context.getString(R.string.minutes_10).equals(displayValue))
  {
   return context.getString(R.string.device_timer_10m);
  }
  else if (context.getString(R.string.minutes_15).equals(displayValue))
  {
   return context.getString(R.string.device_timer_15m);
  }
  else if (context.getString(R.string.minutes_20).equals(displayValue))
  {
   return context.getString(R.string.device_timer_20m);
  }
  else if (context.getString(R.string.minutes_25).equals(displayValue))
  {
   return context.getString(R.string.device_timer_25m);
  }
  else if (context.getString(R.string.minutes_30).equals(displayValue))
  {
   return context.getString(R.string.device_timer_30m);
  }
  else if (context.getString(R.string.minutes_35).equals(displayValue))
  {
   return context.getString(R.string.device_timer_35m);
  }
  else if (context.getString(R.string.minutes_40).equals(displayValue))
  {
   return context.getString(R.string.device_timer_40m);
  }
  else if (context.getString(R.string.minutes_45).equals(displayValue))
  {
   return context.getString(R.string.device_timer_45m);
  }
  else if (context.getString(R.string.minutes_50).equals(displayValue))
  {
   return context.getString(R.string.device_timer_50m);
  }
  else if (context.getString(R.string.minutes_60).equals(displayValue))
  {
   return context.getString(R.string.device_timer_60m);
  }
  else if (context.getString(R.string.minutes_90).equals(displayValue))
  {
   return context.getString(R.string.device_timer_90m);
  }
  else
  {
   if (context.getString(R.string.device_timer_continuous).equals(displayValue))
   {
    return context.getString(R.string.device_timer_continuous);
   }

   return null;
  }
 }

 /**
  * Parses the first whitespace-separated token, so "15 min" gives 15. Null or empty input gives 0,
  * and so does a non-numeric first token, after the exception is logged.
  */
 public static int getTimerIntValue(String data)
 {
  if (!TextUtils.isEmpty(data))
  {
   StringTokenizer mTimerTokenizer = new StringTokenizer(data);
   try
   {
    return Integer.valueOf(mTimerTokenizer.nextToken());
   }
   catch (NumberFormatException e)
   {
    LogUtil.error(TAG, e.toString());
   }
  }
  return 0;
 }

 /**
  * Only the first character of the first word is upper-cased. Rejoining with single spaces keeps
  * inner spacing, so "hello  world" becomes "Hello  world", but trailing spaces are lost because
  * split drops trailing empty strings.
  */
 public static String toCamelCase(String s)
 {
  String[] parts = s.split(" ");
  StringBuilder camelCaseString = new StringBuilder();
  for (int i = 0; i < parts.length; i++)
  {
   if (i == 0 && !parts[i].isEmpty())
   {
    camelCaseString.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].subSequence(1, parts[i].length()));
   }
   else
   {
    camelCaseString.append(parts[i]);
   }
   if (i != parts.length - 1)
   {
    camelCaseString.append(" ");
   }
  }
  return camelCaseString.toString();
 }

 /**
  * Takes no Context; it resolves the string through the running application.
  */
 static public String getString(int res)
 {
  return FPApiApplication.instance().getResources().getString(res);
 }

 /**
  * Each Integer becomes its decimal string, in list order; the list must hold no null elements,
  * since intValue is called on each.
  */
 public static String[] toStringArrayList(ArrayList<Integer> customFavList)
 {
  List<String> strings = new ArrayList<>(customFavList.size());
  for (Integer object : customFavList)
  {
   strings.add(String.valueOf(object.intValue()));
  }
  return strings.toArray(new String[strings.size()]);
 }

 public static boolean is24HourFormat(Context context)
 {
  return DateFormat.is24HourFormat(context);
 }

}
