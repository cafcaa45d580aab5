/*
 * Unchecked exception that carries a message and a public reintentable flag, which is false unless
 * passed to the two-argument constructor.
 */
package synora.taxreporting.ticketbai.exceptions;

public class TicketBaiUnsuccessfulResponseException extends RuntimeException {
	public TicketBaiUnsuccessfulResponseException(String message) {
		super(message);
		reintentable = false;
	}
	public TicketBaiUnsuccessfulResponseException(String message, boolean reintentable) {
		super(message);
		this.reintentable = reintentable;
	}
	public boolean reintentable;
}
