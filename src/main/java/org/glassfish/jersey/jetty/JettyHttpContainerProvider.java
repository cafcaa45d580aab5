/*
 * Builds a JettyHttpContainer around the given Application when the requested type is Jetty's
 * Handler or JettyHttpContainer itself, and returns null for any other type.
 */
package org.glassfish.jersey.jetty;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.Application;

import org.eclipse.jetty.server.Handler;
import org.glassfish.jersey.server.spi.ContainerProvider;

/**
 * Jetty specific implementation of the container provider for creating
 * Jetty containers.
 *
 */
public final class JettyHttpContainerProvider implements ContainerProvider {

    @Override
    public <T> T createContainer(final Class<T> type, final Application application) throws ProcessingException {
        if (Handler.class == type || JettyHttpContainer.class == type) {
            return type.cast(new JettyHttpContainer(application));
        } else {
            return null;
        }
    }

    /**
     * Uses the same type check as the two-argument overload, but also passes parentContext to the
     * container constructor.
     */
    public <T> T createContainer(final Class<T> type, final Application application, final Object parentContext)
            throws ProcessingException {
        if (Handler.class == type || JettyHttpContainer.class == type) {
            return type.cast(new JettyHttpContainer(application, parentContext));
        } else {
            return null;
        }
    }

}
