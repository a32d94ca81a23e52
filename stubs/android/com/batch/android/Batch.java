// Stand-in for the engagement service: counts starts and keeps saved user attributes.
package com.batch.android;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Batch {
    private static int starts;

    public static void onStart(Activity activity) {
        starts++;
    }

    public static class User {
        private static final Map<String, String> saved = new HashMap<>();

        public static Editor editor() {
            return new Editor();
        }

        public static class Editor {
            private final Map<String, String> pending = new HashMap<>();

            public Editor setAttribute(String key, String value) {
                pending.put(key, value);
                return this;
            }

            /**
             * Keeps attributes in memory only; Batch's save also sends them to its servers.
             */
            public void save() {
                synchronized (saved) {
                    saved.putAll(pending);
                }
            }
        }
    }
}
