/*
 * Holds one card-payment transaction as public fields and converts it between three string-keyed
 * forms: camelCase maps (fromDict/toDict), snake_case database rows (fromSqlDict/toUpdateSql) and
 * Android Parcels. Parcels are written as a Bundle built from toDict(true) and read back through
 * fromDict. duplicate uses the same round trip, so fromDict and toDict must stay in step key by
 * key. Every form writes and reads dates through one shared "yyyy-MM-dd HH:mm:ss" formatter, and
 * unparseable dates become null. Older stored shapes are still accepted: JSON-encoded errors, a
 * single receipt key, and database rows with no transaction type.
 */
package com.bratatix.sofydataf.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.annotations.NoProguard;
import fenmerex.common.utils.MapUtils;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;
import fenmerex.common.utils.StringUtils;

/**
 * Fields are public and mutable, and nothing validates them. Most text fields start as "", but the
 * readers assign dict.get results directly for many of them, so a missing key leaves null. Callers
 * should not assume non-null text after deserialization.
 */
@SuppressWarnings( "deprecation" )
@Export
public class Transaction implements Parcelable
{

	/**
	 * Shared by every date parse and format in this class. The pattern has no zone or
	 * milliseconds, so dates are written and read in the JVM default time zone and lose sub-second
	 * precision. For example, 10:15:30.250 comes back as 10:15:30.000.
	 */
	private final static FastDateFormat DATETIME_FORMAT = FastDateFormat.getInstance( "yyyy-MM-dd HH:mm:ss" );

    /**
     * duplicate sets this to 0, and toUpdateSql never writes it, so the caller must pick the row
     * that the SQL assignment list applies to.
     */
    public int id;
    /**
     * toUpdateSql writes a null type as "", and fromSqlDict treats an empty transaction_type as a
     * row of the older single-result shape.
     */
    public Type type;
    public Date date;
    public String reference = "";
    public Result result;
    public String resultText = "";
    /**
     * Stored by enum name. Both readers catch a failed valueOf here and fall back to null.
     */
    public Result manualResolutionBeforeRecheck;
    /**
     * Both readers set this to null only when the error type and the error text are both blank.
     * Any other error text yields a non-null type, at least UNSPECIFIED.
     */
    @Nullable public CardReaderErrorType errorType;
    public String error = ""; // Details about the reason for an error
    /**
     * Parsed with tryParseLong and a default of 0 when the key is missing or its value does not
     * parse.
     */
    public long amount;
    public long amountGratuity;
    public String refundBackendTransactionId = "";
    public String refundBackendTransactionRrn = "";
    public String refundAuthorizationCode = "";
    public Date   refundBackendDate;
    /**
     * This flag and every other boolean below are written as "1" or "0". On reading, only the
     * exact text "1" gives true, so "true" or a missing key gives false.
     */
    public boolean refunded;
    public int puntoventaId;
    public String clavePaso = "";
    /**
     * toDict and toUpdateSql write 0 as null instead of "0" for this field and datafonoId, while
     * puntoventaId is always written as its number.
     */
    public int nParte;
    public int datafonoId;
    public String codigoFormaCobro = "";
    public String terminalId = "";
    public String merchantCode = "";
    public String merchantDataText = "";
    /**
     * The default is UNKNOWN, but both readers set null when the key is missing or empty. The
     * writers emit null to maps and "" to SQL for a null value. The same holds for
     * verificationMode and cardEntryType.
     */
    public AuthorizationMode authorizationMode = AuthorizationMode.UNKNOWN;
    public String authorizationCode = "";
    public VerificationMode verificationMode = VerificationMode.UNKNOWN;
    public String processorName = "";
    public long transactionFee;
    public boolean usesDcc;
    public String dccText = "";
    public boolean requiresSignature;
    public CardEntryType cardEntryType = CardEntryType.UNKNOWN;
    public String cardAuthorizationResponseCode = ""; // EmvCardAuthorizationResponseCode - ISO 8583 field 39
    public String cardApplicationId = "";
    public String cardApplicationLabel = "";
    public String cardBin = "";
    public String cardPanMasked = "";
    public Date backendDate;
    public String backendType = "";
    public String backendTypeLabel = "";
    public String backendTransactionId = "";
    public String backendTransactionRrn = "";
    public String backendCustomerReceipt = "";// ticket pequeño
    public String backendMerchantReceipt = "";// ticket grande
    public String backendRawData = "";
    public boolean wasFirstResultResolutionUnknown = false;
    public String backendRawDataFromRecheck = "";
    /**
     * This flag and appReceiptTemplate travel only through toDict(true) and fromDict. The SQL pair
     * ignores them, so a transaction built by fromSqlDict always has false and "".
     */
    public boolean appShouldPrintReceipt = false;
    public String appReceiptTemplate = "";

