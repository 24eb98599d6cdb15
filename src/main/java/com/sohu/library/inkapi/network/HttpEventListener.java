/*
 * Logs the stages of each OkHttp call at debug level. The shared factory gives each call a
 * sequence number and a start time. Each callback then formats its event with that number and the
 * seconds elapsed since the listener was created.
 */
package com.sohu.library.inkapi.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import com.sohu.library.inkapi.util.InkLog;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An event listener that prints events to {@link InkLog#logDebug}.
 */
public final class HttpEventListener extends EventListener {
    public static final EventListener.Factory factory = new EventListener.Factory() {
        // AtomicLong keeps ids unique when calls start on several threads at once. Numbering
        // starts at 1 and is shared, for the life of the process, by every client that uses this
        // factory.
        final AtomicLong counter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long callId = counter.getAndIncrement();
            InkLog.logDebug("Ink_HTTP ===>", String.format("%04d %s%n", callId, call.request().url()));
            // The start time is taken here, when OkHttp creates the listener, so elapsed times
            // count from creation rather than from callStart.
            return new HttpEventListener(callId, System.nanoTime());
        }
    };

    final long callId;
    final long startNanos;

    private HttpEventListener(long callId, long startNanos) {
        this.callId = callId;
        this.startNanos = startNanos;
    }

    private void logEvent(String name) {
        long elapsedNanos = System.nanoTime() - startNanos;
        // %04d zero-pads the id, and elapsed nanoseconds are shown as seconds to three decimals.
        // Id 7 after 1,234,567,890 ns prints 0007 1.235 followed by the event name.
        InkLog.logDebug("Ink_HTTP ===>", String.format("%04d %.3f %s%n", callId, elapsedNanos / 1000000000.d, name));
    }

    @Override
    public void callStart(Call call) {
        logEvent("callStart");
    }

    @Override
    public void callEnd(Call call) {
        logEvent("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A call ends in either callFailed or callEnd, so each call logs one of the two.
        logEvent("callFailed\n" + "ioe=" + ioe);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        logEvent("dnsStart\n" + "domainName=" + domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // Logs only how many addresses DNS returned, not the addresses themselves.
        logEvent("dnsEnd\n" + "domainName=" + domainName + "  ip count=" + inetAddressList.size());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        logEvent("connectStart\n" + "inetSocketAddress=" + inetSocketAddress + "\nproxy=" + proxy);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        // On a connection without TLS, handshake is null and prints as null.
        logEvent("connectionReleased\n" + "route=" + connection.route() + "\nsocket=" + connection.socket() + "\nhandshake=" + connection.handshake() + "\nprotocol=" + connection.protocol());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        logEvent("connectionAcquired\n" + "route=" + connection.route() + "\nsocket=" + connection.socket() + "\nhandshake=" + connection.handshake() + "\nprotocol=" + connection.protocol());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        logEvent("connectFailed\n" + "inetSocketAddress=" + inetSocketAddress + "\nproxy=" + proxy + "\nprotocol=" + protocol + "\nioe=" + ioe);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // The base EventListener methods do nothing, so this super call adds no behaviour.
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logEvent("connectEnd\n" + "inetSocketAddress=" + inetSocketAddress + "\nproxy=" + proxy + "\nprotocol=" + protocol);
    }

    @Override
    public void requestHeadersStart(Call call) {
        logEvent("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        logEvent("requestHeadersEnd\n" + "request=" + request.toString());
    }

    @Override
    public void requestBodyStart(Call call) {
        logEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // byteCount is the number of request body bytes written.
        logEvent("requestBodyEnd\n" + "byteCount=" + byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        logEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        logEvent("responseHeadersEnd\n" + "response=" + response.toString());
    }

    @Override
    public void responseBodyStart(Call call) {
        logEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        logEvent("responseBodyEnd\n" + "byteCount=" + byteCount);
    }
}
