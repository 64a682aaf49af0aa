/*
 * Network-failure meta event that records the operation name and its start and end times. It adds
 * a retry count and a sequence count when these are given.
 */
package com.lanviza.event;

import com.lanviza.capture.SequenceNumber;
import com.lanviza.data.json.JsonMap;

public class NetworkFailureEvent extends MetaEvent {

    private static final String RETRY_KEY = "retry";
    private static final String OPERATION_KEY = "operation";
    private static final String NETWORK_START_TIME_KEY = "networkStartTime";
    private static final String NETWORK_END_TIME_KEY = "networkEndTime";
    private static final String SEQ_KEY = "seq";

    public NetworkFailureEvent(String operation, long startTime, long endTime, Integer retry, SequenceNumber seq) {
        super(META_TYPE_NETWORK_FAILURE);
        JsonMap data = getData();
        data.put(OPERATION_KEY, operation);
        data.put(NETWORK_START_TIME_KEY, startTime);
        data.put(NETWORK_END_TIME_KEY, endTime);
        // A null retry or seq leaves its key out entirely instead of writing a null value.
        if (retry != null) {
            data.put(RETRY_KEY, retry);
        }
        if (seq != null) {
            // Only the integer from getCount is stored, not the SequenceNumber object.
            data.put(SEQ_KEY, seq.getCount());
        }
        setData(data);
    }
}
