/*
 * Formats drawer state, socket events and operation text into log lines. Quantity maps or
 * DrawerStorage snapshots become the same five-slot string array (denominations, change counts,
 * stacker counts, change total, stacker total), which is passed to the array form of
 * logTransaction. Communication, socket and transaction-text messages are built as strings and
 * handed to internalLogBackendCommunication. Errors go to GLog instead.
 */
package synora.drawerbackends.cima;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.StringUtils;

public class DrawerLogUtils {
    /**
     * FastDateFormat is thread-safe, so this one shared instance can format timestamps from any
     * thread.
     */
    public static final FastDateFormat LOG_TIMESTAMP_DATETIME_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss.SSS");
    public static final boolean LOG_STACK_TRACE_FOR_COMMUNICATIONS = false;

    /**
     * Columns follow the ascending keys of qtysChange, and the stacker must hold every one of
     * those keys or an IllegalStateException is thrown. Stacker keys absent from qtysChange are
     * left out of the columns but still counted in the stacker total. Example: change {200:3,
     * 50:4} and stacker {50:0, 200:1} give "50,200", "4,3", "0,1", "8.00", "2.00".
     */
    public static String[] convertToStringArray(Map<Integer, Long> qtysChange, Map<Integer, Long> qtysStacker) {
        String[] result = new String[5];

        List<Integer> denominations = new ArrayList<Integer>();
        denominations.addAll(qtysChange.keySet());
        Collections.sort(denominations);

        List<Long> qtysChangeSorted = new ArrayList<Long>();
        List<Long> qtysStackerSorted = new ArrayList<Long>();
        for (Integer denom : denominations) {
            if (qtysChange.containsKey(denom)==false) throw new IllegalStateException();
            if (qtysStacker.containsKey(denom)==false) throw new IllegalStateException();
            qtysChangeSorted.add(qtysChange.get(denom));
            qtysStackerSorted.add(qtysStacker.get(denom));
        }

        // Each entry adds denomination times count in long arithmetic, and a null count throws on
        // unboxing. The sum is then divided by 100, so a raw 800 prints as 8.00.
        double moneyChange = 0d;
        for (Map.Entry<Integer, Long> entry : qtysChange.entrySet()) {
            moneyChange += entry.getKey()*entry.getValue();
        }
        moneyChange /= 100d;

        double moneyStacker = 0d;
        for (Map.Entry<Integer, Long> entry : qtysStacker.entrySet()) {
            moneyStacker += entry.getKey()*entry.getValue();
        }
        moneyStacker /= 100d;

        result[0] = StringUtils.join(denominations, ",");
        result[1] = StringUtils.join(qtysChangeSorted, ",");
        result[2] = StringUtils.join(qtysStackerSorted, ",");
        // Locale.US forces a dot as the decimal separator whatever the device locale is.
        result[3] = String.format(Locale.US, "%.2f", moneyChange);
        result[4] = String.format(Locale.US, "%.2f", moneyStacker);

        return result;

    }

    /**
     * If either storage is null, the reasons go to the Android log and nothing is forwarded.
     * Otherwise both are rendered with getAsStringArray and passed to the array overload.
     */
    public static void logTransaction(String action, DrawerStorage before, DrawerStorage after) {
        if (before==null || after==null) {
            Log.e("logTransaction", "Invalid params:");
            if (before==null) Log.e("logTransaction", "before is null");
            if (after==null) Log.e("logTransaction", "after is null");
            Log.e("logTransaction", "Skipping logging transaction");
            return;
        }

        logTransaction(action, before.getAsStringArray(), after.getAsStringArray());
    }

    /**
     * Each pair goes through convertToStringArray, so a stacker map missing a change denomination
     * throws before anything is logged.
     */
    public static void logTransaction(String action, Map<Integer, Long> qtysChangeInitial, Map<Integer, Long> qtysStackerInitial, Map<Integer, Long> qtysChangeFinal, Map<Integer, Long> qtysStackerFinal) {
        logTransaction(action, convertToStringArray(qtysChangeInitial, qtysStackerInitial), convertToStringArray(qtysChangeFinal, qtysStackerFinal));
    }

    /**
     * Outgoing text gets "> " and incoming text gets "< ". With the space added by the next
     * overload, outgoing "PING" becomes " > PING".
     */
    public static void logBackendCommunication(boolean outgoing,String text) {
        logBackendCommunication((outgoing?"> ":"< ")+text);
    }

    public static void logBackendCommunication(String text) {
        text = " "+text;
        internalLogBackendCommunication(text);
    }

