import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The hosts' part, for trying the app by hand: Android (Robolectric) starts the launcher activity
 * (or the one -Dactivity names) with the project's manifest and resources, then the calls file
 * (-Dcalls) plays Unity's part: one call a line, "<fully.qualified.Class> <method> <args...>",
 * invoked by name as Unity's AndroidJavaClass does, or an "@" line for what Android and the
 * player do. Each return value and every UnitySendMessage line is printed.
 *
 *   mvn -q test -Dtest=UnityHost -Dcalls=start.calls
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private ActivityController<? extends Activity> controller;
    /** How far the host's clock runs ahead of the wall clock, which the app reads for its alarms. */
    private long hostClock;
    private final Map<ScheduledAlarm, Long> nextFire = new HashMap<>();

    @Test
    public void run() throws Exception {
        String activityName = System.getProperty("activity", "dorvivia.unityservices.UnityMainActivity");
        controller = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class)).setup();
        settle();
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher m = TOKEN.matcher(line);
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            if (line.startsWith("@")) {
                host(words);
            } else {
                call(words.get(0), words.get(1), words.subList(2, words.size()));
            }
            settle();
        }
    }

    /** What Android and the player do. */
    private void host(List<String> words) throws InterruptedException {
        switch (words.get(0)) {
            case "@pause": controller.pause(); break;
            case "@resume": controller.resume(); break;
            case "@stop": controller.stop(); break;
            case "@start": controller.start(); break;
            case "@destroy": controller.destroy(); break;
            case "@wait": advance(hostClock + (long) (Double.parseDouble(words.get(1)) * 1000)); break;
            case "@button":
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getButton("positive".equals(words.get(1)) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "@cancel": ShadowDialog.getLatestDialog().cancel(); break;
            case "@rotate":
                Configuration config = new Configuration(controller.get().getResources().getConfiguration());
                config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                controller.configurationChange(config);
                break;
            default: throw new IllegalArgumentException("unknown host step " + words.get(0));
        }
    }

    /**
     * Moves the host's clock on to the given offset: runs the main looper's delayed work and, at
     * each alarm's time (repeating ones at every interval), delivers its broadcast as Android would.
     */
    private void advance(long until) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        while (true) {
            ScheduledAlarm due = null;
            long dueAt = until;
            for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                long at = nextFire.getOrDefault(alarm, alarm.getTriggerAtMs()) - System.currentTimeMillis();
                if (at <= dueAt) {
                    due = alarm;
                    dueAt = at;
                }
            }
            if (dueAt > hostClock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(dueAt - hostClock));
                hostClock = dueAt;
            }
            if (due == null) {
                return;
            }
            nextFire.put(due, due.getIntervalMs() > 0 ? nextFire.getOrDefault(due, due.getTriggerAtMs()) + due.getIntervalMs() : Long.MAX_VALUE / 2);
            Intent intent = shadowOf(due.operation).getSavedIntent();
            try {
                BroadcastReceiver receiver = Class.forName(intent.getComponent().getClassName()).asSubclass(BroadcastReceiver.class).getDeclaredConstructor().newInstance();
                receiver.onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
    }

    /**
     * A call from Unity: a static method, or an instance method of the activity or of the class's
     * getInstance(); of the overloads, the first that takes the arguments.
     */
    private void call(String className, String methodName, List<String> args) throws Exception {
        Class<?> type = Class.forName(className);
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = method.getParameterTypes();
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
            } catch (IllegalArgumentException notThisOverload) {
                continue;
            }
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                target = type.isInstance(controller.get()) ? controller.get() : type.getMethod("getInstance").invoke(null);
            }
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + (result instanceof int[] ? Arrays.toString((int[]) result) : result));
            }
            return;
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
    }

    private Object convert(String value, Class<?> type) {
        if ("activity".equals(value) && type.isInstance(controller.get())) return controller.get();
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == byte[].class) return value.getBytes(StandardCharsets.UTF_8);
        if (type.isAssignableFrom(String.class)) return value;
        throw new IllegalArgumentException(value + " is no " + type.getName());
    }

    /**
     * Lets the main looper and background work finish: runs due main-looper tasks until nothing
     * new has arrived for a short while, and starts the services the app asked for as Android would.
     */
    private void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                quiet = 0;
                continue;
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(50);
        }
    }

    private static void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
