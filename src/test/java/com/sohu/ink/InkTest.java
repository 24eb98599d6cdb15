package com.sohu.ink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;

import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.network.ExecutorManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in server (started before the app, so the app's domains point at it),
 * following the screens the app opens, bounded waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InkTest {
    /**
     * Static and created lazily, so one server serves every test class in the JVM.
     */
    private static StandInServer server;

    /** The app's singletons: each test starts the app afresh, as a new process would. */
    private static final String[] SINGLETONS = {
            "com.sohu.library.common.event.EventBus", "com.sohu.library.inkapi.util.InkPreferences",
            "com.sohu.module.user.UserManager", "com.sohu.module.user.JsTokenRunner", "com.sohu.module.data.DataManager",
            "com.sohu.module.data.database.helper.DatabaseManager", "com.sohu.module.data.repository.TemplateCache",
            "com.sohu.module.data.repository.PagerRepository", "com.sohu.module.data.repository.FontRepository",
            "com.sohu.module.data.repository.MessageCenterRepository",
            "com.sohu.module.data.netrequest.ArticleImageManager", "com.sohu.module.editor.EditorManager",
            "com.sohu.module.editor.ArticleDataManager", "com.sohu.module.album.AlbumManager",
            "com.sohu.module.settings.SettingsManager", "com.sohu.module.settings.FeedbackSender",
            "com.sohu.module.push.PushManager", "com.sohu.module.album.selection.PhotoDataManager",
            "com.sohu.module.main.InkApiHolder", "com.sohu.module.main.MainManager",
            "com.sohu.module.webview.cache.CacheManager", "com.sohu.module.webview.WebViewManager"};

    @After
    public void resetSingletons() throws Exception {
        // Pools are drained first, so no background task is left to use or rebuild a singleton
        // after it is cleared.
        waitForPools();
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Lets the work the app started on its pools end before its singletons go, as it would end with its process. */
    private static void waitForPools() throws Exception {
        List<Object> pools = new ArrayList<>();
        // The private ThreadHelper fields "background" and "pool"; renaming them breaks this
        // lookup.
        for (String name : new String[]{"background", "pool"}) {
            Field field = ThreadHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            pools.add(field.get(ThreadHelper.getInstance()));
        }
        Field field = ExecutorManager.class.getDeclaredField("executors");
        field.setAccessible(true);
        SparseArray<?> executors = (SparseArray<?>) field.get(ExecutorManager.getInstance());
        for (int i = 0; i < executors.size(); i++) pools.add(executors.valueAt(i));
        // At most 500 rounds of 20 ms, about 10 s. When time runs out it returns without failing.
        // Pools that are not ThreadPoolExecutors are not waited on.
        for (int i = 0; i < 500 && pools.stream().anyMatch(p -> p instanceof ThreadPoolExecutor
                && (((ThreadPoolExecutor) p).getActiveCount() > 0 || !((ThreadPoolExecutor) p).getQueue().isEmpty())); i++) {
            // The main looper is idled each round, since pool tasks may be waiting on work posted
            // to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * synchronized so two callers cannot start two servers. Port 0 lets the system pick a free
     * port.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0, new File("stubs/server/data"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Set only after the server is up, and before the app starts, so the app's domains
            // resolve to it.
            System.setProperty("ink.server", server.url());
        }
        return server;
    }

    /** Runs the main looper for the given time (the app's delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, within a bound, for background work the app does on its pools. */
    public static void waitUntil(BooleanSupplier condition) {
        // 500 rounds of 20 ms, about 10 s, before the AssertionError. The main looper runs before
        // each check, so posted results are seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** A camera app on the device; FileProvider forgets the files folder of the test before, whose roots it keeps. */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Only ACTION_IMAGE_CAPTURE resolves to this fake camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The activity class the intent resolves to through the manifest, as the system would start it. */
    public static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) throw new AssertionError("no activity for " + intent);
        // An activity-alias names its real class in targetActivity; otherwise the entry's own name
        // is the class.
        return Class.forName(info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity
                : info.activityInfo.name).asSubclass(Activity.class);
    }

    /** Starts the screen that {@code from} opened last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Robolectric hands out each started intent once, so a later call does not see the same
        // screen again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        try {
            Class<? extends Activity> target = resolve(intent);
            if (!expected.isAssignableFrom(target)) {
                throw new AssertionError("opened " + target.getName() + ", expected " + expected.getName());
            }
            // setup drives the new activity through create, start and resume, and makes it
            // visible.
            return expected.cast(Robolectric.buildActivity(target, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
