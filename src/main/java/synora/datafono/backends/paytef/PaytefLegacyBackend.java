/*
 * Runs one card payment or refund on a networked card reader over a raw TCP socket, using
 * fixed-width text messages. performTransaction builds a 256-character request from the
 * Transaction, sends it, and reads a 256-byte reply. It checks the reply's header, type and amount
 * against the request, then copies each fixed-offset field back onto the same Transaction object.
 * On success it reads further blocks from the same socket: DCC text first, only when the reply
 * flags DCC, then the receipt. The host and port are fixed at construction, and each call opens
 * and closes its own socket.
 */
package synora.datafono.backends.paytef;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

import synora.datafono.BackendType;
import synora.datafono.CardReaderBackend;
import synora.datafono.CardReaderBackendBase;
import synora.datafono.CardReaderUtils;
import synora.datafono.StatusUpdateListener;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.StringUtils;

public class PaytefLegacyBackend extends CardReaderBackendBase implements CardReaderBackend {
    /**
     * Used when the host string given to the constructor has no ":port" suffix.
     */
    public static final int DEFAULT_PORT = 8888;
    /**
     * Four minutes, set on the socket before each blocking read; readFully waits up to this long
     * per underlying read for the reader to send its data.
     */
    private static final int READ_TIMEOUT_MS = 240000;
    /**
     * Each prefix ends in an underscore, so it only matches a default locale that carries a
     * country or variant part, such as "es_ES".
     */
    private static final String[][] LOCALE_TO_PAYTEF_LANGUAGE_MAPPING = {
      { "en_", "01" },
      { "es_", "00" },
      { "fr_", "02" },
      { "de_", "03" },
      { "ca_", "04" },
      { "eu_", "06" },
      { "gl_", "07" },
      { "pt_", "08" },
      { "it_", "09" }
    };

    String host;
    int port;


    /**
     * Picks the screen language code from the JVM default locale by prefix match, taking the first
     * row that matches; "es_ES" gives "00", while a bare "es" has no underscore, matches no row
     * and falls back to "01", the same code as English.
     */
    public static String getPaytefLanguage() {
        String language = null;
        for (String[] langs : LOCALE_TO_PAYTEF_LANGUAGE_MAPPING) {
            String locale = Locale.getDefault().toString();
            if (locale.startsWith(langs[0])) {
                language = langs[1];
                break;
            }
        }
        if (language == null) {
            language = "01";
        }
        return language;
    }


