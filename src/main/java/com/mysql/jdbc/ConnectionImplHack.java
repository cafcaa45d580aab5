package com.mysql.jdbc;

import java.lang.reflect.Field;

/** Reads the port of a Connector/J 5.1 connection, which the driver keeps private. */
public class ConnectionImplHack {

    public static int getPort(ConnectionImpl con) {
        try {
            Field f = ConnectionImpl.class.getDeclaredField("port");
            f.setAccessible(true);
            return f.getInt(con);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
