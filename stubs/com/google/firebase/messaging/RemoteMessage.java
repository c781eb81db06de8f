// Stand-in for Firebase Cloud Messaging's RemoteMessage: data and an optional notification part.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** Stand-in only (the real message is built by the SDK): for tests. */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data != null ? data : Collections.emptyMap();
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        /** Stand-in only (the real notification is built by the SDK): for tests. */
        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
