/*
 * Checked exception for a failed HTTP request, carrying the status code, the raw response text and
 * its parsed CommandFailedResponse; toString reports only the code and the raw text.
 */
package synora.drawerbackends.cima;

import synora.drawerbackends.cima.api.CommandFailedResponse;

public class CimaRequestFailedError extends Exception
{
  public final int httpCode;
  public final String rawErrorResponse;
  public final CommandFailedResponse errorResponse;

  public CimaRequestFailedError(int httpCode, String rawErrorResponse, CommandFailedResponse errorResponse) {
    this.httpCode = httpCode;
    this.rawErrorResponse = rawErrorResponse;
    this.errorResponse = errorResponse;
  }

  @Override
  public String toString() {
    return "CimaRequestFailedError{" +
        "code=" + httpCode +
        ", rawErrorResponse='" + rawErrorResponse + '\'' +
        '}';
  }
}
