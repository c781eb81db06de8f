// Stand-in for the phone's Nearby radio behind Google Nearby Connections: the ConnectionsClient the
// Nearby stand-in hands out. It does the real work over TCP on 127.0.0.1, so two runs of the app on
// one machine (or two clients in one JVM) find each other, connect and send payloads.
package com.google.android.gms.nearby.connection;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Rendezvous: an advertiser listens on a ServerSocket on 127.0.0.1 (port 0) and leaves one file,
 * ENDPOINT_ID.adv (serviceId, name, port), in the folder named by the system property
 * "nearby.loopback.dir" (default: java.io.tmpdir/nearby-loopback), read at each start call.
 * Discovery polls that folder every 500 ms. Frames on a connection: HELLO (id, name) each way,
 * then ACCEPT / REJECT, then payloads (BYTES, or FILE_START, FILE_DATA..., FILE_END / FILE_ABORT).
 * Every callback is posted to the main looper. Received files are written to
 * getExternalFilesDir(DIRECTORY_DOWNLOADS)/Nearby (getFilesDir()/Nearby when there is none),
 * named by payload id.
 */
public final class LoopbackConnectionsClient implements ConnectionsClient {
    private static final String TAG = "NearbyLoopback";
    public static final String DIR_PROPERTY = "nearby.loopback.dir";
    private static final String HOST = "127.0.0.1";
    private static final long POLL_MS = 500;
    private static final int CHUNK = 64 * 1024;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private static final byte HELLO = 'H';
    private static final byte ACCEPT = 'A';
    private static final byte REJECT = 'R';
    private static final byte BYTES = 'B';
    private static final byte FILE_START = 'F';
    private static final byte FILE_DATA = 'D';
    private static final byte FILE_END = 'E';
    private static final byte FILE_ABORT = 'X';

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String localId = newEndpointId();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private ServerSocket server;
    private File registration;
    private Discovery discovery;

    public LoopbackConnectionsClient(Context context) {
        this.context = context;
    }

    // ---- advertising ----

    @Override
    public synchronized Task<Void> startAdvertising(String name, String serviceId,
            ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        // AdvertisingOptions is ignored: the real client picks its radios and how many connections
        // it allows from the Strategy, while here the accept loop takes any number of peers over
        // TCP on 127.0.0.1.
        if (server != null) {
            return failed(ConnectionsStatusCodes.STATUS_ALREADY_ADVERTISING);
        }
        ServerSocket socket = null;
        try {
            File dir = rendezvousDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            socket = new ServerSocket(0, 50, InetAddress.getByName(HOST));
            Properties entry = new Properties();
            entry.setProperty("serviceId", serviceId);
            entry.setProperty("name", name);
            entry.setProperty("port", String.valueOf(socket.getLocalPort()));
            File tmp = new File(dir, localId + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                entry.store(out, null);
            }
            File file = new File(dir, localId + ".adv");
            // Where a phone advertises over radio, this client publishes a file; writing it as
            // .tmp and then renaming it means the scan, which lists only .adv names, does not read
            // a half-written entry.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            file.deleteOnExit();
            server = socket;
            registration = file;
            final ServerSocket listening = socket;
            startThread("nearby-accept-" + localId, () -> acceptLoop(listening, name, callback));
            return Tasks.forResult(null);
        } catch (IOException e) {
            Log.e(TAG, "startAdvertising failed", e);
            closeQuietly(socket);
            return failed(ConnectionsStatusCodes.STATUS_ERROR);
        }
    }

    @Override
    public synchronized void stopAdvertising() {
        if (server != null) {
            closeQuietly(server);
            server = null;
        }
        if (registration != null) {
            registration.delete();
            registration = null;
        }
    }

    private void acceptLoop(ServerSocket listening, String name, ConnectionLifecycleCallback callback) {
        while (!listening.isClosed()) {
            final Socket socket;
            try {
                socket = listening.accept();
            } catch (IOException e) {
                return;
            }
            startThread("nearby-in-" + localId, () -> answer(socket, name, callback));
        }
    }

