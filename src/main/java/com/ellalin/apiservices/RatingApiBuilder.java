/*
 * Gives the base ApiBuilder a Retrofit interface for posting an app review, sending the request
 * object as the body and returning the raw response.
 */
package com.ellalin.apiservices;

import com.ellalin.pojos.rating.RatingRequestBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class RatingApiBuilder extends ApiBuilder<RatingApiBuilder.RatingApi> {

  private static final String RATING_URL = "identity/v1/appreviews";

  @Override
  protected Class<RatingApi> getService() {
    return RatingApi.class;
  }

  @Override
  protected RatingApi getMockInstance() {
    return null;
  }

  public interface RatingApi {
    /**
     * Relative path, which Retrofit resolves against the configured base URL.
     */
    @POST(RATING_URL)
    Call<ResponseBody> postReview(@Body final RatingRequestBody ratingRequestBody);
  }
}
