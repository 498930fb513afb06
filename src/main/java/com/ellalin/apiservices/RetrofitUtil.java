/*
 * Lazily creates one shared instance, so base URLs passed after the first getInstance call are
 * ignored.
 */
package com.ellalin.apiservices;

public class RetrofitUtil {
  private static RetrofitUtil retrofitUtil;

  public static RetrofitUtil getInstance(String baserUrl) {
    if (retrofitUtil == null) {
      retrofitUtil = new RetrofitUtil(baserUrl);
    }
    return retrofitUtil;
  }

  private RetrofitUtil(String baserUrl) {

  }


}
