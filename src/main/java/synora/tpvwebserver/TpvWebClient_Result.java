/*
 * Result holder with a success flag, false until set, and a message, both public and also settable
 * through setters.
 */
package synora.tpvwebserver;

import fenmerex.common.annotations.Export;

@Export
public class TpvWebClient_Result {
    public boolean success = false;
    public String message;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
