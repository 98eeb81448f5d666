/*
 * Robolectric tests of the account flow: they drive MainActivity and SignInActivity and read and
 * write the Firebase database under user-data/<uid>. They check that a fresh start asks for
 * sign-in until it is skipped with the box ticked, and that sign-in merges local and cloud
 * fill-ups and updates the user record. They also check that cloud changes reach FuelEntryBO while
 * signed in, and that log-out, account deletion or a vehicle removed in the cloud sign the app
 * out. Each test starts from TestSupport.reset. Every click, write or activity result is followed
 * by draining the main looper, so queued callbacks have run before the next assertion.
 */
package com.nortenex.carfuellog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toolbar;

import com.firebase.ui.auth.EmailSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nortenex.carfuellog.FCM.MyFirebaseInstanceIDService;
import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.UserBO;
import com.nortenex.carfuellog.data.model.FuelEntry;
import com.nortenex.carfuellog.data.model.User;
import com.nortenex.carfuellog.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The one account every test uses; signIn hands it straight to the auth instance rather than
     * filling in the email form.
     */
    private static final String EMAIL = "rider@example.com";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state TestSupport.reset sets up
        // rather than from whatever the previous test left in the shared singletons.
        TestSupport.reset();
    }

    /**
     * Runs every task queued on the main looper, so posted work and callbacks delivered there run
     * before the caller goes on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * UserBO.getUserId() is read on each call, so the path follows whoever is signed in at that
     * moment; deletingTheAccountRemovesItsCloudData copies it into a local before signing out for
     * that reason.
     */
    private static String user() {
        return "user-data/" + UserBO.getUserId();
    }

    private static DataSnapshot read(String path) {
        // The one-element array lets the anonymous listener hand its snapshot out; idle() gives
        // the callback a chance to run before returning, and if it did not run, null is returned.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { result[0] = snapshot; }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        return result[0];
    }

    private static List<String> keys(String path) {
        // Keys come back in the map's iteration order, and callers compare them as ordered lists,
        // e.g. [1000, 1100, 1500].
        return new ArrayList<String>(read(path).getValue(Map.class).keySet());
    }

    private static void write(String path, Object value) {
        // No wait for completion here; writing null removes the node, which the tests use to
        // delete fill-ups, vehicles and whole users.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static FuelEntry entry(int odometer) {
        // Every entry gets id -1, today's date and the same fixed values 5 and 2, so two entries
        // differ only in odometer; list comparisons rely on FuelEntry equality.
        return new FuelEntry(-1, DateUtils.formatDate(new Date()), odometer, 5, 2, "", true);
    }

    private static Intent next(Activity activity, Class<?> type) {
        // Takes the next recorded activity start and fails unless it targets the given class; the
        // intent is returned so it can be fed to start or account to follow the flow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static MainActivity start(Intent intent) {
        // setup runs create, start and resume; a null intent gives a cold launch.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static SignInActivity account(Intent intent) {
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    private static void signIn(SignInActivity activity) {
        // The activity must have launched the email sign-in screen for a result. The test signs
        // the auth instance in directly, then delivers RESULT_OK so the activity runs its
        // after-sign-in steps. Finally it drains the looper for the database work those steps
        // queue.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EmailSignInActivity.class.getName(), intent.getComponent().getClassName());
        FirebaseAuth.getInstance().signInWithEmail(EMAIL);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    private static SignInActivity signedIn() {
        SignInActivity activity = account(null);
        activity.findViewById(R.id.signIn).performClick();
        signIn(activity);
        return activity;
    }

    @Test
    public void startAsksToSignInUntilSkippedWithTheBoxTicked() {
        // Each round starts cold and must be sent to sign-in; the second round proves an unticked
        // skip does not stop that, and the start after the loop proves a ticked skip does.
        for (boolean ticked : new boolean[]{false, true}) {
            MainActivity main = start(null);
            assertTrue(main.isFinishing());
            SignInActivity activity = account(next(main, SignInActivity.class));
            ((CheckBox) activity.findViewById(R.id.loginCheckBox)).setChecked(ticked);
            activity.findViewById(R.id.cancel).performClick();
            assertFalse(start(next(activity, MainActivity.class)).isFinishing());
        }
        assertFalse(start(null).isFinishing());
    }

    @Test
    public void signInExportsAndImportsFillUps() {
        // Two fill-ups exist locally before any account. A cloud user is then prepared by hand
        // with a car and a motorcycle vehicle and one motorcycle fill-up, and signed out so that
        // signedIn() starts signed out.
        FuelEntryBO.getInstance().add(entry(1000));
        FuelEntryBO.getInstance().add(entry(1100));
        FirebaseAuth.getInstance().signInWithEmail(EMAIL);
        write(user() + "/vehicles/car/type", "Car");
        write(user() + "/vehicles/moto/type", "Motorcycle");
        write(user() + "/vehicle-fuels/moto/1500", entry(1500));
        FirebaseAuth.getInstance().signOut();

        next(signedIn(), MainActivity.class);
        // After sign-in the local 1000 and 1100 sit in the cloud under the motorcycle vehicle,
        // keyed by odometer, beside the 1500 already there.
        assertEquals(Arrays.asList("1000", "1100", "1500"), keys(user() + "/vehicle-fuels/moto"));
        // The local list now holds all three, highest odometer first.
        assertEquals(Arrays.asList(entry(1500), entry(1100), entry(1000)), FuelEntryBO.getInstance().getList());
        // Sign-in rewrites the user record: lastLogin is today in database format, and the
        // motorcycle app's version and messaging token fields are filled.
        User user = read(user() + "/user").getValue(User.class);
        assertEquals(DateUtils.getTodayDateDbFormatted(), user.lastLogin);
        assertEquals("32", user.getMotorcycleAppVersion());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.getMotorcycleAppToken());
    }

    @Test
    public void fuelListFollowsTheCloudWhileSignedIn() {
        // With no cloud data, sign-in creates a default vehicle whose id Config then holds and
        // whose type is Motorcycle.
        MainActivity main = start(next(signedIn(), MainActivity.class));
        String vehicle = Config.getDefaultVehicle(), fuels = user() + "/vehicle-fuels/" + vehicle;
        assertEquals("Motorcycle", read(user() + "/vehicles/" + vehicle + "/type").getValue(String.class));
        // Saving with id -1 must also mirror the entry to the cloud under the key named by its
        // odometer.
        FuelEntryBO.getInstance().update(-1, entry(1000));
        assertEquals(1000, read(fuels + "/1000").getValue(FuelEntry.class).getOdometer());
        main.findViewById(R.id.action_fuellist).performClick();

        // A cloud write made elsewhere must reach FuelEntryBO once the looper runs: 1200 is added,
        // then 1000 removed, and the list follows each step.
        write(fuels + "/1200", entry(1200));
        idle();
        assertEquals(Arrays.asList(entry(1200), entry(1000)), FuelEntryBO.getInstance().getList());
        write(fuels + "/1000", null);
        idle();
        assertEquals(Arrays.asList(entry(1200)), FuelEntryBO.getInstance().getList());
        ArrayList<View> shown = new ArrayList<>();
        // The removed odometer must be gone from the visible list too, not only from FuelEntryBO.
        main.findViewById(R.id.fuelRecycleView).findViewsWithText(shown, Config.format2(1000), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.isEmpty());
    }

    @Test
    public void logOutFromTheAccountScreenAndFromTheMainMenu() {
        signedIn();
        SignInActivity activity = account(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signed_in_container).getVisibility());
        // Log-out signs out, clears the default vehicle and returns to MainActivity.
        activity.findViewById(R.id.logOut).performClick();
        idle();
        assertFalse(UserBO.isLoggedIn());
        assertNull(Config.getDefaultVehicle());
        next(activity, MainActivity.class);

        // Second path: signed in through auth alone, the toolbar hides login; logging out from the
        // menu shows it again.
        FirebaseAuth.getInstance().signInWithEmail(EMAIL);
        MainActivity main = start(null);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.login).isVisible());
        menu.performIdentifierAction(R.id.logout, 0);
        idle();
        assertFalse(UserBO.isLoggedIn());
        assertTrue(menu.findItem(R.id.login).isVisible());
    }

    @Test
    public void deletingTheAccountRemovesItsCloudData() {
        signedIn();
        String user = user();
        write(user + "/vehicles/car/type", "Car");
        FuelEntryBO.getInstance().add(entry(1000));
        // The first press removes only this app's data: the default vehicle and its fill-ups go,
        // while the user record and the car vehicle stay.
        account(null).findViewById(R.id.signOut).performClick();
        idle();
        assertFalse(UserBO.isLoggedIn());
        assertEquals(Arrays.asList("user", "vehicles"), keys(user));
        assertEquals(Arrays.asList("car"), keys(user + "/vehicles"));

        // With no vehicles left, the whole user node is expected to go. After six idle minutes,
        // the button first asks for sign-in again, which signIn(activity) answers before the
        // deletion and the return to MainActivity.
        write(user + "/vehicles", null);
        signedIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        SignInActivity activity = account(null);
        activity.findViewById(R.id.signOut).performClick();
        idle();
        signIn(activity);
        assertFalse(UserBO.isLoggedIn());
        assertNull(read(user).getValue(Object.class));
        next(activity, MainActivity.class);
    }

    @Test
    public void removingTheVehicleInTheCloudSignsTheAppOut() {
        signedIn();
        MainActivity main = start(null);
        // Deleting the default vehicle in the cloud while MainActivity is open must make it finish
        // and sign out. It goes to the sign-in screen, which forwards to MainActivity.
        write(user() + "/vehicles/" + Config.getDefaultVehicle(), null);
        idle();
        assertTrue(main.isFinishing());
        SignInActivity activity = account(next(main, SignInActivity.class));
        assertFalse(UserBO.isLoggedIn());
        next(activity, MainActivity.class);
    }

    @Test
    public void aLowerCaseFlavourVehicleIsFixedAtStart() {
        FirebaseAuth.getInstance().signInWithEmail(EMAIL);
        // A lower-case type is rewritten at start, and a fix marker ending in today's
        // database-formatted date is recorded under the user.
        write(user() + "/vehicles/v/type", "motorcycle");
        start(null);
        assertEquals("Motorcycle", read(user() + "/vehicles/v/type").getValue(String.class));
        assertEquals("flavour_single_" + DateUtils.getTodayDateDbFormatted(), read(user() + "/user/fix").getValue(String.class));
    }

    @Test
    public void tokenRefreshAndStartUpdateTheUserRecord() {
        FirebaseAuth.getInstance().signInWithEmail(EMAIL);
        // An older record holding a car app token; the checks below show that refresh and start
        // fill the motorcycle fields while car-token survives.
        User old = new User(null, EMAIL, null);
        old.setLastLogin("2020-01-01");
        old.setCarAppToken("car-token");
        write(user() + "/user", old);

        // A token refresh alone must write the current token into the record.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        idle();
        User user = read(user() + "/user").getValue(User.class);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.getMotorcycleAppToken());

        start(null);
        user = read(user() + "/user").getValue(User.class);
        assertEquals(DateUtils.getTodayDateDbFormatted(), user.lastLogin);
        assertEquals("32", user.getMotorcycleAppVersion());
        assertEquals("car-token", user.getCarAppToken());
    }
}
