package com.mirodor.fh.assignment;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mirodor.fh.assignment.common.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in school server (stubs/) on a free loopback port from a copy of
 * its data folder, points the app's server_address setting at it, and clears the app's static
 * state that outlives one test.
 */
public final class StandIn {

    private StandIn() {
    }

    public static SchoolServer start() throws IOException {
        // Each start gets a fresh copy of stubs/data, so a change one test makes to the data is
        // not seen by the next.
        Path copy = Files.createTempDirectory("school-data");
        Path source = new File("stubs/data").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk lists a folder before its contents, so each target folder exists before
            // files are copied into it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = copy.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Port 0 lets the system choose a free port.
        SchoolServer server = SchoolServer.start(0, copy.toFile());
        pointAppAt(server.getUrl());
        // Runs after the address is set, so nothing left from an earlier test carries over into
        // this one.
        resetStatics();
        return server;
    }

    /** Sets the app's server address setting. */
    public static void pointAppAt(String url) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the app reads the new address straight away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_address", url).commit();
    }

    /** A new Session and no tap remembered, as after a fresh start of the app. */
    public static void resetStatics() {
        try {
            Field session = Session.class.getDeclaredField("instance");
            session.setAccessible(true);
            session.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forgetTaps();
    }

    /** As a user whose next tap comes seconds later: clears the taps the debounce remembers. */
    public static void forgetTaps() {
        try {
            for (Field field : CommonUtils.class.getDeclaredFields()) {
                // Every static whose name matches is set to 0 as a long. A matching field that is
                // not a long makes setLong throw.
                if (field.getName().matches("last\\w*Time")) {
                    field.setAccessible(true);
                    field.setLong(null, 0L);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until a worker thread's messages reach the main looper, then handles them. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Gives up after 20 s, and the caller's assertion then reports the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs what is already posted to the main looper; the sleep gives worker threads time
            // to post more.
            looper.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns without the last idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Handles anything posted just as done turned true.
        looper.idle();
    }
}
