// Stand-in for Google Nearby Connections' Payload: bytes or a file, named by a random id.
package com.google.android.gms.nearby.connection;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.concurrent.ThreadLocalRandom;

public final class Payload {
    public static final class Type {
        public static final int BYTES = 1;
        public static final int FILE = 2;

        private Type() {
        }
    }

    /** The file of a FILE payload: on the sender the file sent, on the receiver the file written. */
    public static final class File {
        private final java.io.File javaFile;
        private final long size;

        File(java.io.File javaFile, long size) {
            this.javaFile = javaFile;
            this.size = size;
        }

        public Uri asUri() {
            return Uri.fromFile(javaFile);
        }

        public long getSize() {
            return size;
        }

        java.io.File javaFile() {
            return javaFile;
        }
    }

    private final long id;
    private final int type;
    private final byte[] bytes;
    private final File file;

    Payload(long id, int type, byte[] bytes, File file) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
    }

    static long newId() {
        return ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(newId(), Type.BYTES, bytes, null);
    }

    public static Payload fromFile(java.io.File javaFile) throws FileNotFoundException {
        if (!javaFile.isFile() || !javaFile.canRead()) {
            throw new FileNotFoundException(javaFile.getPath());
        }
        return new Payload(newId(), Type.FILE, null, new File(javaFile, javaFile.length()));
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public byte[] asBytes() {
        return bytes;
    }

    public File asFile() {
        return file;
    }

    /** Holds no open descriptor: the stand-in reads a FILE payload's file only when it is sent. */
    public void close() {
    }
}
