package com.lanviza;

import com.lanviza.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's example: an activity under Robolectric, a session with the SDK's stand-in server, a
 * log line, an event, a user id and an attribute, a feedback text, the stop, and then what the
 * stand-in received. Run: mvn -B test -Dtest=SdkExample (the name keeps it out of the default run).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        SdkFixture sdk = new SdkFixture("example-app-token", "memory,user-interactions");
        SdkServer.Session session = sdk.begin();
        System.out.println("Session started: " + LanviZa.getSessionUrl());

        LanviZa.log("Example", "Hello from the SDK's example");
        LanviZa.addEvent("example-event");
        LanviZa.setUserId("example-user");
        LanviZa.setAttribute("plan", "trial");
        LanviZa.sendUserFeedback("The example says hello");
        LanviZa.stop();

        // stop() returns before the upload ends; wait for the feedback and the same events range
        // SdkFixture.stop waits on, or the summary below may miss them.
        SdkFixture.await(() -> !session.feedback.isEmpty() && !session.events(16, 19).isEmpty());
        System.out.println("The stand-in received:\n" + sdk.server.summary());
        sdk.close();
    }
}
