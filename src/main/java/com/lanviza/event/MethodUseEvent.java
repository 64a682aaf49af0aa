package com.lanviza.event;

import java.util.Map;

import com.lanviza.data.json.JsonMap;

/**
 * Records the method name and, optionally, its arguments under the method-use meta type.
 */
public class MethodUseEvent extends MetaEvent {

    /**
     * Method usage meta event.
     *
     * @param methodName - String. Method name.
     */
    public MethodUseEvent(String methodName) {
        super(Event.META_TYPE_METHOD_USE);
        // Extends the map made by MetaEvent, so the meta "type" key stays in place.
        JsonMap jsonMap = this.getData();
        jsonMap.put("method", methodName);
        this.setData(jsonMap);
    }


    /**
     * Method usage meta event.
     *
     * @param methodName - String. Method name.
     * @param args       - Map<String,String>. argument list for method usage.
     */
    public MethodUseEvent(String methodName, Map<String, String> args) {
        super(Event.META_TYPE_METHOD_USE);
        JsonMap jsonMap = this.getData();
        jsonMap.put("method", methodName);
        jsonMap.put("args", args);
        this.setData(jsonMap);
    }

}
