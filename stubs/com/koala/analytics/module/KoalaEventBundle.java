package com.koala.analytics.module;

import java.util.HashMap;

/** Stand-in for the Koala analytics module: one event's name, label and parameters. */
public class KoalaEventBundle {

    private final String eventName;
    private final String label;
    private final HashMap<String, String> params;

    private KoalaEventBundle(String eventName, String label, HashMap<String, String> params) {
        this.eventName = eventName;
        this.label = label;
        this.params = params;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLabel() {
        return label;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public static class EventBundleBuilder {

        private String eventName;
        private String label;
        private HashMap<String, String> params;

        public EventBundleBuilder() {
        }

        public EventBundleBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public EventBundleBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventBundleBuilder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public KoalaEventBundle build() {
            return new KoalaEventBundle(eventName, label, params);
        }
    }
}
