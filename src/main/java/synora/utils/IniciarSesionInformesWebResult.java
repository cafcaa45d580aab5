/*
 * Login outcome: error text and cause on failure, or token, role and organization on success.
 */
package synora.utils;

import fenmerex.common.annotations.Export;

@Export
public class IniciarSesionInformesWebResult {
    public String error;
    public Throwable exception;
    public String token;
    public int roleId;
    public int organizationId;
    public String organizationName;
}
