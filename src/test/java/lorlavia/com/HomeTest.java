/*
 * Drives the home screen and the screens reachable from it, with the Backend class serving canned
 * server replies. It covers the splash-to-home hand-off, the four tab lists, theme choice, startup
 * message and version dialogs, drawer actions online and offline, the exit dialog, recreation on
 * configuration change, upload, and screens that nothing launches. Before each test, setUp resets
 * shared state through Robo and makes the server send a status 0 message and store version 1.0, so
 * no startup dialog opens unless a test changes these before building the activity. Replies arrive
 * on other threads, so content is always awaited with Robo.waitFor rather than checked right after
 * launch.
 */
package lorlavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        // Runs first because it starts Backend and resets the page size; the two values below then
        // decide which dialogs MainActivity opens at launch.
        Robo.setUp();
        // Status 0 keeps the startup message closed;
        // startupMessageWithStatus1ShowsItWithUpdateAndExit sets 1 before launching.
        Backend.set("message", "status", "0");
        // Equal to the app's version, so no update dialog;
        // storeVersionOtherThanTheAppsOpensTheUpdateDialog sets 2.0 instead.
        Backend.setSetting("store_version", "1.0");
    }

    /**
     * setup runs create, start and resume with no intent and returns before any server reply is
     * processed, so callers wait for content themselves.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looks only in the activity's own window, so lists inside dialogs are not counted.
     */
    static int rows(Activity activity, int list) {
        return rows(activity.getWindow().getDecorView(), list);
    }

    /**
     * Returns 0 instead of failing when the root is null, the id is not found or no adapter is set
     * yet, so waitFor conditions can poll before the fragment exists. Assigning the found view to
     * RecyclerView throws ClassCastException if the id names another view type.
     */
    static int rows(View root, int list) {
        androidx.recyclerview.widget.RecyclerView view = root == null ? null : root.findViewById(list);
        return view == null || view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    /**
     * Flattens the visible text of the whole window into lines for contains checks on content that
     * arrives late.
     */
    private static String screen(Activity activity) {
        return Robo.text(activity.getWindow().getDecorView());
    }

    @Test
    public void launcherOpensHomeWhoseFourTabsShowTheirLists() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash moves on only after SPLASH_MILLIS of main looper time, so the looper is
        // advanced by exactly that much before asking what it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash sent, so whatever it carries reaches MainActivity as it
        // would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Video Status", tabs.getTabAt(0).getText());
        assertEquals("Gif Status", tabs.getTabAt(3).getText());
        // Page 0 is the video list; with the page size of 6 set by Robo.setUp, six or more rows
        // means the first page has arrived.
        Robo.waitFor(() -> rows(main, R.id.latest_recycler_view) >= 6);
        ViewPager pager = main.findViewById(R.id.container);
        // Pages are visited in the order 2, 1, 3 (text, DP images, gifs), and each wait polls
        // until that section shows its first page.
        pager.setCurrentItem(2);
        Robo.waitFor(() -> screen(main).contains("Happiness is homemade."));
        pager.setCurrentItem(1);
        Robo.waitFor(() -> rows(main, R.id.recycler_viewdpimages) == 6);
        pager.setCurrentItem(3);
        // The gif section uses the same grid id as the DP image section, so the search starts from
        // the gif fragment's container to avoid matching the other section's grid.
        Robo.waitFor(() -> rows(main.findViewById(R.id.fragmentgifimage), R.id.recycler_viewdpimages) == 6);
    }

    @Test
    public void themePickedInSettingsIsAppliedToTheNextScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The chooser is shown as a DialogFragment through a fragment transaction, which only runs
        // when the looper is drained; only then can it be found by its tag.
        settings.findViewById(R.id.LLtheme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_color_chooser");
        android.view.ViewGroup colors = chooser.getView().findViewById(R.id.colorList);
        // Each swatch click stores THEME in the VALUES preferences at once, and color resource
        // "theme" plus that number must equal the swatch's own background. For example, clicking
        // swatch 3 stores 5, so color theme5 must paint swatch 3. The 3 passed to getInt is only
        // the default read.
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).performClick();
            int stored = settings.getSharedPreferences("VALUES", Context.MODE_PRIVATE).getInt("THEME", 3);
            int shown = ((android.graphics.drawable.ColorDrawable) colors.getChildAt(i).getBackground()).getColor();
            assertEquals("swatch " + i, settings.getColor(settings.getResources().getIdentifier("theme" + stored, "color", settings.getPackageName())), shown);
        }
        // Swatch 3 is clicked last, so 5 is the stored value; Save keeps it and starts the home
        // screen again.
        colors.getChildAt(3).performClick();
        chooser.getView().findViewById(R.id.btnSave).performClick();
        assertEquals(5, settings.getSharedPreferences("VALUES", Context.MODE_PRIVATE).getInt("THEME", 3));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Each screen is built after the save, so each reads theme 5 when it is created and must
        // paint its toolbar with theme5.
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, MoreAppActivity.class, PrivacyPolicyActivity.class, InputTypeActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            android.graphics.drawable.ColorDrawable toolbar = (android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.toolbar).getBackground();
            assertEquals(screen.getSimpleName(), activity.getColor(R.color.theme5), toolbar.getColor());
        }
    }

    @Test
    public void startupMessageWithStatus1ShowsItWithUpdateAndExit() {
        // Set before home() because the message is fetched while the activity starts.
        Backend.set("message", "status", "1");
        MainActivity main = home();
        // The condition also requires tv_msg, so the wait ends only when the latest dialog is the
        // message dialog and not merely any dialog.
        Robo.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A new version of Lorlavia is out.", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Update opens the store's web page, and exit finishes the home activity.
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=lorlavia.com"), shadowOf(main).getNextStartedActivity().getData());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storeVersionOtherThanTheAppsOpensTheUpdateDialog() {
        // Any value other than the app's own version triggers the dialog; its OK button opens the
        // store app's details page.
        Backend.setSetting("store_version", "2.0");
        MainActivity main = home();
        Robo.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
        assertEquals(Uri.parse("market://details?id=lorlavia.com"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void storeVersionEqualToTheAppsOpensNoDialog() throws Exception {
        // Backend.storePageViews is static and grows across tests, so a snapshot is taken to tell
        // when this launch's version request has been answered.
        int views = Backend.storePageViews;
        home();
        Robo.waitFor(() -> Backend.storePageViews > views);
        // Waiting for the request alone would end the test too early; settle gives a dialog that
        // the reply might open time to show before asserting there is none.
        Robo.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Calls the selection listener directly instead of tapping the drawer, drains the looper for
     * posted work, and returns the next started activity, which is null when the item starts
     * nothing.
     */
    private static Intent drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        MenuItem menuItem = nav.getMenu().findItem(item);
        main.onNavigationItemSelected(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsDoWhatTheySay() {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.container);
        // Page 2 is selected first so that the home item can be seen moving the pager back to page
        // 0.
        pager.setCurrentItem(2);
        assertNull(drawer(main, R.id.nav_home));
        assertEquals(0, pager.getCurrentItem());
        // Share, request and feedback are wrapped in a chooser, so the intent being tested is read
        // from EXTRA_INTENT.
        Intent share = drawer(main, R.id.nav_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=lorlavia.com"));
        assertEquals(Uri.parse("market://details?id=lorlavia.com"), drawer(main, R.id.nav_update_app).getData());
        assertEquals(Uri.parse("market://details?id=lorlavia.com"), drawer(main, R.id.nav_rate_app).getData());
        assertEquals(MoreAppActivity.class.getName(), drawer(main, R.id.nav_more_app).getComponent().getClassName());
        Intent request = drawer(main, R.id.nav_request).getParcelableExtra(Intent.EXTRA_INTENT);
        // getSchemeSpecificPart drops the mailto scheme and leaves the bare address.
        assertEquals("support@mail.example", request.getData().getSchemeSpecificPart());
        assertEquals("Request Video", request.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(SettingActivity.class.getName(), drawer(main, R.id.nav_settings).getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), drawer(main, R.id.nav_privacy_policy).getComponent().getClassName());
        Intent feedback = drawer(main, R.id.nav_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // Exit starts no activity; instead it opens the exit dialog, which is recognised by its
        // txtexit view.
        drawer(main, R.id.nav_exit);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtexit));
    }

    @Test
    public void drawerOnlineItemsOnlyToastWhenOffline() {
        MainActivity main = home();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connectivity check fails, so online-only drawer items
        // show a toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(drawer(main, R.id.nav_more_app));
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        assertNull(drawer(main, R.id.nav_privacy_policy));
    }

    @Test
    public void exitDialogListsMoreAppsFromTheServer() {
        MainActivity main = home();
        // A key other than back must not open the exit dialog.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowDialog.getLatestDialog());
        // The event passed is null, so this works only while back handling does not read the
        // event.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog fetches its app list from the server after it opens, so the wait polls
        // the dialog's own window, not the activity's.
        Robo.waitFor(() -> Robo.text(dialog.getWindow().getDecorView()).contains("Photo Frames"));
        String text = Robo.text(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("Frame Studio"));
        dialog.findViewById(R.id.txtrate).performClick();
        assertEquals(Uri.parse("market://details?id=lorlavia.com"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void configurationChangeRecreatesHomeInsteadOfEndingTheApp() {
        // The controller is kept so that the same activity can be reconfigured and its replacement
        // fetched afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        // The list has loaded before the change, so the recreation happens on a fully set-up
        // screen.
        Robo.waitFor(() -> rows(before, R.id.latest_recycler_view) >= 6);
        Configuration night = new Configuration(before.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // A change in night mode makes the controller destroy the activity and create a new one;
        // the new one must come back with all four tabs instead of the app ending.
        controller.configurationChange(night);
        assertTrue(before.isDestroyed());
        assertNotSame(before, controller.get());
        assertEquals(4, ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void moreAppsScreenListsAppsWithTheirDeveloper() {
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        Robo.waitFor(() -> screen(more).contains("Ringtones"));
        String text = screen(more);
        assertTrue(text, text.contains("Tone Lab"));
        assertFalse(text, text.contains("4.0"));
    }

    @Test
    public void privacyPolicyShowsTheServersPage() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The flattened text ends every TextView with a newline, so this matches a view whose text
        // ends in the title. The second check waits until the page body has loaded as well.
        Robo.waitFor(() -> screen(policy).contains("Privacy Policy\n") && screen(policy).contains("likes you give"));
    }

    @Test
    public void uploadFromTheMenuSendsTheVideoAndTheServerListsIt() throws Exception {
        MainActivity main = home();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_videoupload, 0);
        // The upload item starts UploadVideoActivity, and that intent is reused to build the
        // screen below.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), open.getComponent().getClassName());

        // The picked video is a short file in the cache directory, returned to the activity as a
        // file URI.
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        org.robolectric.android.controller.ActivityController<UploadVideoActivity> controller = Robolectric.buildActivity(UploadVideoActivity.class, open).setup();
        UploadVideoActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.etVideoName)).setText("My Upload");
        activity.findViewById(R.id.btnChooseVideo).performClick();
        // The choose button asks for a result with GET_CONTENT; receiveResult then hands back the
        // file as if the user had picked it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        activity.findViewById(R.id.btnUpload).performClick();
        // The activity finishes only after the server answers on another thread, so the finish is
        // awaited.
        Robo.waitFor(activity::isFinishing);
        assertEquals("Video uploaded", ShadowToast.getTextOfLatestToast());
        // The server lists the upload under id 109, with the space in the typed name stored as an
        // underscore.
        assertEquals("My_Upload", Backend.status("109").get("name"));
    }

    @Test
    public void screensThatNothingStartsOpenAndShowTheirContent() throws Exception {
        TestNotification test = Robolectric.buildActivity(TestNotification.class).setup().get();
        // Clicking the button posts exactly one notification.
        test.findViewById(R.id.button5).performClick();
        NotificationManager nm = (NotificationManager) test.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        GifActivity gif = Robolectric.buildActivity(GifActivity.class).setup().get();
        assertEquals("Gif Status", ((Toolbar) gif.findViewById(R.id.toolbar)).getTitle());

        // Counts live threads named Picasso-Dispatcher; each Picasso instance starts one, so the
        // rise in the count shows how many image loaders the demo created.
        java.util.function.LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
        long before = dispatchers.getAsLong();
        EndLessRecycleviewDemo demo = Robolectric.buildActivity(EndLessRecycleviewDemo.class).setup().get();
        Robo.waitFor(() -> screen(demo).contains("Sunset Love"));
        // One image loader for the list (and at most the shared one), not one a row.
        assertTrue(dispatchers.getAsLong() <= before + 2);
        // Two clicks in a row must fetch only one more page. The wait for page 2 and the settle
        // then show that the list holds exactly total_rec items, so nothing was added twice.
        demo.findViewById(R.id.btn_seemore).performClick();
        demo.findViewById(R.id.btn_seemore).performClick();
        Robo.waitFor(() -> demo.page == 2);
        Robo.settle();
        assertEquals(demo.total_rec, demo.modelVideoListList.size());
    }
}
