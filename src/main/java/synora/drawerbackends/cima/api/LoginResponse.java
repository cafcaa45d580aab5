package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Invocation response with the login token.
 */
@NoProguard
public class LoginResponse {
  /**
   * Null if the response lacks the key; check it before storing or using it.
   */
  @SerializedName("token")
  public String token;
}
