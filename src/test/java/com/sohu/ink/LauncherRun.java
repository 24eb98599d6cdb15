package com.sohu.ink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sohu.ink.launcher.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app from its launcher under Robolectric, with the stand-in server, and follows the screens it opens
 * until one waits for the user (README: "Start the app"). Not part of `mvn test`.
 */
public class LauncherRun extends InkTest {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server: " + server().url());
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getName());
        while (true) {
            // Each screen gets 2000 ms of idle time to start the next one; no started intent means
            // the screen waits for the user, which ends the run.
            idleFor(2000);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            // resolve gives the class the intent targets, and the intent is passed along so the
            // new screen sees its data.
            screen = Robolectric.buildActivity(resolve(next), next).setup().get();
            System.out.println("screen: " + screen.getClass().getName() + "  (" + next.getData() + ")");
        }
    }
}
