/*
 * Covers the video section of MainActivity and the screens it opens, using Backend data. These are
 * the latest and popular lists with paging and ad slots, the grid and landscape layout switch, the
 * first-run tip, categories and languages, CategoryViewVideoStatus sorting, and search with its
 * suggestions. The helpers are shared with VideoPlayTest. home() returns a MainActivity once its
 * first latest page has arrived. tab() switches the bottom navigation and returns the fragment
 * that is then hosted. names() reduces a list to its video rows, and tapRow() clicks the row
 * showing a given name.
 */
package lorlavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.getkeepsafe.taptargetview.TapTargetView;

import backend.Backend;
import lorlavia.com.BottomNavigationView.BottomNavigationViewNew;
import lorlavia.com.model.GSCategory;
import lorlavia.com.model.GSLanguage;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.API;
import lorlavia.com.utils.MyPrefrance;
import lorlavia.com.videofragment.CategoryFragment;
import lorlavia.com.videofragment.LatestFragment;
import lorlavia.com.videofragment.PopularFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Before
    public void setUp() {
        Robo.setUp();
    }

    /**
     * Waits until the latest fragment is attached and holds at least 6 entries, so callers can tap
     * rows and read the list right away.
     */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robo.waitFor(() -> latest(main) != null && latest(main).modelVideoListList.size() >= 6);
        return main;
    }

    static LatestFragment latest(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Returns null while R.id.fragment is empty or hosts another fragment. That lets home()
        // keep waiting instead of failing on a cast.
        return f instanceof LatestFragment ? (LatestFragment) f : null;
    }

    static Fragment tab(MainActivity main, int item) {
        ((BottomNavigationViewNew) main.findViewById(R.id.navigationnavigation)).setSelectedItemId(item);
        // The fragment transaction started by the navigation only completes once the main looper
        // runs, so the lookup below would otherwise still find the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static List<String> names(List<ModelVideoList> list) {
        List<String> names = new ArrayList<>();
        // Item type 9 marks a video row. Other types, such as the type-4 ad slot seen in the
        // search test, are left out, so the returned names count videos only.
        for (ModelVideoList v : list) if (v.getItemType() == 9) names.add(v.getName());
        return names;
    }

    /** Taps the row of the list that shows this video, after the list's own short delay. */
    static void tapRow(RecyclerView list, List<ModelVideoList> rows, String name) {
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).getName())) {
                // findViewHolderForAdapterPosition returns null for rows that are not laid out.
                // Scrolling there and idling first makes sure the holder exists.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void latestPagesOnAtTheEndAndStopsWhenAllAreListed() {
        MainActivity main = home();
        LatestFragment latest = latest(main);
        // The first page holds six videos plus at least one type-4 entry placed among them.
        assertEquals(6, names(latest.modelVideoListList).size());
        assertTrue(latest.modelVideoListList.stream().anyMatch(v -> v.getItemType() == 4));
        RecyclerView list = main.findViewById(R.id.latest_recycler_view);
        // Scrolling far past the end reaches the last row and loads page 2.
        list.smoothScrollBy(0, 100000);
        Robo.waitFor(() -> latest.page == 2);
        assertEquals(latest.total_rec, names(latest.modelVideoListList).size());
        // After page 2 every video is listed, since total_rec is no more than limit * page. No
        // third request is due.
        assertFalse(latest.total_rec > latest.limit * latest.page);
    }

    @Test
    public void firstRunShowsTheLayoutTipUntilItIsDismissedThenThePointer() {
        // The first-run flag makes MainActivity add a TapTargetView to the window's decor view.
        // The loop looks for it among the decor's direct children.
        MyPrefrance.Instance().setFirstTimeTap(true);
        MainActivity main = home();
        android.view.ViewGroup decor = (android.view.ViewGroup) main.getWindow().getDecorView();
        TapTargetView tip = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) tip = (TapTargetView) decor.getChildAt(i);
        }
        assertNotNull(tip);
        tip.dismiss(true);
        // Dismissing the tip clears the flag, and within a second the pointer image is shown in
        // its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MyPrefrance.Instance().isFirstTimeTap());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgPointer).getVisibility());
    }

    @Test
    public void layoutButtonSwitchesBetweenGridAndLandscapeList() {
        MainActivity main = home();
        // The grid is the default, and the landscape flag in MyPrefrance starts false.
        assertFalse(MyPrefrance.Instance().isLandscapeIcon());
        RecyclerView list = main.findViewById(R.id.latest_recycler_view);
        assertTrue(list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        // The layout button flips the stored flag, swaps the RecyclerView's layout manager and
        // reloads the list, which is why the test waits for six entries again.
        main.findViewById(R.id.changeLayout).performClick();
        Robo.waitFor(() -> latest(main).modelVideoListList.size() >= 6);
        assertTrue(MyPrefrance.Instance().isLandscapeIcon());
        assertFalse(list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
    }

    @Test
    public void tappedVideoOpensTheFeedOrTheDetailScreenAndLinksOpenTheirUrl() {
        MainActivity main = home();
        LatestFragment latest = latest(main);
        RecyclerView list = main.findViewById(R.id.latest_recycler_view);
        // In grid mode a tap opens the full-screen feed. It is given the whole list, the tapped
        // row's position in it and the video's id, so the position picks out "Love_Song" again.
        tapRow(list, latest.modelVideoListList, "Love_Song");
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("104", feed.getStringExtra("extra_video_id"));
        List<ModelVideoList> videos = (List<ModelVideoList>) feed.getSerializableExtra("array");
        assertEquals("Love_Song", videos.get(feed.getIntExtra("position", -1)).getName());

        int clicks = Integer.parseInt(Backend.status("108").get("downloads"));
        // Entry 108 is a link. Tapping it opens its URL, and the click is counted on the server in
        // its downloads field.
        tapRow(list, latest.modelVideoListList, "Watch_More_Status");
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("http://link.example/watch/108"), link.getData());
        Robo.waitFor(() -> Integer.parseInt(Backend.status("108").get("downloads")) >= clicks + 1);

        // In landscape mode the same tap opens VideoViewActivity with just the single tapped video
        // instead of the feed.
        MyPrefrance.Instance().setLandscapeIcon(true);
        tapRow(list, latest.modelVideoListList, "Love_Song");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Love_Song", ((ModelVideoList) detail.getSerializableExtra("array")).getName());
    }

    @Test
    public void popularListsTheMostViewedFirst() {
        MainActivity main = home();
        PopularFragment popular = (PopularFragment) tab(main, R.id.navigation_popular);
        Robo.waitFor(() -> names(popular.modelVideoListList).size() == 6);
        List<ModelVideoList> videos = popular.modelVideoListList;
        for (int i = 1; i < videos.size(); i++) {
            // Only pairs of adjacent video rows are compared, so an ad slot between two videos
            // does not break the descending view order.
            if (videos.get(i).getItemType() != 9 || videos.get(i - 1).getItemType() != 9) continue;
            assertTrue(Integer.parseInt(videos.get(i - 1).getView()) >= Integer.parseInt(videos.get(i).getView()));
        }
    }

    @Test
    public void categoriesAndLanguagesOpenTheirVideosAndRefreshKeepsOneLanguageRow() {
        MainActivity main = home();
        CategoryFragment categories = (CategoryFragment) tab(main, R.id.navigation_catgory);
        Robo.waitFor(() -> categories.gsCategories.size() == 3 && categories.gsLanguage.size() == 2);
        // After a refresh the language list must still hold two real entries. The wait goes to at
        // least 2 with no null, and the exact check then fails if the refresh appended them again.
        categories.onRefresh();
        Robo.waitFor(() -> categories.gsCategories.size() == 3);
        Robo.waitFor(() -> categories.gsLanguage.size() >= 2 && !categories.gsLanguage.contains(null));
        assertEquals(2, categories.gsLanguage.size());

        RecyclerView languages = main.findViewById(R.id.category_recycler_view_language);
        // Position 1 of the language row opens its list with langid "2", and position 1 of the
        // category grid opens the "Sad" category.
        languages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.FLlangclick).performClick();
        Intent english = shadowOf(main).getNextStartedActivity();
        assertEquals("2", english.getStringExtra("langid"));
        RecyclerView grid = main.findViewById(R.id.category_recycler_view_portrait);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.LLcatclick).performClick();
        Intent sad = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryViewVideoStatus.class.getName(), sad.getComponent().getClassName());
        assertEquals("Sad", sad.getStringExtra("catname"));

        CategoryViewVideoStatus list = Robolectric.buildActivity(CategoryViewVideoStatus.class, sad).setup().get();
        Robo.waitFor(() -> names(list.modelVideoListList).size() == 2);
        // The Sad category lists its two videos, "Miss_You" then "Sad_Rain".
        assertEquals(List.of("Miss_You", "Sad_Rain"), names(list.modelVideoListList));
    }

    @Test
    public void categoryListSortsByDateAndDownloadsAndHandsTheVideoIdToTheFeed() {
        Intent love = new Intent().putExtra("catid", "1").putExtra("catname", "Love");
        CategoryViewVideoStatus screen = Robolectric.buildActivity(CategoryViewVideoStatus.class, love).setup().get();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 4);
        // The default order is newest first. The first sort tap puts "Good_Morning_Love" first,
        // and the second returns to the default. Sorting by downloads moves "Watch_More_Status" to
        // the last place, index 3.
        assertEquals(List.of("Watch_More_Status", "Sunset_Love", "Love_Song", "Good_Morning_Love"), names(screen.modelVideoListList));
        screen.findViewById(R.id.layoutSortByNewAndOld).performClick();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 4 && names(screen.modelVideoListList).get(0).equals("Good_Morning_Love"));
        screen.findViewById(R.id.layoutSortByNewAndOld).performClick();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 4 && names(screen.modelVideoListList).get(0).equals("Watch_More_Status"));
        screen.findViewById(R.id.layoutSortByDownload).performClick();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 4 && names(screen.modelVideoListList).get(3).equals("Watch_More_Status"));

        RecyclerView list = screen.findViewById(R.id.latest_recycler_view);
        tapRow(list, screen.modelVideoListList, "Love_Song");
        Intent feed = shadowOf(screen).getNextStartedActivity();
        assertEquals("104", feed.getStringExtra("extra_video_id"));
        // A feed opened from a category also receives the category id as CATID, next to the tapped
        // video's id.
        assertEquals("1", feed.getStringExtra("CATID"));
    }

    @Test
    public void sortedCategoryListKeepsItsOrderOnTheNextPageAndWhenTheLayoutIsSwitched() {
        // Two videos per page. The sorted order must hold across a page boundary, with page 2
        // continuing after page 1 rather than restarting.
        Backend.setSetting("limit", "2");
        CategoryViewVideoStatus screen = Robolectric.buildActivity(CategoryViewVideoStatus.class,
                new Intent().putExtra("catid", "1").putExtra("catname", "Love")).setup().get();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 2);
        screen.findViewById(R.id.layoutSortByNewAndOld).performClick();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 2 && names(screen.modelVideoListList).get(0).equals("Good_Morning_Love"));
        List<String> sorted = List.of("Good_Morning_Love", "Love_Song", "Sunset_Love", "Watch_More_Status");
        ((RecyclerView) screen.findViewById(R.id.latest_recycler_view)).smoothScrollBy(0, 100000);
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 4);
        assertEquals(sorted, names(screen.modelVideoListList));

        // Switching the layout reloads from page 1, so two rows remain. The sort survives, and
        // page 2 again extends the same order.
        screen.findViewById(R.id.changeLayout).performClick();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 2);
        ((RecyclerView) screen.findViewById(R.id.latest_recycler_view)).smoothScrollBy(0, 100000);
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 4);
        assertEquals(sorted, names(screen.modelVideoListList));
    }

    @Test
    public void videoListsSwitchLayoutBeforeTheirFirstAnswerAndPageOnAfterAnOfflineScroll() {
        Backend.setSetting("limit", "2");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Starting offline checks that switching the layout before any list has answered, on both
        // the popular tab and a category screen, does not stop the lists from loading later.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.navigation_popular);
        main.findViewById(R.id.changeLayout).performClick();
        CategoryViewVideoStatus screen = Robolectric.buildActivity(CategoryViewVideoStatus.class,
                new Intent().putExtra("catid", "1").putExtra("catname", "Love")).setup().get();
        screen.findViewById(R.id.changeLayout).performClick();

        shadowOf(cm).setActiveNetworkInfo(online);
        screen.findViewById(R.id.changeLayout).performClick();
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 2);
        RecyclerView list = screen.findViewById(R.id.latest_recycler_view);
        // A scroll to the end while offline must not use up page 2. Once the network is back, the
        // next scroll still loads it and brings the list to four.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(cm).setActiveNetworkInfo(online);
        list.smoothScrollBy(0, 100000);
        Robo.waitFor(() -> names(screen.modelVideoListList).size() == 4);
    }

    @Test
    public void searchResultsHoldAnAdSlotAfterFiveVideos() {
        SearchViewActivity search = Robolectric.buildActivity(SearchViewActivity.class, new Intent().putExtra("searchtext", "e")).setup().get();
        Robo.waitFor(() -> names(search.modelVideoListList).size() == 6);
        // Search results put an ad slot after the fifth video: index 5 has type 4, and the sixth
        // video follows it.
        assertEquals(4, search.modelVideoListList.get(5).getItemType());
    }

    @Test
    public void feedOpenedFromSearchResultsPagesOnThroughTheSearch() {
        Backend.setSetting("limit", "2");
        SearchViewActivity search = Robolectric.buildActivity(SearchViewActivity.class, new Intent().putExtra("searchtext", "love")).setup().get();
        Robo.waitFor(() -> names(search.modelVideoListList).size() == 2);
        tapRow(search.findViewById(R.id.latest_recycler_view), search.modelVideoListList, "Sunset_Love");
        FullScreenVideoActivity feed = Robolectric.buildActivity(FullScreenVideoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ((RecyclerView) feed.findViewById(R.id.recyclerVideos)).smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robo.waitFor(() -> feed.arrFullScreenVideoList.size() == 4);
        List<String> listed = new ArrayList<>();
        for (ModelVideoList v : feed.arrFullScreenVideoList) listed.add(v.getName());
        assertEquals(List.of("Sunset_Love", "Miss_You", "Love_Song", "Good_Morning_Love"), listed);
    }

    @Test
    public void searchSuggestsPagesOfTheTypedQueryAndOpensItsResults() {
        MainActivity main = home();
        Backend.setSetting("limit", "2");
        ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        InputTypeActivity input = Robolectric.buildActivity(InputTypeActivity.class, open).setup().get();
        EditText field = input.findViewById(R.id.et_search);
        field.setText("love");
        // With a limit of 2, reaching page 2 leaves two names in API.mStrings. The check allows
        // only names containing "Love", or "Miss_You".
        Robo.waitFor(() -> input.page == 2);
        assertEquals(2, API.mStrings.size());
        for (String name : API.mStrings) {
            assertTrue(name, name.contains("Love") || name.equals("Miss_You"));
        }
        // The IME search action starts the results screen and passes the typed text on as
        // "searchtext".
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(input).getNextStartedActivity();
        assertEquals("love", results.getStringExtra("searchtext"));

        Backend.setSetting("limit", "6");
        SearchViewActivity search = Robolectric.buildActivity(SearchViewActivity.class, results).setup().get();
        Robo.waitFor(() -> names(search.modelVideoListList).size() == 4);
        RecyclerView list = search.findViewById(R.id.latest_recycler_view);
        tapRow(list, search.modelVideoListList, "Sunset_Love");
        assertEquals("107", shadowOf(search).getNextStartedActivity().getStringExtra("extra_video_id"));

        // A query with no matches shows the "No record found" toast instead of suggestions.
        field.setText("nothing like this");
        Robo.waitFor(() -> "No record found modified your search criteria".equals(ShadowToast.getTextOfLatestToast()));
    }
}
