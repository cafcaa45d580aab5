/*
 * Simulates a card reader payment backend whose outcome is driven by the amount. The cents choose
 * success, rejection, failure, cancellation, unknown resolution, a thrown error or process exit,
 * and an amount with 14 whole units is split into three transactions. The caller's Transaction
 * becomes the first result and is changed in place. Any extra parts are new objects that copy its
 * request fields before fixed test data, a random signature or PIN choice, a random DCC choice and
 * a time-based id are written.
 */
package synora.datafono.backends.test;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;
import com.bratatix.sofydataf.error.OperationInterruptedError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import synora.datafono.BackendType;
import synora.datafono.CardReaderBackend;
import synora.datafono.CardReaderBackendBase;
import synora.datafono.CardReaderUtils;
import synora.datafono.StatusUpdateListener;

import fenmerex.common.utils.MathUtils;

public class TestBackend extends CardReaderBackendBase implements CardReaderBackend
{
    boolean initialized = false;

    @Override
    public BackendType getType()
    {
        return BackendType.TEST;
    }

    @Override
    public List<Transaction> performTransaction(Transaction in, final StatusUpdateListener statusUpdateListener)
    {
        // Number of transactions to return; only amounts from 1400 to 1499 (14.00 to 14.99 in
        // cents) raise it to 3.
        int veces = 1;

        long propina = in.amountGratuity;

        long amount = in.amount;
        if (amount / 100L == 14) veces = 3;

        // Each part reads its amount from this list by index, so the list must hold at least veces
        // entries.
        List<Long> amounts = MathUtils.divideIntoPartsWithoutRemainder(amount, veces);

        List<Transaction> result = new ArrayList<>();
        for(int j = 0; j < veces; j++)
        {
            Transaction t = new Transaction();
            // The first part is the caller's own object, so its fields are overwritten here; the
            // split and the cents checks use the local amount read before that overwrite.
            if (j == 0) t = in;

            result.add(t);

            t.type = in.type;
            t.date = in.date;
            t.reference = in.reference;
            t.amount = amounts.get(j);
            t.amountGratuity = propina;

            t.refundBackendTransactionId = in.refundBackendTransactionId;
            t.refundAuthorizationCode = in.refundAuthorizationCode;
            t.refundBackendDate = in.refundBackendDate;

            t.result = in.result;
            t.backendType = in.backendType;
            t.backendTypeLabel = in.backendTypeLabel;

            t.backendRawData = "<<backendRawData AÁEÉIÍOÓUÚNÑ *([<'\"* >>";

            // The cents checks form an else-if chain with the .01 rule first, so the third part of
            // a split is rejected whatever its cents: 1402 gives parts 0 and 1 FAILED and part 2
            // REJECTED.
            if ((amount % 100L) == 1 || j == 2)
            {
                t.result = Transaction.Result.REJECTED;
                t.resultText = "TEST REJECTED (cents = .01)";
            }
            else if ((amount % 100L) == 2)
            {
                t.result = Transaction.Result.FAILED;

                t.resultText = "TEST FAILED (cents = .02)";
            }
            else if ((amount % 100L) == 3)
            {
                t.result = Transaction.Result.CANCELLED;
                t.resultText = "TEST CANCELLED (cents = .03)";

                // Cancellation returns on the first pass, so a split amount such as 1403 still
                // yields only the caller's object, and none of the fixed fields below are set on
                // it.
                return Arrays.asList(t); // Only the first transaction has data...
            }
            else if ((amount % 100L) == 4)
            {
                t.result = Transaction.Result.RESOLUTION_UNKNOWN;
                t.resultText = "TEST RESOLUTION_UNKNOWN (cents = .04)";

                return Arrays.asList(t); // Only the first transaction has data...
            }
            else if ((amount % 100L) == 5)
            {
                // Cents .05 to .08 throw on the first pass, so no list is returned and the
                // caller's object keeps only the copied fields and raw data set above.
                throw new CardReaderError("TEST GENERIC CARD READER ERROR (cents = .05)");
            }
            else if ((amount % 100L) == 6)
            {
                throw new ConnectionFailedError("TEST CONNECTION FAILED CARD READER ERROR (cents = .06)");
            }
            else if ((amount % 100L) == 7)
            {
                throw new ConnectionFailedError("TEST CONNECTION FAILED CARD READER ERROR WITH RESOLUTION_UNKNOWN (cents = .07)", null, Transaction.Result.RESOLUTION_UNKNOWN);
            }
            else if ((amount % 100L) == 8)
            {
                throw new OperationInterruptedError("TEST OPERATION INTERRUPTED CARD READER ERROR (cents = .08)");
            }
            else if ((amount % 100L) == 9)
            {
                // Cents .09 ends the whole JVM with status -1 instead of returning.
                System.exit(-1);
            }
            else
            {
                // Any other cents value counts as success, including .00 and the negative
                // remainders Java's % gives for negative amounts.
                t.result = Transaction.Result.SUCCESS;
                t.resultText = "";
            }

            t.terminalId = "00000001";
            t.merchantCode = "TEST MERCHANT AÁEÉIÍOÓUÚNÑ";
            t.merchantDataText = "MERCHANT DATA HERE AÁEÉIÍOÓUÚNÑ";

            t.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
            t.authorizationCode = "12345678";

            if (new Random().nextBoolean()) // Si tiene tarjeta con firma o sin ella
            {
                t.verificationMode = Transaction.VerificationMode.SIGNATURE;
                t.requiresSignature = true;
            }
            else
            {
                t.verificationMode = Transaction.VerificationMode.PIN;
                t.requiresSignature = false;
            }

            t.processorName = "TEST BANK AÁEÉIÍOÓUÚNÑ";

            if (t.result == Transaction.Result.SUCCESS) t.cardAuthorizationResponseCode = "000";
            else t.cardAuthorizationResponseCode = "001";

            t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
            t.cardApplicationId = "AID AÁEÉIÍOÓUÚNÑ";
            t.cardApplicationLabel = "TESTERCARD AÁEÉIÍOÓUÚNÑ";

            String pan = "4111111111111111";
            t.cardBin = CardReaderUtils.getCardBinFromPan(pan);
            t.cardPanMasked = CardReaderUtils.maskAndFormatPan(pan);

            // DCC has no else branch, so when the coin flip fails, usesDcc and dccText keep the
            // Transaction's defaults or, for the first part, whatever the caller set.
            if (new Random().nextBoolean()) { // Si tiene DCC o no
                t.usesDcc = true;

                t.dccText = "DCC TEXT HERE AÁEÉIÍOÓUÚNÑ";

                for(int i = 0; i < 20; i++) t.dccText += " DCC TEXT HERE";
            }

            t.backendDate = new Date();
            t.backendTransactionId = "TX" + new Date().getTime();
            t.backendCustomerReceipt = "<<BACKEND CUSTOMER RECEIPT AÁEÉIÍOÓUÚNÑ *([<'\"* >>";
            t.backendMerchantReceipt = "<<BACKEND MERCHANT RECEIPT AÁEÉIÍOÓUÚNÑ *([<'\"* >>";
        }

        return result;
    }
}