    /**
     * Stored by name() and read back with valueOf. Renaming a constant changes the stored text,
     * and older values will no longer match any constant. This holds for every enum in this class.
     */
    @Export
    @NoProguard
    public enum Type
    {
        COLLECT,
        REFUND, // Holds the data of the original chargeback transaction
        REFUND_PREVIOUS_TRANSACTION // To refund a charge that has been made to be made on another datafono
    }

    @Export
    @NoProguard
    public enum Result
    {
        SUCCESS, // Successful transaction
        RESOLUTION_UNKNOWN, // Unknown resolution
        CANCELLED, // The user cancelled the transaction either through a keyboard or the cancel button on the pinpad
        REJECTED, // The transaction was performed but was rejected by the host
        FAILED, // An error occurred, the operation was interrupted,  timeout, etc.
        /**
         * successful() counts this as success, but toUpdateSql writes resultado "1" only for
         * SUCCESS, so the older column gets "0" here.
         */
        RESOLVED_MANUALLY_SUCCESS,
        RESOLVED_MANUALLY_FAILED
    }

    @NoProguard
    @Export
    public enum CardEntryType
    {
        UNKNOWN, NONE, CHIP, MAGNETIC_STRIPE, CONTACTLESS
    }

    @NoProguard
    @Export
    public enum AuthorizationMode
    {
        UNKNOWN,
        NONE,
        ONLINE
    }

    @NoProguard
    @Export
    public enum VerificationMode
    {
        UNKNOWN, NONE, PIN, DEVICE, SIGNATURE, PIN_AND_SIGNATURE
    }


    // Public methods

    public Transaction()
    {
    }

    /**
     * Round-trips through toDict(true) and fromDict, so the copy carries exactly what those two
     * methods map, with dates cut to whole seconds. Only id is then reset. For example, a
     * transaction with id 42 yields a copy with id 0 and otherwise equal fields.
     */
    public Transaction duplicate()
    {
        Transaction result = fromDict( this.toDict( true ) );
        result.id = 0;
        return result;
    }

