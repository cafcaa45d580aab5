package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Invocation to get a new authentication token.
 */
@NoProguard
public class LoginRequest {
  @SerializedName("appId")
  public String appId;

  /**
   * Gson omits null fields by default, so an unset username is left out of the request body.
   */
  @SerializedName("username")
  public String username;
}
