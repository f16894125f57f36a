/*
 * Drives the on-demand tab from login through the category list, a category's albums, the filter
 * screen, search and an album's page, against a backend catalogue. The helpers read rows through
 * each list's adapter, so rows off screen count too; albums waits until a given number of titled
 * rows exist and returns their titles. openDemandTab and openCategory build the shared path to the
 * first category, tap scrolls a row into view and clicks it, loadMore and footer treat the
 * adapter's last row as the footer, and chooseTag scrolls to the filter block to tap a tag. Row
 * positions count the header rows above the items.
 */
package com.lanbetia.naner.demand;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.AlbumActivity;
import com.lanbetia.naner.activity.DemandActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.ScreenActivity2;
import com.lanbetia.naner.activity.SearchActivity;
import com.lanbetia.naner.fragment.album.AlbumDetailFragment;
import com.lanbetia.naner.view.ScrollBottomView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The on-demand tab against the Ximalaya SDK stand-in and its catalogue. */
public class DemandTest extends AppTest {

    @Test
    public void tabListsTheCategoriesAndOpensTheTappedOne() throws Exception {
        // The category list is a plain ListView with no header row, so position 1 is the second
        // category.
        MainActivity main = openDemandTab();
        ListView categories = main.findViewById(R.id.lv_demand_show);
        assertEquals(asList("有声书", "相声评书", "儿童", "音乐"), rows(categories, R.id.tv_demand_item_title));

        tap(categories, 1);
        DemandActivity demand = next(DemandActivity.class);
        assertEquals("相声评书", text(demand.findViewById(R.id.back_text)));
        // The category screen shows its name as the title and lists its 8 albums.
        assertEquals(asList("经典相声选", "隋唐演义评书", "说岳全传评书", "传统对口相声", "三侠五义评书", "开心小品集",
                "群口相声集", "戏曲小品"), albums(demand.findViewById(R.id.xListView), 8));
    }

    @Test
    public void categoryShowsAlbumsMostPlayedFirstAndLoadsMoreUntilTheLastPage() throws Exception {
        ListView list = openCategory().findViewById(R.id.xListView);
        List<String> page1 = albums(list, 20);
        // Position 1 is the first album, since XListView's header row is position 0.
        assertEquals(asList("西游记", "演　　播：主播老陈", "播放次数：982000", "订阅次数：15400"),
                texts(list.getAdapter().getView(1, null, list)));

        loadMore(list);
        List<String> all = albums(list, 31);
        // Loading more appends 11 albums and leaves the first page as it was.
        assertEquals(page1, all.subList(0, 20));
        assertEquals("胡同旧事", all.get(30));
        long before = Long.MAX_VALUE;
        for (int i = 1; i <= 31; i++) {
            // substring(5) drops the five characters of "播放次数：", leaving the number; positions 1
            // to 31 are the 31 albums.
            long plays = Long.parseLong(text(list.getAdapter().getView(i, null, list).findViewById(R.id.tv_play_count)).substring(5));
            assertTrue(plays <= before);
            before = plays;
        }
        // Once the last page is in, the footer shows no text.
        assertEquals("", footer(list));
    }

