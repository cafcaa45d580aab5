/*
 * Gson-mapped receipt details of a card transaction, carried in the data field of
 * TransactionResponse. Each public field binds to the exact JSON key named in its SerializedName,
 * so renaming a field keeps the wire format.
 */
package synora.datafono.backends.artemis.api;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ReceiptData {
	@SerializedName("transaction_date") public String transaction_date;
	@SerializedName("session_number") public String session_number;
	@SerializedName("card_label") public String card_label;
	@SerializedName("commerce_name") public String commerce_name;
	@SerializedName("amount") public String amount;
	@SerializedName("response_code") public String response_code;
	@SerializedName("operation_type") public String operation_type;
	@SerializedName("tpv_number") public String tpv_number;
	@SerializedName("session_date") public String session_date;
	/**
	 * The only numeric field here, and boxed, so an absent entry_mode key leaves null rather than
	 * 0.
	 */
	@SerializedName("entry_mode") public Integer entry_mode;
	@SerializedName("terminal") public String terminal;
	@SerializedName("cvm_message") public String cvm_message;
	@SerializedName("commerce_address") public String commerce_address;
	@SerializedName("authorization") public String authorization;
	@SerializedName("masked_pan") public String masked_pan;
	@SerializedName("bank_name") public String bank_name;
	@SerializedName("transaction_time") public String transaction_time;
	@SerializedName("operation_number") public String operation_number;
	@SerializedName("commerce_fuc") public String commerce_fuc;
	@SerializedName("aid") public String aid;

	/**
	 * Footers stay as raw JsonArray, so their elements are kept unparsed whatever their shape.
	 */
	@SerializedName("custumer_footers") public JsonArray custumer_footers;
	@SerializedName("merchant_footers") public JsonArray merchant_footers;
}