    /**
     * True for an authorized result and for one resolved manually as success. A null result gives
     * false.
     */
    public boolean successful()
    {
        return 
            result == Result.SUCCESS ||
                result == Result.RESOLVED_MANUALLY_SUCCESS;
    }
    /**
     * Inverse of toDict: camelCase keys. A missing number becomes 0 and a missing enum becomes
     * null. A missing plain string becomes null, except clavePaso, codigoFormaCobro and
     * appReceiptTemplate, which are coalesced to "". The receipt and print-flag keys also accept
     * older names.
     */
    public static Transaction fromDict( Map<String, String> dict )
    {
        Transaction result = new Transaction();

        result.id = ParseUtils.tryParseInt( dict.get("id"), 0 );
        // Missing or empty text gives null. Any other text goes straight to valueOf, so it must
        // spell a constant name exactly.
        result.type = (dict.get( "type" ) != null && dict.get( "type" ).length() > 0 ? Type.valueOf( dict.get( "type" ) ) : null);
        final String dateStr = dict.get( "date" );
        // A date that does not match the pattern is caught and leaves the field null, the same as
        // a missing date.
        try { result.date = (dateStr != null && dateStr.length() > 0 ? DATETIME_FORMAT.parse( dateStr ) : null); } catch( ParseException ex ) { result.date = null; }
        result.reference = dict.get( "reference" );
        try
        {
            // Unlike type, any failure to parse here is caught and leaves null.
            result.result = (dict.get( "result" ) != null && dict.get( "result" ).length() > 0 ? Result.valueOf( dict.get( "result" ) ) : null);
        }
        catch( Exception ex )
        {
            result.result = null;
        }

        result.resultText = dict.get( "resultText" );
        try
        {
            result.manualResolutionBeforeRecheck = (dict.get( "manualResolutionBeforeRecheck" ) != null && dict.get( "manualResolutionBeforeRecheck" ).length() > 0 ? Result.valueOf( dict.get( "manualResolutionBeforeRecheck" ) ) : null);
        }
        catch( Exception ex )
        {
            result.manualResolutionBeforeRecheck = null;
        }

        // There are three cases. If an explicit errorType is present, it is parsed. If it is
        // absent but error text exists, the text is first tried as an older JSON encoding and
        // otherwise kept as UNSPECIFIED. If both are blank, there is no error. For example, error
        // "timeout" with no errorType gives error "timeout" and type UNSPECIFIED.
        String errorAsString = dict.get( "error" );
        String errorType = dict.get( "errorType" );
        if( StringUtils.isBlank( errorType ) )
        {
            if( ! StringUtils.isBlank( errorAsString ) )
            {
                // Older records stored the error as a JSON object with "_type" and "message". When
                // this returns true, it has already filled error and errorType.
                boolean ok = compatParseErrorFromJson( result, errorAsString );
                if( ! ok )
                {
                    result.error = errorAsString;
                    result.errorType = CardReaderErrorType.UNSPECIFIED;
                }
            }
            else
            {
                // No error information
                result.error = "";
                result.errorType = null;
            }
        }
        else
        {
            // The text is kept, with null turned into "". parseOrNull is the counterpart of
            // serialize() in toDict, and a code it does not recognise becomes UNSPECIFIED.
            result.error = NullUtils.coalesce( errorAsString, "" );
            result.errorType = NullUtils.coalesce( CardReaderErrorType.parseOrNull( errorType ), CardReaderErrorType.UNSPECIFIED );
        }

        result.amount = ParseUtils.tryParseLong( dict.get( "amount" ), 0 );
        result.amountGratuity = ParseUtils.tryParseLong( dict.get( "amountGratuity" ), 0 );
        result.refundBackendTransactionId = dict.get( "refundBackendTransactionId" );
        result.refundBackendTransactionRrn = dict.get( "refundBackendTransactionRrn" );
        result.refundAuthorizationCode = dict.get( "refundAuthorizationCode" );
        final String refundBackendDateStr = dict.get( "refundBackendDate" );
        try { result.refundBackendDate = (refundBackendDateStr != null && refundBackendDateStr.length() > 0 ? DATETIME_FORMAT.parse( refundBackendDateStr ) : null); } catch( ParseException ex ) { result.refundBackendDate = null; }
        // Compared with equals("1"), so only exactly "1" is true.
        result.refunded = dict.get( "refunded" ) != null && dict.get( "refunded" ).equals( "1" );
        result.puntoventaId = ParseUtils.tryParseInt( dict.get("puntoventaId" ), 0 );
        // Coalesced so it is never null, unlike terminalId and the other directly assigned
        // strings.
        result.clavePaso = NullUtils.coalesce( dict.get( "clavePaso" ), "" );
        result.nParte = ParseUtils.tryParseInt( dict.get( "nParte" ), 0 );
        result.datafonoId = ParseUtils.tryParseInt( dict.get("datafonoId" ), 0 );
        result.codigoFormaCobro = NullUtils.coalesce( dict.get( "codigoFormaCobro" ), "" );
        result.terminalId = dict.get( "terminalId" );
        result.merchantCode = dict.get( "merchantCode" );
        result.merchantDataText = dict.get( "merchantDataText" );
        result.authorizationMode = dict.get( "authorizationMode") != null && dict.get( "authorizationMode").length() > 0 ? AuthorizationMode.valueOf( dict.get( "authorizationMode") ) : null;
        result.authorizationCode = dict.get( "authorizationCode" );
        result.verificationMode = dict.get( "verificationMode") != null && dict.get( "verificationMode").length() > 0 ? VerificationMode.valueOf( dict.get( "verificationMode") ) : null;
        result.processorName = dict.get( "processorName" );
        result.transactionFee = ParseUtils.tryParseLong( dict.get( "transactionFee" ), 0 );
        result.usesDcc = dict.get( "usesDcc" ) != null && dict.get( "usesDcc").equals( "1" );
        result.dccText = dict.get( "dccText" );
        result.requiresSignature = dict.get( "requiresSignature" ) != null && dict.get( "requiresSignature" ).equals( "1" );
        result.cardEntryType = (dict.get( "cardEntryType" ) != null && dict.get( "cardEntryType" ).length() > 0 ? CardEntryType.valueOf( dict.get( "cardEntryType" ) ) : null);
        result.cardAuthorizationResponseCode = dict.get( "cardAuthorizationResponseCode" );
        result.cardApplicationId = dict.get( "cardApplicationId" );
        result.cardApplicationLabel = dict.get( "cardApplicationLabel" );
        result.cardBin = dict.get( "cardBin" );
        result.cardPanMasked = dict.get( "cardPanMasked" );
        result.backendType = dict.get( "backendType" );
        result.backendTypeLabel = dict.get( "backendTypeLabel" );
        result.backendTransactionId = dict.get( "backendTransactionId" );
        result.backendTransactionRrn = dict.get( "backendTransactionRrn" );
        final String backendDateStr = dict.get( "backendDate" );
        try { result.backendDate = (backendDateStr != null && backendDateStr.length() > 0 ? DATETIME_FORMAT.parse( backendDateStr ) : null); } catch( ParseException ex ) { result.backendDate = null; }
        result.backendMerchantReceipt = dict.get( "backendMerchantReceipt" );
        result.backendCustomerReceipt = dict.get( "backendCustomerReceipt" );
        // The older single-receipt shape applies only when neither new key is present. For
        // example, {"backendReceipt":"R"} gives "R" for both receipts. Because toDict writes null
        // for a null receipt, its own output takes this branch only when both receipts were null,
        // and then the value it reads is also null.
        if( dict.get( "backendMerchantReceipt" ) == null && dict.get( "backendCustomerReceipt" ) == null )
        {
            // Backward compatibility
            result.backendMerchantReceipt = dict.get( "backendReceipt" );
            result.backendCustomerReceipt = dict.get( "backendReceipt" );
        }
        result.backendRawData = dict.get( "backendRawData" );
        result.wasFirstResultResolutionUnknown = dict.get( "wasFirstResultResolutionUnknown" ) != null && dict.get( "wasFirstResultResolutionUnknown" ).equals( "1" );
        result.backendRawDataFromRecheck = dict.get( "backendRawDataFromRecheck" );
        // Any of the three flags set to "1" turns printing on, and all three are ORed. For
        // example, appShouldPrintReceipt "0" with appShouldPrintCustomerReceipt "1" gives true.
        // toDict(true) writes the same value under all three keys.
        result.appShouldPrintReceipt = false;
        if( dict.get( "appShouldPrintReceipt" ) != null && dict.get( "appShouldPrintReceipt" ).equals( "1" ) )
        {
            // Backward compatibility
            result.appShouldPrintReceipt = true;
        }
        if( dict.get( "appShouldPrintBusinessReceipt" ) != null && dict.get( "appShouldPrintBusinessReceipt" ).equals( "1" ) )
        {
            result.appShouldPrintReceipt = true;
        }
        if( dict.get( "appShouldPrintCustomerReceipt" ) != null && dict.get( "appShouldPrintCustomerReceipt" ).equals( "1" ) )
        {
            result.appShouldPrintReceipt = true;
        }
        result.appReceiptTemplate = NullUtils.coalesce( dict.get( "appReceiptTemplate" ), "" );

        return result;
    }