    @Test
    public void filterShowsOnlyTheAlbumsWithTheChosenTagsAndLoadMoreKeepsIt() throws Exception {
        openCategory().findViewById(R.id.check_btn).performClick();
        ScreenActivity2 screen = next(ScreenActivity2.class);
        ListView list = screen.findViewById(R.id.listView);
        albums(list, 20);
        assertEquals("有声书", text(screen.findViewById(R.id.tv_title)));
        // Position 2 is the filter block: header row, divider, then the block with each row's
        // label followed by its tags.
        assertEquals(asList("类型", "古典名著", "历史", "武侠", "悬疑", "状态", "完结", "连载"), texts(list.getAdapter().getView(2, null, list)));
        loadMore(list);
        albums(list, 31);

        chooseTag(list, "完结");
        List<String> finished = albums(list, 20);
        loadMore(list);
        // The 完结 filter gives 20 albums, then 4 more on the next page.
        List<String> all = albums(list, 24);
        assertEquals(finished, all.subList(0, 20));
        // The ongoing albums are left out of the filtered list.
        for (String ongoing : asList("三国志故事", "宋朝那些人物", "清宫旧事", "小五义", "江湖夜雨", "夜半敲门声", "胡同旧事")) {
            assertFalse(all.contains(ongoing));
        }

        chooseTag(list, "历史");
        // Choosing 历史 adds the child row 朝代 with its own tags.
        assertEquals(asList("类型", "古典名著", "历史", "武侠", "悬疑", "朝代", "三国", "宋朝", "明清", "状态", "完结", "连载"),
                texts(list.getAdapter().getView(2, null, list)));
        chooseTag(list, "三国");
        // With the child tag 三国 only two albums match.
        assertEquals(asList("三国演义", "赤壁之战"), albums(list, 2));

        // Positions 0 to 2 are header, divider and filter block, so 4 is the second album.
        tap(list, 4);
        assertEquals("赤壁之战", text(next(AlbumActivity.class).findViewById(R.id.tv_text_title)));
    }