    private static void internalLogBackendCommunication(String m) {
    }

    /**
     * InetAddress.toString separates host name and address with a slash, so removing slashes drops
     * that separator. A null socket or address appears as "null".
     */
    public static void logBackendSocketConnect(Socket socket) {
        String localAddr = socket!=null && socket.getLocalAddress()!=null?socket.getLocalAddress().toString():"null";
        localAddr = localAddr.replace("/", "");
        String localPort = socket!=null?Integer.toString(socket.getLocalPort()):null;

        String connectedAddr = socket!=null && socket.getInetAddress()!=null?socket.getInetAddress().toString():"null";
        connectedAddr = connectedAddr.replace("/", "");
        String connectedPort = socket!=null?Integer.toString(socket.getPort()):"null";

        String text = "Socket connected -- "+
                "localAddr="+localAddr+
                " localPort="+localPort+
                " connectedAddr="+connectedAddr+
                " connectedPort="+connectedPort;
        internalLogBackendCommunication(text);
    }

    /**
     * Uses the same endpoint description as logBackendSocketConnect, with the exception's toString
     * appended after the ports.
     */
    public static void logBackendSocketConnectError(Socket socket, IOException e) {
        String localAddr = socket!=null && socket.getLocalAddress()!=null?socket.getLocalAddress().toString():"null";
        localAddr = localAddr.replace("/", "");
        String localPort = socket!=null?Integer.toString(socket.getLocalPort()):null;

        String connectedAddr = socket!=null && socket.getInetAddress()!=null?socket.getInetAddress().toString():"null";
        connectedAddr = connectedAddr.replace("/", "");
        String connectedPort = socket!=null?Integer.toString(socket.getPort()):"null";

        String text = "Error connecting socket -- "+
                "localAddr="+localAddr+
                " localPort="+localPort+
                " connectedAddr="+connectedAddr+
                " connectedPort="+connectedPort+
                " "+e;
        internalLogBackendCommunication(text);
    }

    /**
     * Returns silently for a null socket; otherwise it reads whether the socket is already closed
     * before reading the endpoint fields.
     */
    public static void logBackendSocketDisconnect(Socket socket) {
        if (socket==null) return;
        boolean closed = socket.isClosed();

        String localAddr = socket!=null && socket.getLocalAddress()!=null?socket.getLocalAddress().toString():"null";
        localAddr = localAddr.replace("/", "");
        String localPort = socket!=null?Integer.toString(socket.getLocalPort()):null;

        String connectedAddr = socket!=null && socket.getInetAddress()!=null?socket.getInetAddress().toString():"null";
        connectedAddr = connectedAddr.replace("/", "");
        String connectedPort = socket!=null?Integer.toString(socket.getPort()):"null";

        String text = "Socket disconnected -- "+
                "closed="+closed+
                "localAddr="+localAddr+
                " localPort="+localPort+
                " connectedAddr="+connectedAddr+
                " connectedPort="+connectedPort;
        internalLogBackendCommunication(text);
    }

    /**
     * Builds one line "<time> - log_text: str [operacion:op,errorcode:code]", adding
     * ",unsupported" inside the brackets when flagged and ending with a newline. A null operacion
     * or errorcode is printed as "null" by string concatenation.
     */
    public static void logTransactionText(String operacion, String str, String errorcode, boolean unsupported) {
        String m = "";
        m += LOG_TIMESTAMP_DATETIME_FORMAT.format(new Date());
        m += " - ";
        m+="log_text: ";
        m+=str;
        m+=" [";
        m+="operacion:";
        m+=operacion;
        m+=",";
        m+="errorcode:";
        m+=errorcode;
        if (unsupported) m+=",unsupported";
        m+="]";
        m+= "\n";
        internalLogBackendCommunication(m);
    }

    public static void logTransactionText(String operacion, String str, String errorcode) {
        logTransactionText(operacion, str, errorcode,false);
    }

    /**
     * Passes a null errorcode, which appears as "null" in the message.
     */
    public static void logTransactionText(String operacion, String str) {
        logTransactionText(operacion, str,null);
    }

    public static void logTransaction(String accion, String[] res_ini, String[] res_fin) {
    }

    public static void logError(String operacion, Throwable ex) {
        GLog.e(operacion, ex);
    }

    /**
     * A null operation is shown as "-", so the message reads "Error (-): text".
     */
    public static void logError(String operacion, String s) {
        if (operacion==null) operacion = "-";
        String msg = "Error ("+operacion+"): "+s;
        GLog.e(msg);
    }

}