    /** The advertiser's side of a new connection. */
    private void answer(Socket socket, String name, ConnectionLifecycleCallback callback) {
        Endpoint endpoint;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            if (in.readByte() != HELLO) {
                throw new IOException("no hello");
            }
            String remoteId = in.readUTF();
            String remoteName = in.readUTF();
            out.writeByte(HELLO);
            out.writeUTF(localId);
            out.writeUTF(name);
            out.flush();
            endpoint = new Endpoint(remoteId, socket, in, out, callback);
            if (endpoints.putIfAbsent(remoteId, endpoint) != null) {
                throw new IOException("already connected to " + remoteId);
            }
            post(() -> callback.onConnectionInitiated(remoteId,
                    new ConnectionInfo(remoteName, authenticationDigits(remoteId), true)));
        } catch (IOException e) {
            Log.w(TAG, "incoming connection failed", e);
            closeQuietly(socket);
            return;
        }
        readLoop(endpoint);
    }

    // ---- discovery ----

    @Override
    public synchronized Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback,
            DiscoveryOptions options) {
        if (discovery != null) {
            return failed(ConnectionsStatusCodes.STATUS_ALREADY_DISCOVERING);
        }
        // DiscoveryOptions is ignored too; there is no radio range as on a phone, and discovery
        // sees only advertisers whose file is in the rendezvous folder named when this call is
        // made.
        discovery = new Discovery(rendezvousDir(), serviceId, callback);
        startThread("nearby-discovery-" + localId, discovery);
        return Tasks.forResult(null);
    }

    @Override
    public synchronized void stopDiscovery() {
        if (discovery != null) {
            discovery.stopped = true;
            discovery = null;
        }
    }

    private final class Discovery implements Runnable {
        final File dir;
        final String serviceId;
        final EndpointDiscoveryCallback callback;
        volatile boolean stopped;
        /** endpoint id -> port of the advertisers reported as found. */
        final Map<String, String> seen = new HashMap<>();

        Discovery(File dir, String serviceId, EndpointDiscoveryCallback callback) {
            this.dir = dir;
            this.serviceId = serviceId;
            this.callback = callback;
        }

        @Override
        public void run() {
            while (!stopped) {
                scan();
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void scan() {
            Map<String, Properties> current = new HashMap<>();
            File[] files = dir.listFiles((d, n) -> n.endsWith(".adv"));
            if (files != null) {
                for (File file : files) {
                    String id = file.getName().substring(0, file.getName().length() - 4);
                    Properties entry = readEntry(file);
                    if (!id.equals(localId) && entry != null && serviceId.equals(entry.getProperty("serviceId"))) {
                        current.put(id, entry);
                    }
                }
            }
            for (String id : seen.keySet().toArray(new String[0])) {
                Properties entry = current.get(id);
                // Lost here means the .adv file is gone or its port changed, not out of radio
                // range; a changed port gives onEndpointLost and then, in this same scan,
                // onEndpointFound, because the id has already left seen when the next loop runs.
                if (entry == null || !seen.get(id).equals(entry.getProperty("port"))) {
                    seen.remove(id);
                    post(() -> {
                        if (!stopped) callback.onEndpointLost(id);
                    });
                }
            }
            for (Map.Entry<String, Properties> e : current.entrySet()) {
                String id = e.getKey();
                if (!seen.containsKey(id)) {
                    seen.put(id, e.getValue().getProperty("port"));
                    DiscoveredEndpointInfo info =
                            new DiscoveredEndpointInfo(serviceId, e.getValue().getProperty("name"));
                    post(() -> {
                        if (!stopped) callback.onEndpointFound(id, info);
                    });
                }
            }
        }
    }

    // ---- connecting ----

    @Override
    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        if (endpoints.containsKey(endpointId)) {
            return failed(ConnectionsStatusCodes.STATUS_ALREADY_CONNECTED_TO_ENDPOINT);
        }
        Discovery current;
        synchronized (this) {
            current = discovery;
        }
        File dir = current != null ? current.dir : rendezvousDir();
        // The real client dials an endpoint it has discovered; this one rereads the advertiser's
        // file, so any id with a current .adv in the folder can be requested, discovered or not.
        Properties entry = readEntry(new File(dir, endpointId + ".adv"));
        if (entry == null) {
            return failed(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        int port = Integer.parseInt(entry.getProperty("port", "0"));
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        startThread("nearby-out-" + localId, () -> {
            Socket socket = new Socket();
            Endpoint endpoint;
            try {
                socket.connect(new InetSocketAddress(HOST, port), 5000);
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                out.writeByte(HELLO);
                out.writeUTF(localId);
                out.writeUTF(name);
                out.flush();
                if (in.readByte() != HELLO || !endpointId.equals(in.readUTF())) {
                    throw new IOException("endpoint " + endpointId + " is gone");
                }
                String remoteName = in.readUTF();
                endpoint = new Endpoint(endpointId, socket, in, out, callback);
                if (endpoints.putIfAbsent(endpointId, endpoint) != null) {
                    closeQuietly(socket);
                    result.setException(apiException(ConnectionsStatusCodes.STATUS_ALREADY_CONNECTED_TO_ENDPOINT));
                    return;
                }
                post(() -> callback.onConnectionInitiated(endpointId,
                        new ConnectionInfo(remoteName, authenticationDigits(endpointId), false)));
                result.setResult(null);
            } catch (IOException e) {
                Log.w(TAG, "requestConnection to " + endpointId + " failed", e);
                closeQuietly(socket);
                result.setException(apiException(ConnectionsStatusCodes.STATUS_ENDPOINT_IO_ERROR));
                return;
            }
            readLoop(endpoint);
        });
        return result.getTask();
    }

    @Override
    public Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback) {
        Endpoint endpoint = endpoints.get(endpointId);
        if (endpoint == null) {
            return failed(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        synchronized (endpoint) {
            if (endpoint.localAccepted || endpoint.resolved) {
                return failed(ConnectionsStatusCodes.STATUS_ALREADY_CONNECTED_TO_ENDPOINT);
            }
            endpoint.payloadCallback = payloadCallback;
            endpoint.localAccepted = true;
        }
        endpoint.send(() -> {
            endpoint.out.writeByte(ACCEPT);
            endpoint.out.flush();
        });
        settleIfAgreed(endpoint);
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> rejectConnection(String endpointId) {
        Endpoint endpoint = endpoints.get(endpointId);
        if (endpoint == null) {
            return failed(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        synchronized (endpoint) {
            if (endpoint.resolved) {
                return failed(ConnectionsStatusCodes.STATUS_ALREADY_CONNECTED_TO_ENDPOINT);
            }
        }
        endpoint.send(() -> {
            endpoint.out.writeByte(REJECT);
            endpoint.out.flush();
        });
        settleFailed(endpoint, ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
        return Tasks.forResult(null);
    }

    private void settleIfAgreed(Endpoint endpoint) {
        synchronized (endpoint) {
            if (endpoint.resolved || !endpoint.localAccepted || !endpoint.remoteAccepted) {
                return;
            }
            endpoint.resolved = true;
            endpoint.connected = true;
        }
        ConnectionLifecycleCallback callback = endpoint.lifecycleCallback;
        Status status = new Status(ConnectionsStatusCodes.STATUS_OK,
                ConnectionsStatusCodes.getStatusCodeString(ConnectionsStatusCodes.STATUS_OK));
        post(() -> callback.onConnectionResult(endpoint.id, new ConnectionResolution(status)));
    }

    /** Ends a connection that never got connected, telling the app why. */
    private void settleFailed(Endpoint endpoint, int statusCode) {
        synchronized (endpoint) {
            if (endpoint.resolved) {
                return;
            }
            endpoint.resolved = true;
        }
        endpoints.remove(endpoint.id, endpoint);
        endpoint.close();
        ConnectionLifecycleCallback callback = endpoint.lifecycleCallback;
        Status status = new Status(statusCode, ConnectionsStatusCodes.getStatusCodeString(statusCode));
        post(() -> callback.onConnectionResult(endpoint.id, new ConnectionResolution(status)));
    }

    @Override
    public void disconnectFromEndpoint(String endpointId) {
        Endpoint endpoint = endpoints.remove(endpointId);
        if (endpoint != null) {
            endpoint.closedHere = true;
            endpoint.close();
        }
    }

    @Override
    public void stopAllEndpoints() {
        stopAdvertising();
        stopDiscovery();
        for (String id : endpoints.keySet().toArray(new String[0])) {
            disconnectFromEndpoint(id);
        }
    }

    // ---- payloads ----

    @Override
    public Task<Void> sendPayload(String endpointId, Payload payload) {
        Endpoint endpoint = endpoints.get(endpointId);
        // Only BYTES has its own frame: any other payload takes the file path in deliver, which
        // reads payload.asFile(), whereas the real client also carries STREAM payloads.
        if (endpoint == null || !endpoint.connected) {
            return failed(ConnectionsStatusCodes.STATUS_NOT_CONNECTED_TO_ENDPOINT);
        }
        try {
            endpoint.sender.execute(() -> deliver(endpoint, payload));
        } catch (RejectedExecutionException e) {
            return failed(ConnectionsStatusCodes.STATUS_NOT_CONNECTED_TO_ENDPOINT);
        }
        return Tasks.forResult(null);
    }

    /** Runs on the endpoint's sender thread, one payload after the other. */
    private void deliver(Endpoint endpoint, Payload payload) {
        long id = payload.getId();
        if (payload.getType() == Payload.Type.BYTES) {
            byte[] bytes = payload.asBytes();
            try {
                synchronized (endpoint.out) {
                    endpoint.out.writeByte(BYTES);
                    endpoint.out.writeLong(id);
                    endpoint.out.writeInt(bytes.length);
                    endpoint.out.write(bytes);
                    endpoint.out.flush();
                }
                update(endpoint, id, PayloadTransferUpdate.Status.SUCCESS, bytes.length, bytes.length);
            } catch (IOException e) {
                update(endpoint, id, PayloadTransferUpdate.Status.FAILURE, bytes.length, 0);
            }
            return;
        }
        long size = payload.asFile().getSize();
        long sent = 0;
        boolean started = false;
        try (InputStream in = new FileInputStream(payload.asFile().javaFile())) {
            synchronized (endpoint.out) {
                endpoint.out.writeByte(FILE_START);
                endpoint.out.writeLong(id);
                endpoint.out.writeLong(size);
                endpoint.out.flush();
            }
            started = true;
            update(endpoint, id, PayloadTransferUpdate.Status.IN_PROGRESS, size, 0);
            long lastPost = System.currentTimeMillis();
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (endpoint.closing) {
                    throw new IOException("disconnected");
                }
                synchronized (endpoint.out) {
                    endpoint.out.writeByte(FILE_DATA);
                    endpoint.out.writeLong(id);
                    endpoint.out.writeInt(n);
                    endpoint.out.write(buffer, 0, n);
                }
                sent += n;
                long now = System.currentTimeMillis();
                if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                    lastPost = now;
                    endpoint.out.flush();
                    update(endpoint, id, PayloadTransferUpdate.Status.IN_PROGRESS, size, sent);
                }
            }
            synchronized (endpoint.out) {
                endpoint.out.writeByte(FILE_END);
                endpoint.out.writeLong(id);
                endpoint.out.flush();
            }
            update(endpoint, id, PayloadTransferUpdate.Status.SUCCESS, size, sent);
        } catch (IOException e) {
            Log.w(TAG, "sending payload " + id + " failed", e);
            if (started && !endpoint.closing) {
                try {
                    synchronized (endpoint.out) {
                        endpoint.out.writeByte(FILE_ABORT);
                        endpoint.out.writeLong(id);
                        endpoint.out.flush();
                    }
                } catch (IOException ignored) {
                    // the connection is gone; the peer learns of it from the socket
                }
            }
            update(endpoint, id, PayloadTransferUpdate.Status.FAILURE, size, sent);
        }
    }

    private static final class Incoming {
        final Payload payload;
        final OutputStream out;
        final long size;
        long received;
        long lastPost;

        Incoming(Payload payload, OutputStream out, long size) {
            this.payload = payload;
            this.out = out;
            this.size = size;
        }
    }

    private void readLoop(Endpoint endpoint) {
        Map<Long, Incoming> incoming = new HashMap<>();
        DataInputStream in = endpoint.in;
        try {
            while (true) {
                byte type = in.readByte();
                if (type == ACCEPT) {
                    synchronized (endpoint) {
                        endpoint.remoteAccepted = true;
                    }
                    settleIfAgreed(endpoint);
                } else if (type == REJECT) {
                    settleFailed(endpoint, ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
                } else if (type == BYTES) {
                    long id = in.readLong();
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    received(endpoint, new Payload(id, Payload.Type.BYTES, bytes, null));
                    update(endpoint, id, PayloadTransferUpdate.Status.SUCCESS, bytes.length, bytes.length);
                } else if (type == FILE_START) {
                    long id = in.readLong();
                    long size = in.readLong();
                    File file = new File(receivedDir(), String.valueOf(id));
                    Payload payload = new Payload(id, Payload.Type.FILE, null, new Payload.File(file, size));
                    Incoming entry = new Incoming(payload, new BufferedOutputStream(new FileOutputStream(file)), size);
                    entry.lastPost = System.currentTimeMillis();
                    incoming.put(id, entry);
                    received(endpoint, payload);
                    update(endpoint, id, PayloadTransferUpdate.Status.IN_PROGRESS, size, 0);
                } else if (type == FILE_DATA) {
                    long id = in.readLong();
                    byte[] chunk = new byte[in.readInt()];
                    in.readFully(chunk);
                    Incoming entry = incoming.get(id);
                    if (entry == null) {
                        continue;
                    }
                    entry.out.write(chunk);
                    entry.received += chunk.length;
                    long now = System.currentTimeMillis();
                    if (now - entry.lastPost >= PROGRESS_INTERVAL_MS) {
                        entry.lastPost = now;
                        update(endpoint, id, PayloadTransferUpdate.Status.IN_PROGRESS, entry.size, entry.received);
                    }
                } else if (type == FILE_END || type == FILE_ABORT) {
                    long id = in.readLong();
                    Incoming entry = incoming.remove(id);
                    if (entry == null) {
                        continue;
                    }
                    entry.out.close();
                    int status = type == FILE_END
                            ? PayloadTransferUpdate.Status.SUCCESS : PayloadTransferUpdate.Status.FAILURE;
                    update(endpoint, id, status, entry.size, entry.received);
                } else {
                    throw new IOException("bad frame " + type);
                }
            }
        } catch (IOException e) {
            // the socket closed: this ends the connection
        }
        for (Incoming entry : incoming.values()) {
            closeQuietly(entry.out);
            update(endpoint, entry.payload.getId(), PayloadTransferUpdate.Status.FAILURE, entry.size, entry.received);
        }
        lost(endpoint);
    }

    /** The socket is closed, by either side. */
    private void lost(Endpoint endpoint) {
        boolean wasConnected;
        synchronized (endpoint) {
            wasConnected = endpoint.connected;
            endpoint.connected = false;
        }
        if (!endpoint.resolved) {
            settleFailed(endpoint, ConnectionsStatusCodes.STATUS_ERROR);
            return;
        }
        endpoints.remove(endpoint.id, endpoint);
        endpoint.close();
        if (wasConnected && !endpoint.closedHere) {
            ConnectionLifecycleCallback callback = endpoint.lifecycleCallback;
            post(() -> callback.onDisconnected(endpoint.id));
        }
    }

    private void received(Endpoint endpoint, Payload payload) {
        PayloadCallback callback = endpoint.payloadCallback;
        if (callback != null) {
            post(() -> callback.onPayloadReceived(endpoint.id, payload));
        }
    }

    private void update(Endpoint endpoint, long id, int status, long total, long done) {
        PayloadCallback callback = endpoint.payloadCallback;
        if (callback != null) {
            PayloadTransferUpdate update = new PayloadTransferUpdate(id, status, total, done);
            post(() -> callback.onPayloadTransferUpdate(endpoint.id, update));
        }
    }

    // ---- one connection ----

    private interface Frame {
        void write() throws IOException;
    }

    private final class Endpoint {
        final String id;
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final ConnectionLifecycleCallback lifecycleCallback;
        final ExecutorService sender;
        volatile PayloadCallback payloadCallback;
        volatile boolean localAccepted;
        volatile boolean remoteAccepted;
        volatile boolean resolved;
        volatile boolean connected;
        /** Set once the socket is to close: no more file data goes out, queued bytes do. */
        volatile boolean closing;
        /** This side asked for the disconnection, so only the peer hears onDisconnected. */
        volatile boolean closedHere;

        Endpoint(String id, Socket socket, DataInputStream in, DataOutputStream out,
                ConnectionLifecycleCallback lifecycleCallback) {
            this.id = id;
            this.socket = socket;
            this.in = in;
            this.out = out;
            this.lifecycleCallback = lifecycleCallback;
            this.sender = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "nearby-send-" + localId + "-" + id);
                t.setDaemon(true);
                return t;
            });
        }

        void send(Frame frame) {
            try {
                sender.execute(() -> {
                    try {
                        synchronized (out) {
                            frame.write();
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "write to " + id + " failed", e);
                    }
                });
            } catch (RejectedExecutionException e) {
                // already closed
            }
        }

        /** Closes after what is already queued has gone out. */
        void close() {
            synchronized (this) {
                if (closing) {
                    return;
                }
                closing = true;
            }
            try {
                sender.execute(() -> closeQuietly(socket));
                sender.shutdown();
            } catch (RejectedExecutionException e) {
                closeQuietly(socket);
            }
        }
    }

    // ---- helpers ----

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private static Task<Void> failed(int statusCode) {
        return Tasks.forException(apiException(statusCode));
    }

    private static ApiException apiException(int statusCode) {
        return new ApiException(new Status(statusCode, ConnectionsStatusCodes.getStatusCodeString(statusCode)));
    }

    private static File rendezvousDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            return new File(System.getProperty("java.io.tmpdir"), "nearby-loopback");
        }
        return new File(dir);
    }

    private File receivedDir() throws IOException {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "Nearby");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    private static Properties readEntry(File file) {
        try (InputStream in = new FileInputStream(file)) {
            Properties entry = new Properties();
            entry.load(in);
            return entry.getProperty("port") != null ? entry : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The same four digits on both sides of a connection. */
    private String authenticationDigits(String remoteId) {
        String pair = localId.compareTo(remoteId) < 0 ? localId + remoteId : remoteId + localId;
        // The real digits come from the connection's encryption handshake; these come only from
        // the two ids, sorted so both sides hash the same string. The mask clears the sign bit: a
        // hash of -5 becomes 2147483643, and % 10000 gives "3643", while a hash of 42 is padded to
        // "0042".
        return String.format(Locale.US, "%04d", (pair.hashCode() & 0x7fffffff) % 10000);
    }

    private static String newEndpointId() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            id.append(alphabet.charAt(ThreadLocalRandom.current().nextInt(alphabet.length())));
        }
        return id.toString();
    }

    private static void startThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
