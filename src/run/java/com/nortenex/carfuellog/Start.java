// Not a test: the start command; runs the app under Robolectric, driven by typed commands.
package com.nortenex.carfuellog;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.nortenex.carfuellog.FCM.MyFirebaseMessagingService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric; the apprate package is also instrumented, and native graphics mode makes
 * the shot command draw real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nortenex.carfuellog.apprate")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Robolectric instruments the Android classes at run time instead of using prebuilt
        // instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Runs the single test method and prints the stack trace of any failure.
        JUnitCore.runClasses(Start.class).getFailures().forEach(f -> out(f.getTrace()));
        // Exits even if library threads are still running.
        System.exit(0);
    }

    static void out(Object o) {
        System.out.println(o);
    }

    Application app;
    NotificationManager nm;
    /**
     * Controllers for the open activities, oldest first; the last is the one on top.
     */
    List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The intent and request code each activity was started with, used to send its result back
     * when it finishes.
     */
    Map<Activity, IntentForResult> started = new HashMap<>();
    /**
     * AsyncTask work waiting to run at the next settle step.
     */
    List<Runnable> background = new ArrayList<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Queues AsyncTasks instead of running them, so they run at a known point after each
        // command.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Starting with "restart" launches the app before any input is read; end of input or quit
        // stops the loop.
        for (String line = "restart"; line != null && !line.trim().equals("quit"); line = in.readLine()) {
            // Echoes piped input so the output reads as a transcript.
            if (System.console() == null) out(line);
            try {
                try {
                    // The first word is the command and the rest is its argument: "type note Full
                    // tank" gives "type" and "note Full tank".
                    command(line.trim().split("\\s+")[0], line.trim().replaceFirst("\\S*\\s*", ""));
                } finally {
                    // Runs even if the command threw. It idles the main looper, runs queued
                    // background work, idles again, and repeats while follow changed the activity
                    // stack.
                    do {
                        ShadowLooper.idleMainLooper();
                        while (!background.isEmpty()) background.remove(0).run();
                        ShadowLooper.idleMainLooper();
                    } while (follow());
                }
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
            System.out.print("> ");
            System.out.flush();
        }
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    void command(String cmd, String arg) throws Exception {
        Activity top = top();
        Dialog dialog = null;
        // Unwraps each shown dialog's context chain to find one that belongs to the top activity;
        // the last match wins.
        for (Dialog d : ShadowDialog.getShownDialogs())
            for (Context c = d.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext())
                if (c == top && d.isShowing()) dialog = d;
        View root = dialog != null ? dialog.getWindow().getDecorView() : top != null ? top.getWindow().getDecorView() : null;
        // Spaces around each word make the match whole-word, so view commands become "none" when
        // nothing is open.
        if (root == null && " show tap type menu button swipe back rotate shot ".contains(" " + cmd + " ")) cmd = "none";
        switch (cmd) {
            case "" -> { }
            case "none" -> out("no activity is open; type restart");
            case "help" -> out("show, tap <id|text> [n], type <id> <text>, menu <id>, button positive|negative|neutral, swipe [n],"
                    + "\nback, rotate, wait <300|3s|5d>, restart, shot <png>, push <title>|<body>|<url>, notification, cloud|cloud-rm <path (~ = uid's)>, quit");
            case "restart" -> {
                // Only the first activity removed, the top one, is resumed; the others were paused
                // and stopped when they were covered.
                for (boolean resumed = true; !stack.isEmpty(); resumed = false) close(stack.remove(stack.size() - 1), resumed);
                // Request code -1 marks the launch as not for a result.
                push(new IntentForResult(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app, MainActivity.class), -1));
            }
            // Digits give the amount and the suffix gives the unit, with "ms" checked before "s":
            // "3s" is 3000 ms, "5d" is 432,000,000 ms, and "300" is 300 ms.
            case "wait" -> ShadowLooper.idleMainLooper(Long.parseLong(arg.replaceAll("\\D", ""))
                    * (arg.endsWith("d") ? 86400000L : arg.endsWith("ms") ? 1 : arg.endsWith("s") ? 1000 : 1), TimeUnit.MILLISECONDS);
            case "push" -> {
                // Padding with "||" keeps three fields: "Hi" becomes "Hi", "" and "".
                String[] p = (arg + "||").split("\\|", -1);
                // The message goes straight to a freshly created service; an empty URL part sends
                // no data.
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                        new RemoteMessage("push", p[2].isEmpty() ? Map.of() : Map.of("URL", p[2]), p[0], p[1]));
            }
            case "notification" -> {
                List<Notification> all = shadowOf(nm).getAllNotifications();
                Notification n = all.isEmpty() ? null : all.get(all.size() - 1);
                if (n == null || n.contentIntent == null) out("no notification to open");
                else n.contentIntent.send();
            }
            // The snapshot or error is printed when the single read completes.
            case "cloud" -> ref(arg).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    out(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    out(databaseError);
                }
            });
            case "cloud-rm" -> ref(arg).removeValue();
            case "show" -> {
                out("== " + top.getClass().getSimpleName());
                // Prints the activity's tree, then any dialog's tree prefixed "dialog: ".
                walk(top.getWindow().getDecorView(), "", new ArrayList<>());
                if (dialog != null) walk(root, "dialog: ", new ArrayList<>());
                if (ShadowToast.getLatestToast() != null) out("toast: " + ShadowToast.getTextOfLatestToast());
                for (Notification n : shadowOf(nm).getAllNotifications())
                    out("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            case "tap" -> {
                // Splits off a trailing number only: "Save 2" picks the second "Save", while "Add
                // fuel" stays one key.
                String[] w = arg.split("\\s+(?=\\d+$)");
                tap(find(root, w[0], w.length > 1 ? Integer.parseInt(w[1]) : 1));
            }
            // The first word names the view; setText replaces its text without going through a
            // keyboard.
            case "type" -> ((TextView) find(root, arg.split("\\s+")[0], 1)).setText(arg.replaceFirst("\\S*\\s*", ""));
            case "menu" -> shadowOf(top).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
            // Index 0, 1 or 2 maps to -1, -2 or -3, the values of DialogInterface's positive,
            // negative and neutral buttons.
            case "button" -> ((AlertDialog) dialog).getButton(-1 - List.of("positive", "negative", "neutral").indexOf(arg)).performClick();
            case "swipe" -> {
                // The list's first child is taken as the row container; rows count from 1.
                ViewGroup list = (ViewGroup) find(root, "RecyclerView", 1), rows = (ViewGroup) list.getChildAt(0);
                View row = rows.getChildAt(arg.isEmpty() ? 0 : Integer.parseInt(arg) - 1);
                // y is the row's vertical middle in the list's coordinates after scrolling.
                float y = rows.getTop() + row.getTop() + row.getHeight() / 2f - list.getScrollY(), w = row.getWidth();
                long t = SystemClock.uptimeMillis();
                // Twelve events 10 ms apart: down at x 0, moves in tenths of the row width, then
                // up at the full width; with width 1000, x runs 0, 100 and so on up to 1000, then
                // 1000 again.
                for (int i = 0; i <= 11; i++)
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                            : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, Math.min(i, 10) * w / 10, y, 0));
            }
            case "back" -> top.onBackPressed();
            // Recreating gives a new activity object, so its start record moves to the new key.
            case "rotate" -> started.put(stack.get(stack.size() - 1).recreate().get(), started.remove(top));
            case "shot" -> {
                View v = top.getWindow().getDecorView();
                // The decor view's laid-out size sets the bitmap size.
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(b));
                b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(arg));
            }
            default -> out("unknown; type help");
        }
    }

    boolean follow() {
        boolean changed = false;
        // Pushes every activity started since the last check, in order.
        for (IntentForResult f; (f = shadowOf(app).getNextStartedActivityForResult()) != null; changed = true) push(f);
        Activity before = top();
        // Scans from the top down so the indices below stay valid after each removal.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            changed = true;
            // Only the activity that was on top was resumed and needs pausing.
            close(stack.remove(i), a == before);
            IntentForResult f = started.remove(a);
            // A result goes to the activity just below when it was requested with a code of 0 or
            // more.
            if (f.requestCode >= 0 && i > 0)
                shadowOf(stack.get(i - 1).get()).receiveResult(f.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (changed && stack.isEmpty()) out("no activity is open; type restart");
        // A new top is brought back through restart and resume, as when returning to it.
        if (top() != before && top() != null) stack.get(stack.size() - 1).restart().resume();
        return changed;
    }

    void push(IntentForResult f) {
        Class<? extends Activity> cls;
        try {
            // An intent with no component class in this process, such as a store or browser link,
            // fails here and is only printed.
            cls = Class.forName(f.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            out("opened outside the app: " + f.intent.getAction() + " " + f.intent.getDataString());
            return;
        }
        // The covered activity is paused and stopped before the new one is created.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        var c = Robolectric.buildActivity(cls, f.intent);
        stack.add(c);
        // Recorded before setup, so an activity that finishes during creation still has its
        // record.
        started.put(c.get(), f);
        out("started " + cls.getSimpleName());
        // setup runs create, start, post-create and resume, and makes the activity visible.
        c.setup();
    }

    void close(ActivityController<? extends Activity> c, boolean resumed) {
        if (resumed) c.pause().stop();
        c.destroy();
    }

    DatabaseReference ref(String path) {
        // "~" expands to the signed-in user's subtree, so a user must be logged in.
        if (path.contains("~"))
            path = path.replace("~", "user-data/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        return FirebaseDatabase.getInstance().getReference(path);
    }

    String text(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    String id(int id) {
        // Ids whose top byte is 0x7f are the app's own resources; others get no name.
        return (id >>> 24) == 0x7f ? app.getResources().getResourceEntryName(id) : null;
    }

    void walk(View v, String indent, List<View> shown) {
        // Hidden views and all their children are skipped.
        if (v.getVisibility() != View.VISIBLE || !v.isShown()) return;
        shown.add(v);
        String id = id(v.getId()), text = text(v);
        // A null indent only collects views for find. When printing, it lists views with an id,
        // text, check state or edit field, and nests their children one step deeper.
        if (indent != null && (id != null || !text.isEmpty() || v instanceof Checkable || v instanceof EditText)) {
            out(indent + (id != null ? id + " " : "") + v.getClass().getSimpleName() + (text.isEmpty() ? "" : " \"" + text + "\"")
                    + (v instanceof Checkable ? ((Checkable) v).isChecked() ? " [x]" : " [ ]" : "") + (v.isEnabled() ? "" : " [disabled]"));
            indent += "  ";
        }
        // Visible toolbar menu items are listed under the toolbar.
        Menu menu = indent != null && v instanceof Toolbar ? ((Toolbar) v).getMenu() : null;
        for (int i = 0; menu != null && i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                out(indent + "menu " + id(menu.getItem(i).getItemId()) + " \"" + menu.getItem(i).getTitle() + "\"");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            walk(((ViewGroup) v).getChildAt(i), indent, shown);
    }

    View find(View root, String key, int n) {
        List<View> shown = new ArrayList<>();
        walk(root, null, shown);
        // Three passes in order: by id name, by text ignoring case, then by class name. k restarts
        // at n for each pass, so "Save 2" is the second view that matches within a pass.
        for (int pass = 0, k = n; pass < 3; pass++, k = n)
            for (View v : shown)
                if ((pass == 0 ? key.equals(id(v.getId())) : pass == 1 ? key.equalsIgnoreCase(text(v))
                        : key.equals(v.getClass().getSimpleName())) && --k == 0) return v;
        throw new NoSuchElementException("no shown view " + key);
    }

    void tap(View c) {
        while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
        // A list item is clicked through the list, with its position and item id.
        if (c.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            list.performItemClick(c, list.getPositionForView(c), list.getItemIdAtPosition(list.getPositionForView(c)));
        } else c.performClick();
    }
}