    /**
     * Returns true only if the text parses into a map, filling error from "message" and errorType
     * from "_type". It returns false without touching result when parsing fails. Only three
     * "_type" names map to specific types, and all others, including a missing one, map to
     * UNSPECIFIED.
     */
    @SuppressWarnings({ "unchecked" })
    private static boolean compatParseErrorFromJson( Transaction result, String errorAsString )
    {
        if(errorAsString == null) return false;
        if(errorAsString.length() == 0) return false;
        Map<String, String> dict = null;
        try
        {
            java.lang.reflect.Type type = new TypeToken<Map<String, String>>()
            {
            }.getType();
            // Any parse exception is swallowed and dict stays null, so text that is not a JSON
            // object, or the literal "null", makes this method return false.
            dict = new Gson().fromJson(errorAsString, type);
        }
        catch (Exception ex)
        {
        }

        if( dict != null )
        {
            // Coalesced so a JSON object without these keys still yields error "" and type
            // UNSPECIFIED instead of failing.
            String dictType = NullUtils.coalesce( dict.get( "_type" ), "" );
            String dictMessage = NullUtils.coalesce( dict.get( "message" ), "" );
            result.error = dictMessage;
            if(dictType.equals( "ConnectionFailedError" ))
            {
                result.errorType = CardReaderErrorType.CONNECTION_FAILED;
            }
            else
            if(dictType.equals( "OperationInterruptedError" ))
            {
                result.errorType = CardReaderErrorType.OPERATION_INTERRUPTED_BY_USER;
            }
            else
            if(dictType.equals( "CardReaderIpcError" ))
            {
                result.errorType = CardReaderErrorType.IPC_ERROR;
            }
            else
            {
                result.errorType = CardReaderErrorType.UNSPECIFIED;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Reads a database row with snake_case column names, looked up after MapUtils.changeKeyCasing
     * has recased the keys. Rows come in two shapes: older result-only rows, identified by an
     * empty transaction_type, and full rows. Several columns (resultado, cresultado, boleta1,
     * boleta2, n_operacion, n_autorizacion) are shared by both shapes.
     */
    public static Transaction fromSqlDict( Map<String, String> dict_ )
    {
        final Map<String, String> dict = MapUtils.changeKeyCasing( dict_, false );

        Transaction result = new Transaction();

        result.id = ParseUtils.tryParseInt( dict.get("id"), 0 );

        // Older rows fill only the result, text, receipts, operation number and authorization
        // code, then return early. Every other field keeps its constructor default. For example,
        // resultado "1" gives SUCCESS, while "0" or a missing value gives FAILED.
        if( NullUtils.coalesce( dict.get( "transaction_type" ), "" ).length() == 0 )
        {
            // Each device registered with this back end has only one transaction: the result of the last.
            // We can make that work here by adapting from the rows of the datafonos_respuestas table
            result.result = (NullUtils.coalesce( dict.get( "resultado" ), "" ).equals( "1" ) ? Result.SUCCESS : Result.FAILED);
            result.resultText = NullUtils.coalesce( dict.get( "cresultado" ), "" );
            result.backendMerchantReceipt = NullUtils.coalesce( dict.get( "boleta1" ), "" );
            result.backendCustomerReceipt = NullUtils.coalesce( dict.get( "boleta2" ), "" );
            result.backendTransactionId = NullUtils.coalesce( dict.get( "n_operacion" ), "" );
            result.authorizationCode = NullUtils.coalesce( dict.get( "n_autorizacion" ), "" );
            return result;
        }

        // The guard already ensures non-empty text, which must spell a Type constant exactly.
        result.type = (NullUtils.coalesce( dict.get( "transaction_type" ), "" ).length() > 0 ? Type.valueOf( dict.get( "transaction_type" ) ) : null);
        final String dateStr = NullUtils.coalesce( dict.get( "date" ), "" );
        try { result.date = (dateStr.length() > 0 ? DATETIME_FORMAT.parse( dateStr ) : null); } catch( ParseException ex ) { result.date = null; }
        result.reference = NullUtils.coalesce( dict.get( "reference" ), "" );
        try
        {
            result.result = (NullUtils.coalesce( dict.get( "result" ), "" ).length() > 0 ? Result.valueOf( dict.get( "result" ) ) : null);
        }
        catch( Exception ex )
        {
            result.result = null;
        }
        // The result_text column is preferred, but the older cresultado column fills in when it is
        // missing or empty. toUpdateSql writes the same text to both.
        result.resultText = dict.get( "result_text" );
        if( result.resultText == null || result.resultText.length() == 0 )
        {
            result.resultText = dict.get( "cresultado" ); // datafonos_respuestas
        }

        try
        {
            result.manualResolutionBeforeRecheck = (dict.get( "manual_resolution_before_recheck" ) != null && dict.get( "manual_resolution_before_recheck" ).length() > 0 ? Result.valueOf( dict.get( "manual_resolution_before_recheck" ) ) : null);
        }
        catch( Exception ex )
        {
            result.manualResolutionBeforeRecheck = null;
        }

        String errorAsString = dict.get( "error" );
        String errorType = dict.get( "error_type" );
        if( StringUtils.isBlank( errorType ) )
        {
            if( ! StringUtils.isBlank( errorAsString ) )
            {
                boolean ok = compatParseErrorFromJson( result, errorAsString );
                if( ! ok )
                {
                    result.error = errorAsString;
                    result.errorType = CardReaderErrorType.UNSPECIFIED;
                }
            }
            else
            {
                // No error information
                result.error = "";
                result.errorType = null;
            }
        }
        else
        {
            result.error = NullUtils.coalesce( errorAsString, "" );
            result.errorType = NullUtils.coalesce( CardReaderErrorType.parseOrNull( errorType ), CardReaderErrorType.UNSPECIFIED );
        }

        result.amount = ParseUtils.tryParseLong( dict.get( "amount" ), 0 );
        result.amountGratuity = ParseUtils.tryParseLong( dict.get( "amount_gratuity" ), 0 );
        result.refundBackendTransactionId = dict.get( "refund_backend_transaction_id" );
        result.refundBackendTransactionRrn = dict.get( "refund_backend_transaction_rrn" );
        result.refundAuthorizationCode = dict.get( "refund_authorization_code" );
        final String refundBackendDateStr = dict.get( "refund_backend_date" );
        try { result.refundBackendDate = (refundBackendDateStr != null && refundBackendDateStr.length() > 0 ? DATETIME_FORMAT.parse( refundBackendDateStr ) : null); } catch( ParseException ex ) { result.refundBackendDate = null; }
        // Coalesced before the comparison, so a missing column reads as false.
        result.refunded = NullUtils.coalesce( dict.get( "refunded" ), "" ).equals( "1" );
        // The column is named puntoventa here, unlike the map key puntoventaId used by fromDict.
        result.puntoventaId = ParseUtils.tryParseInt( dict.get("puntoventa" ), 0 ); // datafonos
        result.clavePaso = NullUtils.coalesce( dict.get( "clave_paso" ), "" );
        result.nParte = ParseUtils.tryParseInt( dict.get( "n_parte" ), 0 );
        result.datafonoId = ParseUtils.tryParseInt( dict.get("datafono_id" ), 0 );
        result.codigoFormaCobro = NullUtils.coalesce( dict.get( "codigo_forma_cobro" ), "" );
        result.terminalId = dict.get( "terminal_id" );
        result.merchantCode = dict.get( "merchant_code" );
        result.merchantDataText = dict.get( "merchant_data_text" );
        result.authorizationMode = dict.get( "authorization_mode") != null && dict.get( "authorization_mode").length() > 0 ? AuthorizationMode.valueOf( dict.get( "authorization_mode") ) : null;
        // Full rows read the authorization code, the operation number (426) and the receipts (430,
        // 431) from the same columns as older rows, matching where toUpdateSql writes them.
        result.authorizationCode = dict.get( "n_autorizacion" );
        result.verificationMode = dict.get( "verification_mode") != null && dict.get( "verification_mode").length() > 0 ? VerificationMode.valueOf( dict.get( "verification_mode") ) : null;
        result.processorName = dict.get( "processor_name" );
        result.transactionFee = ParseUtils.tryParseLong( dict.get( "transaction_fee" ), 0 );
        result.usesDcc = dict.get( "uses_dcc" ) != null && dict.get( "uses_dcc").equals( "1" );
        result.dccText = dict.get( "dcc_text" );
        result.requiresSignature = dict.get( "requires_signature" ) != null && dict.get( "requires_signature" ).equals( "1" );
        result.cardEntryType = (dict.get( "card_entry_type" ) != null && dict.get( "card_entry_type" ).length() > 0 ? CardEntryType.valueOf( dict.get( "card_entry_type" ) ) : null);
        result.cardAuthorizationResponseCode = dict.get( "card_authorization_response_code" );
        result.cardApplicationId = dict.get( "card_application_id" );
        result.cardApplicationLabel = dict.get( "card_application_label" );
        result.cardBin = dict.get( "card_bin" );
        result.cardPanMasked = dict.get( "card_pan_masked" );
        result.backendType = dict.get( "backend_type" );
        result.backendTypeLabel = dict.get( "backend_type_label" );
        result.backendTransactionId = dict.get( "n_operacion" ); // datafonos_respuestas
        result.backendTransactionRrn = dict.get( "backend_transaction_rrn" );
        final String backendDateStr = dict.get( "backend_date" );
        try { result.backendDate = (backendDateStr != null && backendDateStr.length() > 0 ? DATETIME_FORMAT.parse( backendDateStr ) : null); } catch( ParseException ex ) { result.backendDate = null; }
        result.backendMerchantReceipt = dict.get( "boleta1" ); // datafonos_respuestas
        result.backendCustomerReceipt = dict.get( "boleta2" ); // datafonos_respuestas
        result.backendRawData = dict.get( "backend_raw_data" );
        result.wasFirstResultResolutionUnknown = dict.get( "was_first_result_resolution_unknown" ) != null && dict.get( "was_first_result_resolution_unknown" ).equals( "1" );
        result.backendRawDataFromRecheck = dict.get( "backend_raw_data_from_recheck" );

        return result;
    }

    /**
     * Builds a comma-separated list of column=value assignments, without SET or WHERE, for a row
     * that fromSqlDict can read back. Each key goes through MysqlUtils.quoteIdentifier and each
     * value through quoteString. id and the app printing fields are never written. Column order
     * follows HashMap iteration, not the order of the puts.
     */
    public String toUpdateSql()
    {
        Map<String, String> dict = new HashMap<>(); // See: fromSqlDict
        // A null type is written as "", so reading the row back goes through fromSqlDict's
        // older-row branch.
        dict.put( "transaction_type", type != null ? type.name() : "" );
        dict.put( "date", date != null ? DATETIME_FORMAT.format( date ) : null );
        dict.put( "reference", reference );
        // This column and the one at 449 are filled for the older row shape. resultado is "1" only
        // for SUCCESS.
        dict.put( "resultado", result != null && result == Result.SUCCESS ? "1" : "0" ); // For old back end
        dict.put( "result", result != null ? result.name() : "" );
        dict.put( "result_text", resultText );
        dict.put( "manual_resolution_before_recheck", manualResolutionBeforeRecheck != null ? manualResolutionBeforeRecheck.name() : "" );
        dict.put( "cresultado", resultText ); // For old back end
        // Matches the readers: with no errorType, both columns are "", so any leftover error text
        // is dropped and reads back as no error.
        if(errorType != null)
        {
            dict.put( "error_type", errorType.serialize() );
            dict.put( "error", NullUtils.coalesce( error, "" ) );
        }
        else
        {
            dict.put( "error_type", "" );
            dict.put( "error", "" );
        }
        dict.put( "amount", Long.toString( amount ) );
        dict.put( "amount_gratuity", Long.toString( amountGratuity ) );
        dict.put( "refund_backend_transaction_id", refundBackendTransactionId );
        dict.put( "refund_backend_transaction_rrn", refundBackendTransactionRrn );
        dict.put( "refund_authorization_code", refundAuthorizationCode );
        dict.put( "refund_backend_date", refundBackendDate != null ? DATETIME_FORMAT.format( refundBackendDate ) : null );
        dict.put( "refunded", refunded ? "1" : "0" );
        dict.put( "puntoventa", String.valueOf( puntoventaId ) ); // datafonos
        dict.put( "clave_paso", clavePaso );
        // A zero part number or terminal id is written as null instead of "0".
        dict.put( "n_parte", nParte != 0 ? String.valueOf( nParte ) : null );
        dict.put( "datafono_id", datafonoId != 0 ? String.valueOf( datafonoId ) : null );
        dict.put( "codigo_forma_cobro", codigoFormaCobro );
        dict.put( "terminal_id", terminalId );
        dict.put( "merchant_code", merchantCode );
        dict.put( "merchant_data_text", merchantDataText );
        dict.put( "authorization_mode", authorizationMode != null ? authorizationMode.name() : "" );
        dict.put( "n_autorizacion", authorizationCode ); // For old back end
        dict.put( "verification_mode", verificationMode != null ? verificationMode.name() : "" );
        dict.put( "processor_name", processorName );
        dict.put( "transaction_fee", Long.toString( transactionFee ) );
        dict.put( "uses_dcc", usesDcc ? "1" : "0" );
        dict.put( "dcc_text", dccText );
        dict.put( "requires_signature", requiresSignature ? "1" : "0" );
        dict.put( "card_entry_type", cardEntryType != null ? cardEntryType.name() : "" );
        dict.put( "card_authorization_response_code", cardAuthorizationResponseCode );
        dict.put( "card_application_id", cardApplicationId );
        dict.put( "card_application_label", cardApplicationLabel );
        dict.put( "card_bin", cardBin );
        dict.put( "card_pan_masked", cardPanMasked );
        dict.put( "backend_type", backendType );
        dict.put( "backend_type_label", backendTypeLabel );
        dict.put( "n_operacion", backendTransactionId ); // For old back end
        dict.put( "backend_transaction_rrn", backendTransactionRrn );
        dict.put( "backend_date", backendDate != null ? DATETIME_FORMAT.format( backendDate ) : null );
        dict.put( "boleta1", backendMerchantReceipt );
        dict.put( "boleta2", backendCustomerReceipt );
        dict.put( "backend_raw_data", backendRawData );
        dict.put( "was_first_result_resolution_unknown", wasFirstResultResolutionUnknown ? "1" : "0" );
        dict.put( "backend_raw_data_from_recheck", backendRawDataFromRecheck );

        StringBuilder result = new StringBuilder();
        // Appends a separator before every pair except the first. For example, two entries give
        // a=x,b=y.
        for( Map.Entry<String, String> entry : dict.entrySet() )
        {
            if(result.length() > 0) result.append(",");
            result.append( MysqlUtils.quoteIdentifier( entry.getKey() ) ).append( "=" ).append( MysqlUtils.quoteString( entry.getValue() ) );
        }

        return result.toString();
    }

    /**
     * Same as toDict(false): the app printing keys are left out.
     */
    public Map<String, String> toDict()
    {
        return toDict( false );
    }

    /**
     * Mirror of fromDict, using camelCase keys. Enums are written by name or null, dates with the
     * shared format, and booleans as "1" or "0". includeDataForApp adds the printing keys, and
     * both duplicate and the Parcel writer pass true.
     */
    public Map<String, String> toDict( boolean includeDataForApp )
    {
        Map<String, String> result = new HashMap<>();

        result.put( "id", Integer.toString( id ) );
        result.put( "type", type != null ? type.name() : null );
        result.put( "date", date != null ? DATETIME_FORMAT.format( date ) : null );
        result.put( "reference", reference );
        result.put( "result", this.result != null ? this.result.name() : null );
        result.put( "resultText", resultText );
        result.put( "manualResolutionBeforeRecheck", manualResolutionBeforeRecheck != null ? manualResolutionBeforeRecheck.name() : null );
        // A null errorType writes "" for both keys, which fromDict reads as blank type and blank
        // text, restoring null. For example, errorType UNSPECIFIED with error null writes the
        // type's serialized text and error "".
        if(errorType != null)
        {
            result.put( "errorType", errorType.serialize() );
            result.put( "error", NullUtils.coalesce( error, "" ) );
        }
        else
        {
            result.put( "errorType", "" );
            result.put( "error", "" );
        }
        result.put( "amount", Long.toString( amount ) );
        result.put( "amountGratuity", Long.toString( amountGratuity ) );
        result.put( "refundBackendTransactionId", refundBackendTransactionId );
        result.put( "refundBackendTransactionRrn", refundBackendTransactionRrn );
        result.put( "refundAuthorizationCode", refundAuthorizationCode );
        result.put( "refundBackendDate", refundBackendDate != null ? DATETIME_FORMAT.format( refundBackendDate ) : null );
        result.put( "refunded", refunded ? "1" : "0" );
        result.put( "puntoventaId", String.valueOf( puntoventaId ) );
        result.put( "clavePaso", clavePaso );
        result.put( "nParte", nParte != 0 ? String.valueOf( nParte ) : null );
        result.put( "datafonoId", datafonoId != 0 ? String.valueOf( datafonoId ) : null );
        result.put( "codigoFormaCobro", codigoFormaCobro );
        result.put( "terminalId", terminalId );
        result.put( "merchantCode", merchantCode );
        // Always written as "" and never read back by fromDict.
        result.put( "merchantCsb", "" ); // DEPRECATED
        result.put( "merchantDataText", merchantDataText );
        result.put( "authorizationMode", authorizationMode != null ? authorizationMode.name() : null );
        result.put( "authorizationCode", authorizationCode );
        result.put( "verificationMode", verificationMode != null ? verificationMode.name() : null );
        result.put( "processorName", processorName );
        result.put( "transactionFee", Long.toString( transactionFee ) );
        result.put( "usesDcc", usesDcc ? "1" : "0" );
        result.put( "dccText", dccText );
        result.put( "requiresSignature", requiresSignature ? "1" : "0" );
        result.put( "cardEntryType", cardEntryType != null ? cardEntryType.name() : null );
        result.put( "cardAuthorizationResponseCode", cardAuthorizationResponseCode );
        result.put( "cardApplicationId", cardApplicationId );
        result.put( "cardApplicationLabel", cardApplicationLabel );
        result.put( "cardBin", cardBin );
        result.put( "cardPanMasked", cardPanMasked );
        result.put( "backendType", backendType );
        result.put( "backendTypeLabel", backendTypeLabel );
        result.put( "backendTransactionId", backendTransactionId );
        result.put( "backendTransactionRrn", backendTransactionRrn );
        result.put( "backendDate", backendDate != null ? DATETIME_FORMAT.format( backendDate ) : null );
        result.put( "backendMerchantReceipt", backendMerchantReceipt );
        result.put( "backendCustomerReceipt", backendCustomerReceipt );
        // Copies only the customer receipt. fromDict ignores this key whenever either of the two
        // receipt keys above holds a value.
        result.put( "backendReceipt", backendCustomerReceipt ); // For backward compatibility
        result.put( "backendRawData", backendRawData );
        result.put( "wasFirstResultResolutionUnknown", wasFirstResultResolutionUnknown ? "1" : "0" );
        result.put( "backendRawDataFromRecheck", backendRawDataFromRecheck );

        if(includeDataForApp)
        {
            // All three keys carry the same single flag. fromDict ORs them, so the value survives
            // the round trip unchanged.
            result.put( "appShouldPrintReceipt", appShouldPrintReceipt ? "1" : "0" ); // For backward compatibility
            result.put( "appShouldPrintBusinessReceipt", appShouldPrintReceipt ? "1" : "0" );
            result.put( "appShouldPrintCustomerReceipt", appShouldPrintReceipt ? "1" : "0" );
            result.put( "appReceiptTemplate", appReceiptTemplate );
        }

        return result;
    }


    // Interface Parcelable

    @Override
    public int describeContents()
    {
        // The Parcel holds only a Bundle of strings and no file descriptors.
        return 0;
    }

    /**
     * Writes the whole transaction as one Bundle of string entries from toDict(true), so the app
     * printing fields are included. flags is not used. createFromParcel must read exactly this one
     * Bundle back.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        Bundle bundle = new Bundle();
        for( Map.Entry<String, String> entry : this.toDict( true ).entrySet() )
        {
            bundle.putString( entry.getKey(), entry.getValue() );
        }
        dest.writeBundle( bundle );
    }

    /**
     * Rebuilds transactions written by writeToParcel, going through fromDict so that the same
     * defaults and older-format rules apply.
     */
    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>()
    {
        @Override
        public Transaction createFromParcel( Parcel in )
        {
            // Every entry was stored with putString, so reading each key with getString gives the
            // original map, null values included.
            Bundle bundle = in.readBundle( Transaction.class.getClassLoader() );
            Map<String, String> dict = new HashMap<>();
            for(String key : bundle.keySet())
            {
                dict.put( key, bundle.getString( key ) );
            }
            return Transaction.fromDict( dict );
        }

        @Override
        public Transaction[] newArray( int size )
        {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // requires.
            return new Transaction[ size ];
        }
    };
}
