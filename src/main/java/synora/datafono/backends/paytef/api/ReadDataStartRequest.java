package synora.datafono.backends.paytef.api;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Starts a read of the kind given by readType. The constructor always asks for polling, so results
 * come back as ReadDataPollResponse.
 */
@NoProguard
public class ReadDataStartRequest extends Request {
    @NoProguard
    public enum Camera {
        @SerializedName("frontal")
        FRONTAL,
        @SerializedName("back")
        BACK
    }

    @SerializedName("language")
    // (String mandatory) For error messages produced directly by the system.
    public String language = getDefaultLanguage();

    @SerializedName("readType")
    // (ReadType mandatory) This request may perform different tasks depending on this value.
    public ReadType readType;

    @SerializedName("executeOptions")
    // (ExecuteOptions optional) Indicate how the system responds to the request.
    public JsonObject executeOptions = new JsonObject();

    @SerializedName("camera")
    // (Camera mandatory.When ReadType = 'photo') Select which camera to take the photo from.
    public Camera camera;

    @SerializedName("cardNumberHashDomain")
    //(String mandatory When ReadType = 'propietaryCard') Which hash algorithm to use.
    public String cardNumberHashDomain;

    public ReadDataStartRequest() {
        // The field initializer has already created executeOptions, so it is never null at this
        // point.
        executeOptions.addProperty("method", "polling");
    }
}
