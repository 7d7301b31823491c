/*
 * Covers the Text section against the Backend data: the latest and popular lists of the text tab
 * inside MainActivity, the category grid with its day-stamped cache, CategoryViewTextStatus with
 * its sorting and failure handling, and the SingleTextStatusView pager. Each test starts from
 * Robo.setUp() in setUp, then changes Backend settings such as "limit" to shape pages or make
 * requests fail. Results that arrive off the main thread are awaited with Robo.waitFor, and the
 * assertions read the screens' public lists (arrayListStatus, arrayListSMS) directly.
 */
package lorlavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import lorlavia.com.BottomNavigationView.BottomNavigationViewNew;
import lorlavia.com.model.GSCategory;
import lorlavia.com.model.GSTextStatus;
import lorlavia.com.support.Preferance;
import lorlavia.com.support.SessionManager;
import lorlavia.com.textfragment.LatestTextFragment;
import lorlavia.com.textfragment.PopularTextFragment;
import lorlavia.com.videofragment.CategoryFragment;

/** The Text section: latest and popular lists, categories with sorting, the detail pager. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {
    @Before
    public void setUp() {
        Robo.setUp();
    }

    /**
     * Shared with the other tests in this class. It builds a fresh MainActivity and switches it to
     * the text section, whose fragments are then hosted in R.id.fragmenttext.
     */
    static MainActivity textTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImagesTest.section(main, 2, R.id.fragmenttext);
        return main;
    }

    @Test
    public void latestTextsPageOnAndGoToPageMarksTheCurrentPage() {
        MainActivity main = textTab();
        LatestTextFragment latest = (LatestTextFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmenttext);
        View list = main.findViewById(R.id.fragmenttext);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The scroll sits inside the condition, so every check pushes the list to its end again,
        // and the page-2 request fires once the first page is bound. A null entry is the loading
        // row; the condition waits until it has gone, which leaves 8 real texts.
        Robo.waitFor(() -> {
            rows.scrollBy(0, 5000);
            return latest.page == 2 && ImagesTest.ids(latest.arrayListStatus).size() == 8 && !latest.arrayListStatus.contains(null);
        });
        // s_count holds the 1-based position in the list. Item 0 reads "1" here, and in the pager
        // test item 7 reads "8".
        assertEquals("1", ((GSTextStatus) latest.arrayListStatus.get(0)).getS_count());
        assertEquals("Happiness is homemade.", ((GSTextStatus) latest.arrayListStatus.get(0)).getTextstatus());
        // The fab opens a page picker. With 8 texts at 6 per page it lists 2 pages, and position 1
        // is checked because page 2 was the last one loaded.
        list.findViewById(R.id.fab).performClick();
        AlertDialog pages = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, pages.getListView().getCount());
        assertEquals(1, pages.getListView().getCheckedItemPosition());
        // Picking page 2 replaces the list with that page alone instead of appending it, so only
        // its two rows remain, 302 then 301.
        pages.getListView().performItemClick(null, 1, 1);
        Robo.waitFor(() -> ImagesTest.ids(latest.arrayListStatus).equals(List.of("302", "301")));
    }

    @Test
    public void popularTextsListTheMostLikedFirst() {
        MainActivity main = textTab();
        ((BottomNavigationViewNew) main.findViewById(R.id.navigationnavigationtext)).setSelectedItemId(R.id.navigation_popular_text);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopularTextFragment popular = (PopularTextFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmenttext);
        Robo.waitFor(() -> ImagesTest.ids(popular.arrayListStatus).size() >= 6 && !popular.arrayListStatus.contains(null));
        // Starting at Integer.MAX_VALUE lets the first row always pass. Each later like count,
        // read through getView, must not exceed the one before it.
        int last = Integer.MAX_VALUE;
        for (Object o : popular.arrayListStatus) {
            int likes = Integer.parseInt(((GSTextStatus) o).getView());
            assertTrue(likes <= last);
            last = likes;
        }
    }

    @Test
    public void textCategoriesComeFromTheDaysCacheAndFromTheServerOnANewDay() {
        Context context = RuntimeEnvironment.getApplication();
        GSCategory cached = new GSCategory();
        cached.setCategory_id("99");
        cached.setCategory_name("Cached");
        cached.setCategory_image("http://media.example/media/category_11.png");
        // One cached category stamped with today's date in dd/MM/yyyy form counts as fresh. The
        // tab should then show it without asking the server.
        Preferance.saveTextCategoryList(context, new ArrayList<>(List.of(cached)));
        Preferance.saveCurrentDate(context, new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()));
        MainActivity main = textTab();
        BottomNavigationViewNew navigation = main.findViewById(R.id.navigationnavigationtext);
        navigation.setSelectedItemId(R.id.navigation_catgory_text);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View categories = main.findViewById(R.id.fragmenttext);
        // Robo.text ends each text with a newline, so a single row reads "Cached\n".
        assertEquals("Cached\n", Robo.text(categories.findViewById(R.id.category_recycler_view_portrait)));
        ((CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmenttext)).onRefresh();
        Robo.waitFor(() -> Robo.text(categories.findViewById(R.id.category_recycler_view_portrait)).equals("Love\nFriendship\n"));

        // An old date makes the cache stale. Leaving the tab and coming back makes the category
        // fragment load again and compare the date.
        Preferance.saveCurrentDate(context, "01/01/2000");
        navigation.setSelectedItemId(R.id.navigation_latest_text);
        navigation.setSelectedItemId(R.id.navigation_catgory_text);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robo.waitFor(() -> Robo.text(main.findViewById(R.id.fragmenttext)).equals("Love\nFriendship\n"));
        // The server answer is written back to the cache, so the cache now holds the two server
        // categories instead of the single cached one.
        assertEquals(2, Preferance.listText(context).size());
    }

    @Test
    public void categoryTextsSortNewToOldAndOldToNew() {
        Intent love = new Intent().putExtra("catid", "11").putExtra("catname", "Love");
        CategoryViewTextStatus screen = Robolectric.buildActivity(CategoryViewTextStatus.class, love).setup().get();
        Robo.waitFor(() -> ImagesTest.ids(screen.arrayListStatus).size() == 4);
        // The default order is newest first, which for these ids is descending.
        assertEquals(List.of("307", "305", "303", "301"), ImagesTest.ids(screen.arrayListStatus));
        // Each tap on the sort layout flips the order and reloads. Two taps return to "New to
        // Old".
        screen.findViewById(R.id.layoutSortByNewAndOld).performClick();
        Robo.waitFor(() -> ImagesTest.ids(screen.arrayListStatus).equals(List.of("301", "303", "305", "307")));
        screen.findViewById(R.id.layoutSortByNewAndOld).performClick();
        Robo.waitFor(() -> ImagesTest.ids(screen.arrayListStatus).equals(List.of("307", "305", "303", "301")));
        assertEquals("New to Old", ((TextView) screen.findViewById(R.id.txtSortNewAndOld)).getText().toString());
    }

    @Test
    public void categoryTextsDropTheLoadingRowWhenAPageFailsAndEmptyOnARefreshOffline() throws Exception {
        // A limit of 2 makes the first page hold exactly two texts, so the next scroll asks for a
        // second page.
        Backend.setSetting("limit", "2");
        Intent love = new Intent().putExtra("catid", "11").putExtra("catname", "Love");
        ActivityController<CategoryViewTextStatus> controller = Robolectric.buildActivity(CategoryViewTextStatus.class, love).create();
        CategoryViewTextStatus screen = controller.get();
        // The server fails every list request after the first page.
        screen.statusAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (ImagesTest.ids(screen.arrayListStatus).size() == 2) Backend.setSetting("limit", "none");
            }
        });
        controller.start().resume().visible();
        Robo.waitFor(() -> ImagesTest.ids(screen.arrayListStatus).size() == 2);
        // Robo.settle lets the failed page-2 request finish, so the assertions below see its
        // outcome rather than a request still in flight.
        Robo.settle();
        assertEquals(List.of("307", "305"), ImagesTest.ids(screen.arrayListStatus));
        // When the page fails, the loading row (a null entry) is removed again and the two loaded
        // texts stay.
        assertFalse(screen.arrayListStatus.contains(null));

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. onRefresh then clears the list instead of
        // showing stale rows, so the RecyclerView has no children.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.onRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void detailPagerStepsLikesSharesCopiesAndPagesOn() throws Exception {
        MainActivity main = textTab();
        LatestTextFragment latest = (LatestTextFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmenttext);
        // Six is one page at the default limit. The pager below starts from these rows plus a
        // total of 8.
        Robo.waitFor(() -> ImagesTest.ids(latest.arrayListStatus).size() == 6);
        RecyclerView list = main.findViewById(R.id.fragmenttext).findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llClick).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SingleTextStatusView detail = Robolectric.buildActivity(SingleTextStatusView.class, open).setup().get();
        assertEquals("1", ((TextView) detail.findViewById(R.id.txtpos)).getText().toString());
        // txttotal shows the server's total of 8, not the 6 rows loaded so far. That gap is what
        // lets the pager ask for page 2 later.
        assertEquals("8", ((TextView) detail.findViewById(R.id.txttotal)).getText().toString());
        detail.findViewById(R.id.ibtnnext).performClick();
        assertEquals("2", ((TextView) detail.findViewById(R.id.txtpos)).getText().toString());
        String text = detail.arrayListSMS.get(1).getTextstatus();
        String id = detail.arrayListSMS.get(1).getId();

        detail.findViewById(R.id.ibtnlike).performClick();
        // A like is stored per text in SessionManager under "LIKED" plus the id, with value 1.
        assertEquals(1, new SessionManager(detail).getIntPreferences("LIKED" + id, 0));

        // The five buttons below (chooser, WhatsApp, Messenger, Hike, copy) each add one share on
        // the server. That is why the wait at the end expects shares + 5, including the copy.
        int shares = Integer.parseInt(Backend.status(id).get("share"));
        detail.findViewById(R.id.ibtnengigernalshare).performClick();
        // The generic share goes through a chooser, so the real intent is read from the chooser's
        // EXTRA_INTENT.
        Intent any = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, any.getStringExtra(Intent.EXTRA_TEXT));
        detail.findViewById(R.id.ibtnengwhatsup).performClick();
        assertEquals("com.whatsapp", shadowOf(detail).getNextStartedActivity().getPackage());
        detail.findViewById(R.id.ibtnengimessanger).performClick();
        assertEquals("com.facebook.orca", shadowOf(detail).getNextStartedActivity().getPackage());
        detail.findViewById(R.id.ibthike).performClick();
        assertEquals("com.bsb.hike", shadowOf(detail).getNextStartedActivity().getPackage());
        detail.findViewById(R.id.ibtnengcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The share counts are posted asynchronously, so the test waits rather than reading the
        // count at once.
        Robo.waitFor(() -> Integer.parseInt(Backend.status(id).get("share")) >= shares + 5);

        // A page that fails is asked for again the next time the last item is reached.
        Backend.setSetting("limit", "none");
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(5);
        Robo.settle();
        // After the limit is restored, moving back to 4 and forward to 5 reaches the last item
        // again. That second arrival asks for the failed page once more and fills the pager to 8.
        Backend.setSetting("limit", "6");
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(4);
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(5);
        Robo.waitFor(() -> detail.arrayListSMS.size() == 8);
        assertEquals("301", detail.arrayListSMS.get(7).getId());
        // The appended page continues the numbering: the eighth text, id 301, gets s_count "8".
        assertEquals("8", detail.arrayListSMS.get(7).getS_count());
    }
}
