/*
 * Reply to a poll of a data read. info.readStatus carries the read's progress, and result carries
 * its outcome plus whatever was read: card details, a DNI, a barcode, a MiFare UID or a photo.
 * Every result field is a reference type, so a key missing from the JSON leaves null, which keeps
 * an unset flag apart from false.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ReadDataPollResponse extends Response {
    @SerializedName("info")
    public Info info;

    @SerializedName("result")
    public Result result;

    @NoProguard
    public static class Info {
        @SerializedName("readStatus")
        public String readStatus;
    }

    @NoProguard
    public static class Result {
        /**
         * success and failed are separate boxed flags; unboxing a null one into boolean throws
         * NullPointerException, so test for null first.
         */
        @SerializedName("success")
        public Boolean success;

        @SerializedName("failed")
        public Boolean failed;

        @SerializedName("message")
        public String message;

        /**
         * Compare against the DataEntryLetter constants.
         */
        @SerializedName("dataEntryLetter")
        public String dataEntryLetter;

        @SerializedName("isContactless")
        public Boolean isContactless;

        @SerializedName("isMobile")
        public Boolean isMobile;

        /**
         * The Java name isEmv is bound to the JSON key isEMV.
         */
        @SerializedName("isEMV")
        public Boolean isEmv;

        @SerializedName("cardTypeCode")
        public String cardTypeCode;

        @SerializedName("emvApplicationID")
        public String emvApplicationID;

        @SerializedName("emvApplicationLabel")
        public String emvApplicationLabel;

        @SerializedName("tcod")
        public String tcod;

        @SerializedName("partialCardNumber")
        public String partialCardNumber;

        @SerializedName("hashedCardNumber")
        public String hashedCardNumber;

        @SerializedName("propietaryCardNumber")
        public String propietaryCardNumber;

        @SerializedName("dni")
        public String dni;

        @SerializedName("propietaryCardTrack2")
        public String propietaryCardTrack2;

        /**
         * Bound to the JSON key propietaryPIN; the Java names keep the wire's propietary spelling.
         */
        @SerializedName("propietaryPIN")
        public String propietaryPin;

        @SerializedName("propietaryBrand")
        public String propietaryBrand;

        @SerializedName("barcodeEncoding")
        public String barcodeEncoding;

        @SerializedName("barcodeContent")
        public String barcodeContent;

        @SerializedName("barcodeType")
        public String barcodeType;

        /**
         * Bound to the JSON key miFareUID through SerializedName.
         */
        @SerializedName("miFareUID")
        public String miFareUid;

        @SerializedName("photo")
        public String photo;
    }
}
