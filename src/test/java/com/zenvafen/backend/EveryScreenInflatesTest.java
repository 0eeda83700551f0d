/*
 * Runs one case per activity declared in the app manifest. Each case signs in, starts the activity
 * with the extras listed for it in screen-extras.txt, and passes when the screen shows a content
 * view or hands on. screens() pairs each manifest entry with its extras line by simple class name,
 * and the runner passes each pair to the constructor. startsAndInflates then turns the line's
 * words into intent extras, building entity objects through entity().
 */
package com.zenvafen.backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every Activity of the manifest starts with the extras its callers put (screen-extras.txt), after a
 * login, and reaches RESUMED with its content view inflated: a missing or mistyped view fails here.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EveryScreenInflatesTest extends AppTestBase {
    @Parameters(name = "{0}")
    public static List<Object[]> screens() throws Exception {
        Map<String, String[]> extras = new HashMap<>();
        // Each line is a screen's simple name followed by its extras. A line whose first word
        // starts with # is skipped, and a later line for the same screen replaces an earlier one.
        try (InputStream in = EveryScreenInflatesTest.class.getResourceAsStream("/screen-extras.txt");
             Scanner lines = new Scanner(in, "UTF-8")) {
            while (lines.hasNextLine()) {
                String[] words = lines.nextLine().trim().split("\\s+");
                if (!words[0].startsWith("#")) {
                    extras.put(words[0], words);
                }
            }
        }
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        // Only activity elements whose first attribute is android:name are found.
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        List<Object[]> screens = new ArrayList<>();
        while (m.find()) {
            // A relative name gets the package prefixed, so .activity.LoginActivity becomes
            // com.zenvafen.backend.activity.LoginActivity and is looked up in the extras as
            // LoginActivity.
            String name = m.group(1).startsWith(".") ? "com.zenvafen.backend" + m.group(1) : m.group(1);
            String screen = name.substring(name.lastIndexOf('.') + 1);
            // A screen with no line in the file gets null words and starts with no extras.
            screens.add(new Object[] {screen, name, extras.get(screen)});
        }
        return screens;
    }

    private final String screen;
    private final String className;
    private final String[] words;

    public EveryScreenInflatesTest(String screen, String className, String[] words) {
        this.screen = screen;
        this.className = className;
        this.words = words;
    }

    @Test
    public void startsAndInflates() throws Exception {
        signIn("13800000001");
        Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
        Intent intent = new Intent(context(), type);
        // The loop starts at 1 because words[0] is the screen name. The split limit of 2 keeps any
        // later = signs inside the value.
        for (int i = 1; words != null && i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            // A bare key becomes the string "1". @[Name gives a one-element list of that entity
            // and @Name the entity itself, so the @[ check must come before the @ one.
            if (kv.length == 1) {
                intent.putExtra(kv[0], "1");
            } else if (kv[1].startsWith("@[")) {
                ArrayList<Object> list = new ArrayList<>();
                list.add(entity(kv[1].substring(2)));
                intent.putExtra(kv[0], list);
            } else if (kv[1].startsWith("@")) {
                intent.putExtra(kv[0], (Serializable) entity(kv[1].substring(1)));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs whatever it posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A screen with no view of its own hands on at once: it finishes or starts the next one.
        assertTrue(screen + " shows no content view", content.getChildCount() > 0 || activity.isFinishing()
                || shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** An entity as a list answer gives it, each text field filled. */
    private static Object entity(String name) throws Exception {
        // Needs a public no-argument constructor, and only the class's own declared fields are
        // filled. A String whose name holds lowercase time or date gets a date-time text, so
        // create_time matches but createTime does not; other Strings get "1". Arrays and lists
        // start empty, and other types keep their defaults.
        Object entity = Class.forName("com.zenvafen.backend.entity." + name).newInstance();
        for (Field f : entity.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == String.class) {
                f.set(entity, f.getName().matches(".*(time|date).*") ? "2024-05-01 10:00" : "1");
            } else if (f.getType() == String[].class) {
                f.set(entity, new String[0]);
            } else if (f.getType() == List.class) {
                f.set(entity, new ArrayList<>());
            }
        }
        return entity;
    }
}
