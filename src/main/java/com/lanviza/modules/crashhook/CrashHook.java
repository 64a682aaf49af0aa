/*
 * Builds a caught-exception meta event from a throwable's message and formatted stack trace, then
 * adds it to the session's event queue.
 */
package com.lanviza.modules.crashhook;

import com.lanviza.d.AppConfig;
import com.lanviza.d.BaseModule;
import com.lanviza.event.Event;
import com.lanviza.text.StackTraces;
import com.lanviza.transport.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the exceptions the app reports (logThrowable) as caught-exception events of the running
 * session.
 */
public class CrashHook extends BaseModule {

    private final AppConfig session;

    public CrashHook(AppConfig session) {
        this.session = session;
    }

    @Override
    public void onThrowable(Throwable throwable) {
        EventQueue queue = session.getEventQueue();
        // The throwable is dropped when it is null, when the session has no queue, or when
        // canSend() is false.
        if (throwable == null || queue == null || !session.canSend()) {
            return;
        }
        Map<String, Object> data = new HashMap<>(3);
        data.put("type", Event.META_TYPE_CAUGHT_EXCEPTION);
        // String.valueOf stores a null message as the text "null".
        data.put("message", String.valueOf(throwable.getMessage()));
        data.put("stackTrace", StackTraces.format(throwable));
        queue.addEvent(new Event(Event.EVENT_TYPE_META, data));
    }
}