    /** The string sent as metadata_attributes: one key:value pair a row, a chosen child tag in place of its parent. */
    @Test
    public void filterStringJoinsRowPairsTakesTheChildTagAndRefreshClearsIt() throws Exception {
        openCategory().findViewById(R.id.check_btn).performClick();
        ScreenActivity2 screen = next(ScreenActivity2.class);
        ListView list = screen.findViewById(R.id.listView);
        albums(list, 20);

        String[][] steps = {{"历史", "1:历史"}, {"完结", "1:历史;2:完结"}, {"三国", "11:三国;2:完结"},
                {"朝代", "1:历史;2:完结"}, {"类型", "2:完结"}, {"状态", ""}};
        for (String[] step : steps) {
            chooseTag(list, step[0]);
            // The tag is the assertion message, so a failure names the step.
            assertEquals(step[0], step[1], ReflectionHelpers.getField(screen, "check_text"));
        }

        chooseTag(list, "连载");
        // 连载 alone gives 7 albums, a count that the refresh below must change.
        assertEquals(7, albums(list, 7).size());
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 450},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // Drags down from y 300 to 600 in 50 ms steps, a pull that refreshes the list.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], 10, e[1], 0));
        }
        waitFor(() -> rows(list, R.id.tv_text_title).size() != 7);
        // The refresh clears the filter, so the list shows the first page of all albums and the
        // block loses the child row.
        assertEquals("", ReflectionHelpers.getField(screen, "check_text"));
        List<String> refreshed = albums(list, 20);
        assertEquals("西游记", refreshed.get(0));
        assertEquals(asList("类型", "古典名著", "历史", "武侠", "悬疑", "状态", "完结", "连载"), texts(list.getAdapter().getView(2, null, list)));
    }

    @Test
    public void searchShowsEachMatchOnceLoadsMoreAndEndsWithTheEndText() throws Exception {
        openCategory().findViewById(R.id.search_btn).performClick();
        SearchActivity search = next(SearchActivity.class);
        ListView list = search.findViewById(R.id.listView);
        EditText query = search.findViewById(R.id.et_search);

        query.setText("三国");
        // Typing alone brings the two matches, before the search button is tapped.
        albums(list, R.id.tv_title, 2);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> true);
        // Tapping search as well still shows each match once.
        assertEquals(asList("三国演义", "三国志故事"), albums(list, R.id.tv_title, 2));
        // When every match fits on one page, the footer shows the end text.
        assertEquals("到底了", footer(list));

        // 的 matches 21 albums: 20 on the first page and one on the next.
        query.setText("的");
        albums(list, R.id.tv_title, 20);
        loadMore(list);
        assertEquals("胡同旧事", albums(list, R.id.tv_title, 21).get(20));
        assertEquals("到底了", footer(list));

        query.setText("哈利波特");
        // No match leaves no titled rows and the end text.
        waitFor(() -> rows(list, R.id.tv_title).isEmpty());
        assertEquals("到底了", footer(list));
    }

    /** A query typed over before its answer arrives adds none of its albums. */
    @Test
    public void searchTypedQuicklyShowsOnlyTheLastQuerysMatches() throws Exception {
        openCategory().findViewById(R.id.search_btn).performClick();
        SearchActivity search = next(SearchActivity.class);
        EditText query = search.findViewById(R.id.et_search);
        query.setText("三");
        query.setText("三国");
        waitFor(() -> true);
        // "三" is replaced at once by "三国", and only the second query's two matches are listed.
        assertEquals(asList("三国演义", "三国志故事"), rows(search.findViewById(R.id.listView), R.id.tv_title));
    }

    @Test
    public void albumShowsHeaderTracksInOrderWithMoreAtTheBottomAndItsIntro() throws Exception {
        tap(openCategory().findViewById(R.id.xListView), 1);
        AlbumActivity album = next(AlbumActivity.class);
        // The title bar, the album's summary and the track count, read as one string.
        assertEquals("[专辑详情][西游记, 演　　播：主播老陈, 播放次数：982000, 订阅次数：15400][节目(24)]",
                "" + texts(album.findViewById(R.id.linear_title_bar)) + texts(album.findViewById(R.id.relate))
                        + texts(album.findViewById(R.id.tv_btn_program)));
        ListView tracks = album.findViewById(R.id.listView);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            expected.add("西游记 第" + i + "回");
        }
        // The first page holds 20 of the 24 tracks, in order.
        assertEquals(expected.subList(0, 20), albums(tracks, 20));

        final ScrollBottomView page = album.findViewById(R.id.scrollView);
        // Waits until the content is taller than the view, so scrolling can reach its bottom.
        waitFor(() -> page.getChildAt(0).getHeight() > page.getHeight());
        // Scrolling to the bottom of ScrollBottomView loads the last 4 tracks.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        assertEquals(expected, albums(tracks, 24));

        album.findViewById(R.id.rl_btn_detail).performClick();
        // The detail button moves the ViewPager to page 1, where AlbumDetailFragment shows the
        // intro.
        waitFor(() -> album.viewPager.getCurrentItem() == 1);
        for (Fragment tab : album.getSupportFragmentManager().getFragments()) {
            if (tab instanceof AlbumDetailFragment) {
                assertEquals(asList("唐僧师徒四人西天取经，一路降妖除魔的古典名著。"), texts(tab.getView()));
            }
        }
    }

    /** Every list has XListView's header row above it, and ScreenActivity2 two more rows (divider, filter). */
    @Test
    public void tappedRowOpensItsOwnAlbumOrTrackBelowTheHeaderRows() throws Exception {
        DemandActivity demand = openCategory();
        ListView list = demand.findViewById(R.id.xListView);
        // With the header row at position 0, position 20 is the 20th album.
        tap(list, 20);
        AlbumActivity album = next(AlbumActivity.class);
        assertEquals("剑客行", text(album.findViewById(R.id.tv_text_title)));
        ListView tracks = album.findViewById(R.id.listView);
        albums(tracks, 3);
        tap(tracks, 3);
        // Position 3 is the third track; tapping a track shows its title as a toast.
        assertEquals("剑客行 第3集", ShadowToast.getTextOfLatestToast());

        demand.findViewById(R.id.check_btn).performClick();
        ScreenActivity2 screen = next(ScreenActivity2.class);
        ListView screenList = screen.findViewById(R.id.listView);
        albums(screenList, 20);
        // The filter screen has three rows before its albums, so position 3 is the first album and
        // 22 the 20th.
        tap(screenList, 3);
        assertEquals("西游记", text(next(AlbumActivity.class).findViewById(R.id.tv_text_title)));
        tap(screenList, 22);
        assertEquals("剑客行", text(next(AlbumActivity.class).findViewById(R.id.tv_text_title)));

        demand.findViewById(R.id.search_btn).performClick();
        SearchActivity search = next(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("三国");
        ListView found = search.findViewById(R.id.listView);
        albums(found, R.id.tv_title, 2);
        // Position 2 of the search list is the second match.
        tap(found, 2);
        assertEquals("三国志故事", text(next(AlbumActivity.class).findViewById(R.id.tv_text_title)));
    }

    /** A tap on the filter block's row beside its tags opens no album. */
    @Test
    public void tapOnTheFilterRowOpensNothing() throws Exception {
        openCategory().findViewById(R.id.check_btn).performClick();
        ListView list = next(ScreenActivity2.class).findViewById(R.id.listView);
        albums(list, 20);
        tap(list, 2);
        // Takes each intent started since the helpers last took one; none may name an activity, so
        // the tap opened nothing.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    /** Launcher, login, main shell, on-demand tab once its categories are in. */
    private MainActivity openDemandTab() throws Exception {
        // account() sets up PHONE with a speaker, so login reaches the main shell.
        account();
        final MainActivity main = logIn(PHONE, "abc123");
        main.findViewById(R.id.rb_content_demand).performClick();
        // Checks for null first because the tab's list may not be inflated yet, then for its four
        // categories.
        waitFor(() -> main.findViewById(R.id.lv_demand_show) != null
                && ((ListView) main.findViewById(R.id.lv_demand_show)).getChildCount() == 4);
        return main;
    }

    /** The first category (有声书) with its first page of albums in. */
    private DemandActivity openCategory() throws Exception {
        // Position 0 of the category list is 有声书.
        tap(openDemandTab().findViewById(R.id.lv_demand_show), 0);
        DemandActivity demand = next(DemandActivity.class);
        albums(demand.findViewById(R.id.xListView), 20);
        return demand;
    }

    private static List<String> albums(ListView list, int count) throws Exception {
        return albums(list, R.id.tv_text_title, count);
    }

    /** Waits until the list holds count rows with a title view, and returns those titles. */
    private static List<String> albums(final ListView list, final int titleId, final int count) throws Exception {
        // Polls the adapter until the count matches, then reads the titles once more.
        waitFor(() -> rows(list, titleId).size() == count);
        return rows(list, titleId);
    }

    /** The texts of the titleId views of the list's rows, as its adapter makes them. */
    private static List<String> rows(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds each row anew; rows without a titleId view,
            // such as header, divider, filter block and footer, are skipped.
            View title = list.getAdapter().getView(i, null, list).findViewById(titleId);
            if (title != null) {
                titles.add(text(title));
            }
        }
        return titles;
    }

    /** Scrolls the row into view and taps it. */
    private static void tap(final ListView list, final int position) throws Exception {
        list.setSelection(position);
        // setSelection scrolls after layout, so the test waits until the row is visible before
        // clicking its child.
        waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        // getChildAt counts from the first visible row, so the position is offset by it.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Taps the footer's "加载更多". */
    private static void loadMore(ListView list) {
        // Fails unless the footer offers more, so a list already at its end can't pass as loaded.
        assertEquals("加载更多", footer(list));
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** The footer's text while it is shown. */
    private static String footer(ListView list) {
        // Joins all texts of the last row; it is "" when the footer shows no text.
        return String.join("", texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)));
    }

    /** Scrolls up to the filter block and taps the tag with that text. */
    private static void chooseTag(final ListView list, final String tag) throws Exception {
        // Scrolls to the top, where the filter block sits below the header and divider.
        list.setSelection(0);
        // waitForText returns the view showing the tag once it exists.
        waitForText(list, tag).performClick();
        waitFor(() -> true);
    }
}