    public PaytefLegacyBackend(String host) {
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1";
        }
        if (host.contains(":")) {
            String ary[] = host.split(":", 2);
            this.host = ary[0];
            this.port = Integer.parseInt(ary[1]);
        } else {
            this.host = host;
            this.port = DEFAULT_PORT;
        }
    }

    @Override
    public BackendType getType() {
        return BackendType.PAYTEF_LEGACY;
    }

    @Override
    public List<Transaction> performTransaction(Transaction t, StatusUpdateListener statusUpdateListener) {
        Socket s;
        InputStream is;
        OutputStream os;

        try {
            s = new Socket(this.host, this.port);
            is = s.getInputStream();
            os = s.getOutputStream();
        } catch (IOException e) {
            // No socket exists yet on this path, so the finally block below does not apply to it.
            throw new ConnectionFailedError("Could not connect to card reader: " + e.toString());
        }

        // The finally block closes the socket on every exit after a successful connect, including
        // each CardReaderError or ConnectionFailedError thrown while parsing.
        try {
        String paytefTransactionType;

        // The fields below add up to 7 + 1 + 1 + 9 + 124 + 5 + 2 + 2 + 1 + 10 + 84 + 10 = 256
        // characters, as long as the reference fits in 84 characters.
        String request = "#EMV01#";
        if (t.type == Transaction.Type.COLLECT) {
            paytefTransactionType = "V";
        } else if (t.type == Transaction.Type.REFUND) {
            paytefTransactionType = "D";
        } else if (t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            paytefTransactionType = "D";
        } else {
            throw new IllegalArgumentException("Unexpected transaction type");
        }
        request += paytefTransactionType;
        request += '*';
        request += StringUtils.repeat(" ", 9); // reserved
        request += StringUtils.repeat(" ", 124); // reserved
        request += "S"; // forceOperation
        request += " "; // directCommerce
        request += " "; // autoReturn
        request += " "; // autoReturnDelay
        request += " "; // dccReturn
        request += getPaytefLanguage(); // scrLang
        request += "  "; // Reserved
        request += " "; // delayedOperation
        // An amount of 1234 becomes "0000001234"; 12345678901 formats to 11 digits and is rejected
        // here, because "%010d" pads but never truncates.
        String amountStr = String.format(Locale.US, "%010d", t.amount);
        if (amountStr.length() > 10) {
            throw new CardReaderError("Transaction amount is too large");
        }
        request += amountStr;
        // Left-justified and space-padded to 84; a longer reference is not cut, so it would
        // lengthen the whole request past 256 characters.
        request += String.format(Locale.US, "%-84s", t.reference);
        request += StringUtils.repeat(" ", 10); // cardId

        try {
            GLog.d("PAYTEF_LEGACY: > " + request);
            os.write(request.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ConnectionFailedError("Connection error while sending transaction to card reader: " + e.toString(), e);
        }

        byte[] responseBytes;
        try {
            s.setSoTimeout(READ_TIMEOUT_MS);
            // readFully blocks until exactly 256 bytes arrive; if the stream ends early it throws
            // EOFException, which is an IOException and is reported as a connection error.
            responseBytes = IOUtils.readFully(is, 256);
        } catch (SocketTimeoutException e) {
            throw new ConnectionFailedError("Timed out while receiving response to transaction request from card reader", e);
        } catch (IOException e) {
            throw new ConnectionFailedError("Connection error while receiving response to transaction request from card reader: " + e.toString(), e);
        }

        String response;
        try {
            response = new String(responseBytes, "UTF-8");
            GLog.d("PAYTEF_LEGACY: < " + response);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // Stored before any validation, so the raw reply stays on the transaction even when a
        // later check throws.
        t.backendRawData = response;

        // 256 bytes can decode to fewer characters when multibyte UTF-8 sequences are present,
        // which this check rejects before the fixed offsets below are used.
        if (response.length() != 256) {
            throw new CardReaderError("Unexpected transaction response length: " + response.length());
        }


        if (!response.substring(0, 7).equals("#EMV01#")) {
            throw new CardReaderError("Unexpected transaction response header");
        }

        String responseTransactionType;

        responseTransactionType = response.substring(7, 8);
        // Compared case-insensitively with the code sent, so a "v" reply still matches a "V"
        // request.
        if (!responseTransactionType.equalsIgnoreCase(paytefTransactionType)) {
            throw new CardReaderError("Unexpected transaction type in response: " + responseTransactionType);
        }

        String merchantCsbAndCode;
        String merchantCsb;

        // The 20-character field must contain a colon, as in "X:Y"; the part after the first colon
        // becomes merchantCode, and a value with no colon is rejected.
        merchantCsbAndCode = response.substring(8, 28).trim();
        String ary[] = merchantCsbAndCode.split(":", 2);
        if (ary.length == 2) {
            merchantCsb = ary[0];
            t.merchantCode = ary[1];
        } else {
            throw new CardReaderError("Unexpected value in merchantCsbAndCode field in response: " + merchantCsbAndCode);
        }

        t.terminalId = response.substring(28, 38).trim();

        String date;
        int day, month, year, hour, minute;

        // Expected layout is ddMMyyyyHHmm; a non-digit in any part makes parseInt throw
        // NumberFormatException, which is not caught here.
        date = response.substring(38, 50).trim();
        if (date.length() != 12) {
            throw new CardReaderError("Unexpected value in date field in response: " + date);
        }
        day = Integer.parseInt(date.substring(0, 2));
        month = Integer.parseInt(date.substring(2, 4));
        year = Integer.parseInt(date.substring(4, 8));
        hour = Integer.parseInt(date.substring(8, 10));
        minute = Integer.parseInt(date.substring(10, 12));
        // The deprecated Date constructor counts years from 1900 and months from zero, hence the
        // two offsets; seconds are always zero.
        t.backendDate = new Date(year - 1900, month - 1, day, hour, minute, 0);

        String backendResult;

        backendResult = response.substring(50, 51);
        String backendResultRemark;

        backendResultRemark = response.substring(51, 61).trim();

        // Any result letter other than A, D or F aborts the parse, leaving fields already set on t
        // in place.
        if (backendResult.equalsIgnoreCase("A")) {
            t.result = Transaction.Result.SUCCESS;
        } else if (backendResult.equalsIgnoreCase("D")) {
            t.result = Transaction.Result.REJECTED;
        } else if (backendResult.equalsIgnoreCase("F")) {
            t.result = Transaction.Result.FAILED;
        } else {
            throw new CardReaderError("Unexpected value in result field in response: " + backendResult);
        }

        t.authorizationCode = response.substring(61, 71).trim();

        t.backendTransactionId = response.substring(71, 81).trim();

        boolean contactless;

        // Kept aside because it overrides the entry-type letter read later.
        contactless = response.substring(81, 82).equalsIgnoreCase("S");
        t.usesDcc = response.substring(82, 83).equalsIgnoreCase("S");
        String reserved = response.substring(83, 91);
        String responseAmount = response.substring(91, 101);
        // The amount echoed by the reader must equal the amount sent, so a mismatch fails the call
        // even for an approved result.
        if (Long.parseLong(responseAmount) != t.amount) { // validate
            throw new CardReaderError("Unexpected transaction amount in response: " + responseAmount);
        }
        t.cardPanMasked = CardReaderUtils.maskAndFormatPan(response.substring(101, 121).trim());
        t.requiresSignature = response.substring(121, 122).equalsIgnoreCase("S");
        t.resultText = response.substring(122, 172).trim();
        // A failure whose text ends with the reader's cancellation message is reported as
        // CANCELLED instead of FAILED.
        if (t.result == Transaction.Result.FAILED && t.resultText.endsWith("Operacion Cancelada (Code = 2)")) {
            t.result = Transaction.Result.CANCELLED;
        }

        String authorizationMode;

        authorizationMode = response.substring(172, 173);
        // Starts as UNKNOWN so that any letter other than space or "O" leaves it unknown instead
        // of failing.
        t.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
        if (authorizationMode.equalsIgnoreCase(" ")) {
            t.authorizationMode = Transaction.AuthorizationMode.NONE;
        } else if (authorizationMode.equalsIgnoreCase("O")) {
            t.authorizationMode = Transaction.AuthorizationMode.ONLINE;
        }

        t.cardAuthorizationResponseCode = response.substring(173, 175).trim();

        String cardEntryTypeLetter;

        cardEntryTypeLetter = response.substring(175, 176);
        // The contactless flag wins over the entry letter, so a contactless read is never reported
        // as chip or stripe.
        if (contactless) {
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        } else if (cardEntryTypeLetter.equalsIgnoreCase("C")) {
            t.cardEntryType = Transaction.CardEntryType.CHIP;
        } else if (cardEntryTypeLetter.equalsIgnoreCase("B")) {
            t.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
        } else if (cardEntryTypeLetter.equalsIgnoreCase("M")) {
            t.cardEntryType = Transaction.CardEntryType.NONE;
        } else {
            t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        }

        String verificationMode;

        verificationMode = response.substring(176, 177);
        t.verificationMode = Transaction.VerificationMode.UNKNOWN;
        if (verificationMode.equalsIgnoreCase("F")) {
            t.verificationMode = Transaction.VerificationMode.SIGNATURE;
        } else if (verificationMode.equalsIgnoreCase("P")) {
            t.verificationMode = Transaction.VerificationMode.PIN;
        } else if (verificationMode.equalsIgnoreCase("*") || verificationMode.equalsIgnoreCase(" ")) {
            t.verificationMode = Transaction.VerificationMode.NONE;
        }

        t.processorName = response.substring(177, 197).trim();
        t.cardApplicationId = response.substring(197, 217).trim();
        t.cardApplicationLabel = response.substring(217, 237).trim();
        String currencyExponent = response.substring(237, 239);
        t.cardBin = response.substring(239, 245).trim();
        // Must be six digits; blanks or other characters make parseLong throw
        // NumberFormatException.
        t.transactionFee = Long.parseLong(response.substring(245, 251));
        reserved = response.substring(251, 256);

        // Forces a signature even if the requiresSignature flag in the reply was not "S".
        if (t.verificationMode == Transaction.VerificationMode.SIGNATURE) {
            t.requiresSignature = true; // anticipar firma
        }

        // The DCC block has to be consumed before the receipt because both come, in this order, on
        // the same stream; skipping it would put DCC bytes into the receipt read.
        if (t.result == Transaction.Result.SUCCESS && t.usesDcc) {
            try {
                s.setSoTimeout(READ_TIMEOUT_MS);
                responseBytes = IOUtils.readFully(is, 512); // Wait for another response, with dcc data
            } catch (SocketTimeoutException e) {
                throw new ConnectionFailedError("Timed out while receiving DCC text from card reader", e);
            } catch (IOException e) {
                throw new ConnectionFailedError("Connection error while receiving DCC text from to card reader: " + e.toString(), e);
            }

            try {
                response = new String(responseBytes, "UTF-8");
                GLog.d("PAYTEF_LEGACY: < " + response);
                t.backendRawData += response;
                t.dccText = CardReaderUtils.normalizeEol(response.trim());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        // Rejected, failed and cancelled transactions get no receipt read, and the socket is
        // closed right after the first reply.
        if (t.result == Transaction.Result.SUCCESS) {
            try {
                s.setSoTimeout(READ_TIMEOUT_MS);
                // Exactly 2048 bytes are awaited; a shorter receipt followed by the reader closing
                // the connection ends in EOFException and a connection error.
                responseBytes = IOUtils.readFully(is, 2048); // Wait for another response, with the receipt
            } catch (SocketTimeoutException e) {
                throw new ConnectionFailedError("Timed out while receiving receipt text from card reader", e);
            } catch (IOException e) {
                throw new ConnectionFailedError("Connection error while receiving receipt text from to card reader: " + e.toString(), e);
            }

            try {
                response = new String(responseBytes, "UTF-8");
                GLog.d("PAYTEF_LEGACY: < " + response);
                t.backendRawData += response;
                // The same text fills both the merchant and the customer receipt.
                t.backendMerchantReceipt = CardReaderUtils.normalizeEol(response.trim());
                t.backendCustomerReceipt = CardReaderUtils.normalizeEol(response.trim());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        // Always a one-element list holding the same Transaction object that was passed in, now
        // filled with the reply fields.
        return Arrays.asList(t);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                GLog.d("PAYTEF_LEGACY: error closing socket: " + e.toString());
            }
        }
    }
}
