/*
 * The phone host's part, with Robolectric as the host: it starts the app's launcher activity (with the
 * manifest's application, NetworkIni) and lets a user work the screens by commands on standard input,
 * one a line, printing the screen after each:
 *   type ID TEXT | tap ID [ROW] | menu ID | pick ID POSITION | ok | cancel | back | launch
 * When the last screen closes, the app is closed and commands are still read: launch opens it again, as its
 * icon does, in the same application with its preferences kept. End of input ends the run.
 * Start the members server stand-in first, then: mvn -B test-compile exec:java@app
 */
package com.example.mariaco;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * A JUnit test class run under Robolectric, so the Android framework, the manifest and the app's
 * resources are simulated; its single test is the whole interactive session, and the fields hold
 * that session's state between commands.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {
    /**
     * Stack of open screens with the visible one on top: settle pushes a controller for each
     * started activity that names a component and removes every finishing one, while command and
     * view act on the top.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * How many toasts have been printed so far, so that print shows each new toast only once.
     */
    private int toasts;

    /**
     * Runs the one test through JUnitCore, prints each failure's trace to standard error, and
     * exits with 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PhoneHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        // launch only records the start intent; settle builds the launcher activity from it and
        // prints its first screen.
        launch();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // At most three words, so the third keeps its spaces: "type note two words" gives
            // type, note and "two words". A blank line gives one empty word and is skipped.
            String[] words = line.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            // A command that throws, for an unknown id, a bad number or a wrong widget type, is
            // printed after "! " and the session goes on; settle still runs.
            try {
                command(words);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            if (screens.isEmpty()) {
                System.out.println("The app is closed.");
            }
        }
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    private static void launch() {
        // The package's launch intent names the launcher activity; the Application records it, and
        // settle drains it from there.
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private void command(String[] words) {
        // Checked before peek, because with no screen open peek returns null and every other
        // command throws.
        if (words[0].equals("launch")) {
            launch();
            return;
        }
        Activity activity = screens.peek().get();
        switch (words[0]) {
            case "type":
                EditText field = (EditText) view(words[1]);
                // Cleared, then filled one character at a time, so any text watcher or input
                // filter runs per keystroke as with a keyboard; with no text word the field is
                // only cleared.
                field.getText().clear();
                for (char c : (words.length > 2 ? words[2] : "").toCharArray()) {
                    field.getText().append(c);
                }
                break;
            case "tap":
                if (words.length > 2) {
                    // With a row number, the first ListView under the content is found and its
                    // adapter builds that row anew; the named view in that row is clicked, so only
                    // listeners set by getView respond.
                    ListView list = find(activity.findViewById(android.R.id.content), ListView.class);
                    View row = list.getAdapter().getView(Integer.parseInt(words[2]), null, list);
                    row.findViewById(id(words[1])).performClick();
                } else {
                    view(words[1]).performClick();
                }
                break;
            case "menu":
                // The menu is rebuilt by the screen's own onCreateOptionsMenu, so an id it does
                // not add is reported instead of passing null on.
                MenuItem item = optionsMenu(activity).findItem(id(words[1]));
                if (item == null) {
                    throw new IllegalArgumentException("no menu item " + words[1]);
                }
                activity.onOptionsItemSelected(item);
                break;
            case "pick":
                ((Spinner) view(words[1])).setSelection(Integer.parseInt(words[2]));
                break;
            case "ok":
            case "cancel":
                // With no alert dialog showing, openDialog gives null and this throws, which run
                // reports.
                openDialog().getButton(words[0].equals("ok") ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
                break;
            case "back":
                activity.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /** Lets the app run, moves to the screens that it started or back from those it finished, and prints the screen. */
    private void settle() {
        // Runs posted work first, so starts and finishes caused by the command are recorded before
        // being looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component, such as a view intent meant for a browser, is printed
            // rather than opened.
            if (intent.getComponent() == null) {
                System.out.println("-> another app: " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            ActivityController<? extends Activity> top = screens.peek();
            // The covered screen is paused and stopped only when resumed; the step at the end
            // resumes it once it is uncovered.
            if (top != null && state(top).isAtLeast(Lifecycle.State.RESUMED)) {
                top.pause().stop();
            }
            try {
                // Built with the intent so getIntent sees its extras; setup runs create, start and
                // resume.
                screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Lets the new screen's start-up work run now, so a screen that at once starts another
            // has that intent drained in this same loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every screen is checked, not only the top, since a screen may start another and then
        // finish, leaving it under the new top.
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                // Steps down only through states the screen reached: pause if resumed, stop if
                // started, then destroy.
                if (state(screen).isAtLeast(Lifecycle.State.RESUMED)) {
                    screen.pause();
                }
                if (state(screen).isAtLeast(Lifecycle.State.STARTED)) {
                    screen.stop();
                }
                screen.destroy();
                it.remove();
            }
        }
        // Example: back from a list opened over a dashboard removes the list, and the stopped
        // dashboard is restarted and resumed.
        if (!screens.isEmpty() && !state(screens.peek()).isAtLeast(Lifecycle.State.RESUMED)) {
            screens.peek().restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!screens.isEmpty()) {
            print(screens.peek().get());
        }
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content), "  ");
        AlertDialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        StringBuilder items = new StringBuilder("  menu:");
        Menu menu = optionsMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            items.append(' ').append(name(menu.getItem(i).getItemId()));
        }
        System.out.println(items);
        // Only the latest toast text is printed, even if several appeared since the last print.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        // A GONE view is skipped with its children; an INVISIBLE one still prints, marked hidden.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        // Order matters: EditText and Button are TextViews printed by id with their text, and a
        // TextView with no id prints nothing; Spinner and ListView are ViewGroups, so they come
        // before the generic walk.
        if (view.getId() != View.NO_ID && view instanceof TextView) {
            System.out.println(indent + name(view.getId()) + ": " + ((TextView) view).getText() + hidden);
        } else if (view instanceof Spinner) {
            System.out.println(indent + name(view.getId()) + ": " + ((Spinner) view).getSelectedItem() + hidden);
        } else if (view instanceof ListView) {
            System.out.println(indent + name(view.getId()) + ":" + hidden);
            Adapter adapter = ((ListView) view).getAdapter();
            // Rows come from the adapter, not the list's children, so every row prints, numbered
            // as tap takes them.
            for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                System.out.println(indent + "  [" + row + "]");
                print(adapter.getView(row, null, (ListView) view), indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            // Plain groups add no line or indent, so nested layouts print flat.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private View view(String name) {
        AlertDialog dialog = openDialog();
        // Ids in a showing alert dialog are searched first, then the top screen.
        View view = dialog != null ? dialog.findViewById(id(name)) : null;
        if (view == null) {
            view = screens.peek().get().findViewById(id(name));
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return view;
    }

    private static Menu optionsMenu(Activity activity) {
        // The PopupMenu only supplies an empty Menu for the screen to fill; onPrepareOptionsMenu
        // is not called.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static AlertDialog openDialog() {
        // Only the most recently created dialog counts, and only while it is a showing
        // AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Depth-first with the root first; returns the first match or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Lifecycle.State state(ActivityController<? extends Activity> screen) {
        // Each screen must be a LifecycleOwner, as AndroidX activities are, or this cast throws.
        return ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
    }

    private static int id(String name) {
        // An unknown name gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.example.mariaco");
    }

    private static String name(int id) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }
}
