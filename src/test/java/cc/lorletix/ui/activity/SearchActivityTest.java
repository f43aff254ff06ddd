/*
 * Drives the search screen the way a user reaches it, through the main screen's search bar,
 * against a stub server that each test resets and logs in to. Each test opens the screen with
 * open(), types a word and presses the keyboard's search key through search(), then checks the
 * title, the paged result list, the hot keyword row and the saved history. The screen is a
 * two-page pager: page 0 holds the input, hot words and history, and page 1 holds the results.
 * History is checked both on screen and in the "history" preferences entry.
 */
package cc.lorletix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cc.lorletix.OnezSession;
import cc.lorletix.R;
import cc.lorletix.Session;
import cc.lorletix.Wait;
import cc.lorletix.domain.Question;
import com.example.librarythinktank.ui.view.NosrollViewPager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private SearchActivity a;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		Session.logIn("13800000001", "123456");
	}

	@Test
	public void searchShowsMatchingQuestionsInPagesAndOpensOne() {
		// Twenty-five matching questions need two pages: the first shows 20 rows, and the footer
		// loads the other 5.
		for (int i = 0; i < 25; i++) {
			StubServer.state().addQuestion("2", 1, "玻尿酸补水面膜怎么敷才有效？" + i, Collections.emptyList());
		}
		open();
		EditText input = a.findViewById(R.id.et_input);
		// Inserting this character is refused: the emoji toast appears and the input stays empty.
		input.getText().insert(0, "\uD83D\uDE00");
		assertEquals(string(R.string.emoji), ShadowToast.getTextOfLatestToast());
		assertEquals("", input.getText().toString());

		search("玻尿酸补水面膜怎么敷");
		// The 10-character word is cut in the title to its first 7 characters plus an ellipsis,
		// while the 2-character words in later tests appear whole.
		assertEquals("搜索\"玻尿酸补水面膜…\"", text(R.id.tv_title));
		assertEquals("玻尿酸补水面膜怎么敷", history());
		ListView list = a.findViewById(R.id.load_more_small_image_list_view);
		Wait.until(() -> rows(list).size() == 20);
		// Rows come newest first, so question 24, added last, heads the first page and question 0
		// ends the second.
		assertEquals("玻尿酸补水面膜怎么敷才有效？24", rows(list).get(0).getContent());
		Adapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick(); // the footer: 等待加载更多
		Wait.until(() -> rows(list).size() == 25);
		assertEquals("玻尿酸补水面膜怎么敷才有效？0", rows(list).get(24).getContent());

		// Item positions count the header views, so adding the header count makes this the third
		// question row, index 2 in rows().
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(QuestionInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(rows(list).get(2).getId(), info.getStringExtra("qid"));
	}

	@Test
	public void emptyInputToastsAndNoMatchShowsNoData() {
		open();
		EditText input = a.findViewById(R.id.et_input);
		input.setText("  ");
		// Input made only of spaces is rejected with a toast, the pager stays on page 0, and
		// nothing is written to history.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(string(R.string.search_input_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager().getCurrentItem());
		assertNull(history());

		search("火星");
		// A word with no match still moves to page 1 and is still saved to history, but the result
		// page shows the no-data text instead of rows.
		Wait.until(() -> OnezSession.find(pager().getChildAt(1), "暂无数据") != null);
		assertEquals("火星", history());
	}

	@Test
	public void hotKeywordsFromServerSearchOnTapAndHideOnFailure() {
		// A search count of 3 puts this word ahead of the stub's other hot words, as the expected
		// order below shows.
		StubServer.state().searchCounts.put("熬夜", 3);
		open();
		LinearLayout hot = a.findViewById(R.id.ll_hot);
		Wait.until(() -> hot.getChildCount() > 0);
		List<String> words = new ArrayList<>();
		for (int i = 0; i < hot.getChildCount(); i++) {
			words.add(((TextView) hot.getChildAt(i)).getText().toString());
		}
		// The row's first child is the label, so the keywords start at child 1.
		assertEquals(Arrays.asList("热门搜索：", "熬夜", "祛痘", "美白", "敏感肌", "防晒", "祛斑", "脱发"), words);

		hot.getChildAt(1).performClick();
		assertEquals("搜索\"熬夜\"", text(R.id.tv_title));
		ListView list = a.findViewById(R.id.load_more_small_image_list_view);
		Wait.until(() -> rows(list).size() == 1);
		assertEquals("101", rows(list).get(0).getId());

		// Making the hot-key request fail hides the hot-word block on the next open, while the
		// history block stays visible.
		StubServer.state().failing.add("soquestionhotkey");
		open();
		Wait.until(() -> a.findViewById(R.id.ll_hot_text).getVisibility() == View.GONE);
		assertTrue(a.findViewById(R.id.ll_history).isShown());
	}

	@Test
	public void historyListsSearchesSearchesAgainAndClears() {
		open();
		View clear = a.findViewById(R.id.ib_history_clear);
		// With no history yet, the empty-history view is shown.
		Wait.until(() -> a.findViewById(R.id.ll_data_null).isShown());
		// hidden while there is no history; a click that reaches it says so
		clear.performClick();
		assertEquals(string(R.string.search_history_clear_no_data), ShadowToast.getTextOfLatestToast());

		search("熬夜");
		a.findViewById(R.id.iv_back).performClick();
		search("祛痘");
		a.findViewById(R.id.iv_back).performClick();
		search("熬夜");
		a.findViewById(R.id.iv_back).performClick();
		// Repeating a search does not add a second row: the list keeps one entry per word, and the
		// word searched last comes first.
		assertEquals(Arrays.asList("熬夜", "祛痘"), historyRows());

		// Reopening the screen shows the same two rows, so the history outlives the activity.
		open();
		Wait.until(() -> historyRows().size() == 2);
		assertEquals(Arrays.asList("熬夜", "祛痘"), historyRows());
		ListView lv = a.findViewById(R.id.lv_history);
		// Position 1 is the second row; tapping it searches that word and moves to the result
		// page.
		lv.performItemClick(null, 1, 0);
		assertEquals("搜索\"祛痘\"", text(R.id.tv_title));
		assertEquals(1, pager().getCurrentItem());
		a.findViewById(R.id.iv_back).performClick();

		a.findViewById(R.id.ib_history_clear).performClick();
		assertEquals(string(R.string.search_history_clear), ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), historyRows());
		assertNull(history());
		// The empty view and the clear button change only after a short delay, so the check waits
		// 200 ms first.
		Wait.run(Duration.ofMillis(200));
		assertTrue(a.findViewById(R.id.ll_data_null).isShown());
		assertFalse(a.findViewById(R.id.ib_history_clear).isShown());
	}

	@Test
	public void backArrowAndCancelReturnToInputPageThenClose() {
		open();
		search("祛痘");
		// Back on the result page returns to the input page instead of closing the screen.
		pressBack();
		assertEquals(0, pager().getCurrentItem());
		assertFalse(a.isFinishing());
		// After the 500 ms wait, the input bar is back and the result page's back row is hidden.
		Wait.run(Duration.ofMillis(500));
		assertTrue(a.findViewById(R.id.ll_search).isShown());
		assertFalse(a.findViewById(R.id.rl_back).isShown());

		search("祛痘");
		a.findViewById(R.id.iv_back).performClick();
		assertEquals(0, pager().getCurrentItem());
		Wait.run(Duration.ofMillis(500));
		TextView cancel = a.findViewById(R.id.tv_search_cancel);
		// While the input holds text, this button shows the clear label. One click empties the
		// input and turns it into cancel, and a second click closes the screen.
		assertEquals(string(R.string.btn_clear), cancel.getText().toString());
		cancel.performClick();
		assertEquals("", text(R.id.et_input));
		assertEquals(string(R.string.btn_cancel), cancel.getText().toString());
		assertFalse(a.isFinishing());
		cancel.performClick();
		assertTrue(a.isFinishing());

		open();
		// On the input page, back closes the screen.
		pressBack();
		assertTrue(a.isFinishing());
	}

	/** Opens the screen as the user does: the feed's search bar in MainActivity (started as Splash starts it). */
	private void open() {
		// The search screen is started from the intent that the main screen's search bar click
		// produced. The wait lasts until the hot keywords have either loaded or been hidden, so
		// each test starts after that request has settled.
		MainActivity main = Session.main();
		main.findViewById(R.id.tv_search).performClick();
		a = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Wait.until(() -> ((LinearLayout) a.findViewById(R.id.ll_hot)).getChildCount() > 0
				|| a.findViewById(R.id.ll_hot_text).getVisibility() == View.GONE);
	}

	/** Types the word and presses the keyboard's search key. */
	private void search(String word) {
		EditText input = a.findViewById(R.id.et_input);
		input.setText(word);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search moves the pager to page 1 at once. The wait below is for the result page's
		// first child, its loading view, to be hidden.
		assertEquals(1, pager().getCurrentItem());
		View loading = ((ViewGroup) pager().getChildAt(1)).getChildAt(0);
		Wait.until(() -> loading.getVisibility() == View.GONE);
	}

	private void pressBack() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private NosrollViewPager pager() {
		return a.findViewById(R.id.nvp_content);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String string(int id) {
		return app.getString(id);
	}

	private String history() {
		// Returns null when nothing is saved, which the tests expect before any search and after
		// clearing.
		return app.getSharedPreferences("history", Context.MODE_PRIVATE).getString("history", null);
	}

	private List<String> historyRows() {
		Adapter adapter = ((ListView) a.findViewById(R.id.lv_history)).getAdapter();
		List<String> rows = new ArrayList<>();
		// A null adapter counts as no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}

	private static List<Question> rows(ListView list) {
		List<Question> rows = new ArrayList<>();
		// ListView wraps its adapter in a HeaderViewListAdapter only once header or footer views
		// exist, and before that no rows are reported. Unwrapping skips the header and the
		// load-more footer, so indices match the questions.
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				rows.add((Question) adapter.getItem(i));
			}
		}
		return rows;
	}
}
