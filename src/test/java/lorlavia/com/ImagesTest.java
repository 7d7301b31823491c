/*
 * Checks the image and gif sections against the Backend server's canned statuses: paging and
 * refresh of the latest grid, like order of the popular lists, category grids with sorting, and
 * the viewers' stepping, liking, downloading, opening and sharing. setUp moves external storage to
 * a real /sdcard folder with write permission granted, after Robo.setUp has set its own root, so
 * saved files land where tearDown can remove them. Helpers build viewer intents from server
 * statuses and pull ids out of adapter lists, which hold null rows while a page is loading.
 */
package lorlavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import lorlavia.com.BottomNavigationView.BottomNavigationViewNew;
import lorlavia.com.dpimagefragment.LatestDpImagesFragment;
import lorlavia.com.dpimagefragment.PopularDpImagesFragment;
import lorlavia.com.giffragment.LatestGifImagesFragment;
import lorlavia.com.model.GSTextStatus;
import lorlavia.com.support.SessionManager;

/** The DP Images and Gif sections: grids, categories with sorting, viewers. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    /** The viewers write to /sdcard, which is external storage on a device: here too. */
    private static final File SDCARD = new File("/sdcard");

    @Before
    public void setUp() {
        // Runs first; the storage root it sets is then replaced by /sdcard for this class.
        Robo.setUp();
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(SDCARD.getPath()));
        // Granted up front so that saves go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // listFiles returns null when the folder was never created, and delete on a non-empty
        // folder just returns false, so cleanup never throws.
        File[] files = new File(SDCARD, "Status/DP Images").listFiles();
        if (files != null) for (File f : files) f.delete();
        new File(SDCARD, "Status/DP Images").delete();
        new File(SDCARD, "Status").delete();
    }

    /**
     * Keeps only GSTextStatus rows and skips null loading rows and other row types, so size checks
     * count loaded items only.
     */
    static List<String> ids(List<?> rows) {
        List<String> ids = new ArrayList<>();
        for (Object o : rows) if (o instanceof GSTextStatus) ids.add(((GSTextStatus) o).getId());
        return ids;
    }

    /**
     * Drains the looper so that the pager's fragment transaction runs, then returns whichever
     * fragment fills the container, or null.
     */
    static Fragment section(MainActivity main, int page, int container) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void latestDpGridPagesOnAndRefreshes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LatestDpImagesFragment latest = (LatestDpImagesFragment) section(main, 1, R.id.fragmentdpimage);
        Robo.waitFor(() -> ids(latest.arrayListStatus).size() == 6);
        // The first page is the six newest ids, highest first.
        assertEquals(List.of("208", "207", "206", "205", "204", "203"), ids(latest.arrayListStatus));
        RecyclerView grid = main.findViewById(R.id.fragmentdpimage).findViewById(R.id.recycler_viewdpimages);
        grid.scrollBy(0, 5000);
        // The scroll past the end asks for page 2; eight items with a page size of 6 means that
        // page brought the last two.
        Robo.waitFor(() -> ids(latest.arrayListStatus).size() == 8);
        assertFalse(latest.arrayListStatus.contains(null));
        latest.onRefresh();
        // A refresh goes back to the first page of six.
        Robo.waitFor(() -> ids(latest.arrayListStatus).size() == 6);

        // A refresh while the next page is on its way shows the first page alone.
        grid.scrollBy(0, 5000);
        // page is already 2 right after the scroll, so the page 2 request is out before the
        // refresh below.
        assertEquals(2, latest.page);
        latest.onRefresh();
        // settle lets the late page 2 reply arrive; it must not be appended to the fresh first
        // page.
        Robo.settle();
        assertEquals(List.of("208", "207", "206", "205", "204", "203"), ids(latest.arrayListStatus));
        assertFalse(latest.arrayListStatus.contains(null));

        // Offline, a refresh empties the grid.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network, the refresh loads nothing and leaves the grid empty.
        latest.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void popularDpAndGifGridsListTheMostLikedFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        section(main, 1, R.id.fragmentdpimage);
        ((BottomNavigationViewNew) main.findViewById(R.id.navigationnavigationdpimage)).setSelectedItemId(R.id.navigation_popular_dpimage);
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom navigation swaps the fragment in the same container, so it is looked up again
        // after the switch.
        PopularDpImagesFragment popular = (PopularDpImagesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentdpimage);
        Robo.waitFor(() -> ids(popular.arrayListStatus).size() == 6);
        List<Integer> likes = new ArrayList<>();
        // The view field holds the like count; the loop checks that no count is smaller than the
        // one after it.
        for (Object o : popular.arrayListStatus) if (o instanceof GSTextStatus) likes.add(Integer.parseInt(((GSTextStatus) o).getView()));
        for (int i = 1; i < likes.size(); i++) assertTrue(likes.toString(), likes.get(i - 1) >= likes.get(i));

        LatestGifImagesFragment gifs = (LatestGifImagesFragment) section(main, 3, R.id.fragmentgifimage);
        Robo.waitFor(() -> ids(gifs.arrayListStatus).size() == 6);
        // Gif ids on this server start with 4 (408 down to 401), which tells a gif list from a DP
        // list.
        assertTrue(ids(gifs.arrayListStatus).get(0).startsWith("4"));
    }

    @Test
    public void categoryGridListsEachItemOnceSortsAndPagesInTheSortedOrder() {
        // A page size of 2 makes the four Nature items arrive over two pages.
        Backend.setSetting("limit", "2");
        Intent nature = new Intent().putExtra("catid", "22").putExtra("catname", "Nature");
        CategoryViewDPImagesStatus screen = Robolectric.buildActivity(CategoryViewDPImagesStatus.class, nature).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The user scrolls to the end until every page is in.
        Robo.waitFor(() -> {
            // One scroll asks for one page, so each poll scrolls again until page 2 is in and no
            // loading row is left.
            grid.scrollBy(0, 5000);
            return screen.page == 2 && !screen.arrayListStatus.contains(null);
        });
        // Category 22 holds the even ids from 202 to 208, newest first, each listed once.
        assertEquals(List.of("208", "206", "204", "202"), ids(screen.arrayListStatus));
        // Sorting by downloads restarts the list from page 1, and the same scroll loop then loads
        // both sorted pages.
        screen.findViewById(R.id.layoutSortByDownload).performClick();
        Robo.waitFor(() -> {
            grid.scrollBy(0, 5000);
            return screen.page == 2 && ids(screen.arrayListStatus).size() >= 4 && !screen.arrayListStatus.contains(null);
        });
        List<String> sorted = ids(screen.arrayListStatus);
        // The set check proves nothing was lost or added, the size check proves nothing repeats,
        // and the loop proves downloads never rise across the page boundary.
        assertEquals(java.util.Set.of("202", "204", "206", "208"), new java.util.HashSet<>(sorted));
        assertEquals(4, sorted.size());
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(Integer.parseInt(Backend.status(sorted.get(i - 1)).get("downloads")) >= Integer.parseInt(Backend.status(sorted.get(i)).get("downloads")));
        }
    }

    @Test
    public void dpViewerOpenedFromACategoryPagesOnInThatCategory() {
        Intent nature = new Intent().putExtra("catid", "22").putExtra("catname", "Nature");
        CategoryViewDPImagesStatus screen = Robolectric.buildActivity(CategoryViewDPImagesStatus.class, nature).setup().get();
        Robo.waitFor(() -> ids(screen.arrayListStatus).size() == 4);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        // The thumbnail tap passes the category id on, so the viewer can fetch more items from the
        // same category.
        assertEquals("22", shadowOf(screen).getNextStartedActivity().getStringExtra("categoryID"));

        Backend.setSetting("limit", "2");
        // With a page size of 2 and two items handed in, moving to the last one asks for page 2 of
        // category 22, which must append 204 and 202.
        SingleDPImagesView viewer = Robolectric.buildActivity(SingleDPImagesView.class,
                viewer(statuses("208", "206"), 0, 4).putExtra("categoryID", "22")).setup().get();
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        Robo.waitFor(() -> viewer.arrayListSMS.size() == 4);
        assertEquals(List.of("208", "206", "204", "202"), ids(viewer.arrayListSMS));
    }

    static ArrayList<GSTextStatus> statuses(String... ids) {
        // Image URL and like count come from the server's own data, and s_count is the 1-based
        // position.
        ArrayList<GSTextStatus> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            GSTextStatus s = new GSTextStatus();
            s.setId(ids[i]);
            s.setImgurl(Backend.status(ids[i]).get("imgurl"));
            s.setView(Backend.status(ids[i]).get("view"));
            s.setS_count(String.valueOf(i + 1));
            list.add(s);
        }
        return list;
    }

    static Intent viewer(ArrayList<GSTextStatus> list, int position, int total) {
        // Copies the grid's hand-off to the viewer: the list so far, the position, the total, page
        // 1, and a page size equal to the list length, so the next page the viewer asks for begins
        // right after the given items.
        return new Intent().putExtra("arraystatus", list).putExtra("position", position)
                .putExtra("total_rec", total).putExtra("page", 1).putExtra("limit", list.size());
    }

    @Test
    public void dpViewerStepsLikesDownloadsOpensAndShares() {
        SingleDPImagesView viewer = Robolectric.buildActivity(SingleDPImagesView.class,
                viewer(statuses("208", "207", "206"), 0, 3)).setup().get();
        View screen = viewer.getWindow().getDecorView();
        // Next and previous each move one item; txtpos shows the position counted from 1.
        viewer.findViewById(R.id.ibtnnext).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.txtpos)).getText().toString());
        viewer.findViewById(R.id.ibtnpriv).performClick();
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtpos)).getText().toString());

        int likes = Integer.parseInt(Backend.status("208").get("view"));
        // A first tap stores LIKED208 as 1 and shows the count plus one; a second tap stores 0
        // again.
        viewer.findViewById(R.id.ibtnlike).performClick();
        assertEquals(1, new SessionManager(viewer).getIntPreferences("LIKED208", 0));
        assertEquals((likes + 1) + " likes", ((TextView) screen.findViewById(R.id.txtlike)).getText().toString());
        viewer.findViewById(R.id.ibtnlike).performClick();
        assertEquals(0, new SessionManager(viewer).getIntPreferences("LIKED208", 0));

        File file = new File(SDCARD, "Status/DP Images/dp_208.png");
        // The file is saved as dp_<id>.png under Status/DP Images in external storage, and the
        // view button appears only once the file is written.
        viewer.findViewById(R.id.imgdownload).performClick();
        Robo.waitFor(() -> viewer.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);
        assertTrue(file.length() > 0);
        // Downloading only saves the file; opening it is left to the view button, whose intent
        // must grant read access to the file's URI.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.findViewById(R.id.imgdownloadview).performClick();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The share button targets the messaging app's package directly rather than going through
        // a chooser.
        viewer.findViewById(R.id.ibtnengwhatsup).performClick();
        assertEquals("com.whatsapp", shadowOf(viewer).getNextStartedActivity().getPackage());
    }

    @Test
    public void gifViewerSharesBeforeDownloadOnlyWhenAskedAndPagesOnInGifs() {
        SingleGifImagesView viewer = Robolectric.buildActivity(SingleGifImagesView.class,
                viewer(statuses("408", "407", "406", "405", "404", "403"), 0, 8)).setup().get();
        viewer.findViewById(R.id.ibtnengwhatsup).performClick();
        // For gifs, the share button downloads the file first and starts the share afterwards;
        // both steps run asynchronously, so each is awaited.
        Robo.waitFor(() -> new File(SDCARD, "Status/DP Images/gif_408.gif").exists());
        Robo.waitFor(() -> {
            // peek leaves the intent queued, so it is taken off afterwards and later checks see
            // only new intents.
            Intent next = shadowOf(viewer).peekNextStartedActivity();
            return next != null && "com.whatsapp".equals(next.getPackage());
        });
        shadowOf(viewer).getNextStartedActivity();
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 is gif 407; a plain download must save it without starting any activity.
        viewer.findViewById(R.id.imgdownload).performClick();
        Robo.waitFor(() -> new File(SDCARD, "Status/DP Images/gif_407.gif").exists() && viewer.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.findViewById(R.id.imgdownloadview).performClick();
        assertTrue((shadowOf(viewer).getNextStartedActivity().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(5);
        // Page 5 is the last of the six handed in; with a total of 8, the viewer fetches the next
        // page, which holds the remaining 402 and 401.
        Robo.waitFor(() -> viewer.arrayListSMS.size() == 8);
        assertEquals(List.of("402", "401"), ids(viewer.arrayListSMS.subList(6, 8)));
    }
}
