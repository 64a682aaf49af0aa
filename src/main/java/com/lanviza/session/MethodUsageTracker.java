package com.lanviza.session;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Records method use events. Events are held until a target queue is set,
// and each method name is sent only once.
public class MethodUsageTracker {

    /**
     * Equality is by name only, so each set holds at most one event per method name, and the
     * params of the first event added win. Both sets and the target are guarded by this
     * tracker's monitor, so an event cannot be added to pending after setTarget drained it.
     */
    private final HashSet<TrackedMethod> pending = new HashSet<>();
    private final HashSet<TrackedMethod> sent = new HashSet<>();

    private com.lanviza.transport.EventQueue target;

    /**
     * The target is set before pending is drained, so later enqueue calls send directly. Names
     * already sent are dropped by send.
     */
    public synchronized void setTarget(com.lanviza.transport.EventQueue queue) {
        target = queue;

        synchronized (pending) {
            if (pending.size() > 0) {
                for (TrackedMethod evt : pending) {
                    send(evt);
                }

                pending.clear();
            }
        }
    }

    /**
     * Names of events still waiting for a target.
     */
    synchronized Set<String> getPendingNames() {
        final Set<TrackedMethod> pendingEvents = Collections.unmodifiableSet(pending);

        final Set<String> result = new HashSet<>();
        for (TrackedMethod event : pendingEvents) {
            result.add(event.name);
        }

        return result;
    }

    /**
     * Until a target exists, events wait in pending. A repeated name is kept once.
     */
    synchronized void enqueue(String name) {
        if (target == null) {
            synchronized (pending) {
                pending.add(new TrackedMethod(name));
            }
        } else {
            send(new TrackedMethod(name));
        }
    }

    synchronized void enqueue(String name, Map<String, String> params) {
        if (target == null) {
            synchronized (pending) {
                pending.add(new TrackedMethod(name, params));
            }
        } else {
            send(new TrackedMethod(name, params));
        }
    }

    private void send(TrackedMethod event) {
        // Because of name-only equality, a second event for a sent name is dropped even if its
        // params differ.
        if (sent.contains(event)) {
            return;
        }

        target.addEvent(new com.lanviza.event.MethodUseEvent(event.name, event.params));

        sent.add(event);
    }

    synchronized Set<String> getSentNames() {
        final Set<TrackedMethod> sentEvents = Collections.unmodifiableSet(sent);

        final Set<String> result = new HashSet<>();
        for (TrackedMethod event : sentEvents) {
            result.add(event.name);
        }

        return result;
    }

    private class TrackedMethod {
        public final String name;
        public final Map<String, String> params;

        public TrackedMethod(String name) {
            this.name = name;
            this.params = null;
        }

        public TrackedMethod(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        /**
         * equals and hashCode must both use only name, or the deduplication in both sets breaks.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TrackedMethod) {
                return this.name.equals(((TrackedMethod) obj).name);
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }
    }
}
