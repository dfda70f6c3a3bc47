/*
 * Mock-test flow tests: start sets the subject and chapter choices in preferences, opens the test
 * list, taps a row and goes through its instructions to reach the test screen. The tests then pick
 * options, move between questions, submit, and check the report's counts, score and per-section
 * rows as well as the solutions screen's markings. An option's state is read from the drawable its
 * row background was created from, through colours. Waits go through Screens.until because lists
 * fill only after server replies.
 */
package com.bravolix.co;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TakeTestTest {

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    /** A logged-in user on the test list of chapter Basics (201) of the FREE subject General Studies (101),
     *  Telangana / Group II / English; taps the test at the given row and starts it from its instructions. */
    private static Taketestactivity start(String name, int row) {
        String[] user = Screens.registered(name, "secret1");
        Screens.login(user[0], "secret1");
        // The test list screen is opened with these preferences already set, so it can load
        // straight away.
        RuntimeEnvironment.getApplication().getSharedPreferences("gmart", 0).edit()
                .putString("MSTATEID", "1").putString("MCOURSEID", "11").putString("MLANGID", "1")
                .putString("MSUBJECTID", "101").putString("MSUBJECTNAME", "General Studies")
                .putString("MCHAPTERID", "201").putString("MCHAPTERNAME", "Basics").commit();
        Mocktest3 tests = Screens.open(Mocktest3.class);
        ListView list = tests.findViewById(R.id.testslist);
        // The adapter appears only after the server replies, so the wait needs more than row
        // entries before the tap.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // A real row view is passed so that a click listener reading from the view has one to
        // read.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Mocktestinsttructionsactivity instructions = Screens.next(tests, Mocktestinsttructionsactivity.class);
        // Waiting for the question count makes sure the instructions have loaded before the start
        // button is pressed.
        Screens.until(() -> !Screens.text(instructions, R.id.txtqutiocount).isEmpty());
        Screens.click(instructions, R.id.btnarrow);
        return Screens.next(instructions, Taketestactivity.class);
    }

    private static View row(Activity a, int id, int index) {
        RecyclerView list = a.findViewById(id);
        // Rows exist only once laid out, so index counts among the laid-out children.
        Screens.until(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /** Per option row, from its background: "selected" while taking the test; "right", "chosen" (a wrong choice) in the solutions; else "plain". */
    private static List<String> colours(Activity a) {
        RecyclerView list = a.findViewById(R.id.lst_items);
        // Every question in these tests has four options, so four rows means the question has
        // finished laying out.
        Screens.until(() -> list.getChildCount() == 4);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // getCreatedFromResId gives the drawable resource the background was inflated from;
            // any drawable not listed counts as plain.
            int res = Shadows.shadowOf(list.getChildAt(i).getBackground()).getCreatedFromResId();
            out.add(res == R.drawable.optionscorrectanswer_background ? "right"
                    : res == R.drawable.optionsincorrectanswer_background ? "chosen"
                    : res == R.drawable.optionschanged_background ? "selected" : "plain");
        }
        return out;
    }

    /** The texts of a row of the report's sections, scrolled into view. */
    private static String section(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // A holder exists only after the row has been laid out following the scroll.
        Screens.until(() -> list.findViewHolderForAdapterPosition(i) != null);
        return String.join(" ", Screens.texts(list.findViewHolderForAdapterPosition(i).itemView));
    }

    private static Mocktestoverallreport report(Activity from) {
        Mocktestoverallreport report = Screens.next(from, Mocktestoverallreport.class);
        // The correct count appears only after the report has loaded.
        Screens.until(() -> !Screens.text(report, R.id.txtcorrectcount).isEmpty());
        return report;
    }

    @Test
    public void takeTheTestSubmitItThenReadTheReportAndTheSolutions() {
        Taketestactivity take = start("taker", 0); // Test 1: Arithmetic Q1 (B), Q2 (C); Reasoning Q3 (C), Q4 (C)
        assertEquals("General Studies Test 1", Screens.text(take, R.id.textsubmenuname));
        assertEquals("Q.1 of 4", Screens.text(take, R.id.textqueno));
        assertEquals("What is 12 + 15?", Screens.text(take, R.id.textqutationname));
        row(take, R.id.lst_items, 0).performClick();
        // Clear undoes the first pick, so only the next pick counts as the answer to Q1.
        Screens.click(take, R.id.btnclear);
        row(take, R.id.lst_items, 1).performClick();                 // Q1 right
        assertEquals(List.of("plain", "selected", "plain", "plain"), colours(take));
        Screens.click(take, R.id.btnnext);
        row(take, R.id.lst_items, 0).performClick();                 // Q2 wrong, marked for review
        Screens.click(take, R.id.btnreview);
        // Two previous steps land back on Q1, where the choice made earlier must still be
        // highlighted.
        Screens.click(take, R.id.btnprevious);
        Screens.click(take, R.id.btnprevious);
        assertEquals("Q.1 of 4", Screens.text(take, R.id.textqueno));
        assertEquals(List.of("plain", "selected", "plain", "plain"), colours(take));
        // A section row's label shows the section name and its question count.
        assertEquals("Reasoning (2)", ((TextView) row(take, R.id.lst_catageries, 1).findViewById(R.id.textcatname)).getText().toString());
        row(take, R.id.lst_catageries, 1).performClick();              // jump to the Reasoning section
        assertEquals("Q.3 of 4", Screens.text(take, R.id.textqueno));
        row(take, R.id.lst_items, 2).performClick();                 // Q3 right; Q4 never visited

        Screens.click(take, R.id.btnsubmit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Q1 and Q3 are answered; Q2 counts as marked for review rather than answered, and Q4 as
        // not visited, so 2 + 0 + 1 + 1 = 4.
        assertEquals("Answered : 2\nNot Answered : 0\nMarked for Review : 1\nNot Visited : 1",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Mocktestoverallreport report = report(take);
        assertEquals("2 CORRECT", Screens.text(report, R.id.txtcorrectcount));
        assertEquals("1 INCORRECT", Screens.text(report, R.id.txtincorrectcount));
        assertEquals("1 UNANSWERED", Screens.text(report, R.id.txtqutionmarkcount));
        assertEquals("2.5", Screens.text(report, R.id.textuserscore));        // 2 + 1 - 0.5
        // The total is the sum of the section maxima: 4 + 2 = 6.
        assertEquals("6", Screens.text(report, R.id.texttotalscore));
        List<String> shown = Screens.texts(report.getWindow().getDecorView());
        // 2.5 / 6 = 0.41666…, shown rounded to two places as 41.67%.
        assertEquals("41.67%", shown.get(shown.indexOf("Percentage") + 1));
        assertEquals("41.67%", Screens.text(report, R.id.txtpercentagedynamic));
        RecyclerView sections = report.findViewById(R.id.lst_items);
        // Arithmetic questions carry 2 marks, so 2 − 0.5 for the wrong Q2 gives 1.5 of 4;
        // Reasoning questions carry 1, so Q3 alone gives 1 of 2. Splitting on " Time" drops the
        // timing text, which varies.
        assertEquals("Arithmetic Correct 1 Incorrect 1 Unanswered 0 Score 1.5 / 4", section(sections, 0).split(" Time")[0]);
        assertEquals("Reasoning Correct 1 Incorrect 0 Unanswered 1 Score 1 / 2", section(sections, 1).split(" Time")[0]);

        Screens.click(report, R.id.buttonupdate);
        Taketestresultactivity solutions = Screens.next(report, Taketestresultactivity.class);
        String[] results = {"Correct", "Wrong", "Correct", "Unanswered"};
        // Q2 shows the wrong pick as chosen beside the right answer, and the unanswered Q4 shows
        // only the right answer.
        List<List<String>> options = List.of(List.of("plain", "right", "plain", "plain"),
                List.of("chosen", "plain", "right", "plain"), List.of("plain", "plain", "right", "plain"),
                List.of("plain", "plain", "right", "plain"));
        for (int q = 0; q < 4; q++) {
            assertEquals("Q." + (q + 1) + " of 4", Screens.text(solutions, R.id.textqueno));
            assertEquals(results[q], Screens.text(solutions, R.id.textresult));
            assertEquals(options.get(q), colours(solutions));
            assertEquals(View.VISIBLE, solutions.findViewById(R.id.solwebview).getVisibility());
            Screens.click(solutions, R.id.btnnext);
        }
        // Next on Q4 stays on Q4, so one previous step gives Q3.
        Screens.click(solutions, R.id.btnprevious);
        assertEquals("Q.3 of 4", Screens.text(solutions, R.id.textqueno));
        solutions.onBackPressed();
        // Back must finish the solutions screen.
        assertTrue(solutions.isFinishing());
    }

    @Test
    public void anErrorPageForTheInstructionsOrTheReportIsToldAndStartsNoTest() {
        // The instructions screen is opened directly, so the chosen test's id and name are set in
        // preferences first.
        RuntimeEnvironment.getApplication().getSharedPreferences("gmart", 0).edit()
                .putString("MTESTID", "301").putString("MTESTNAME", "General Studies Test 1").commit();
        // Status 200 with an error page: the HTTP status is fine but the body is not a usable
        // reply.
        Screens.failing("app_mocktests_instructions", 200, () -> {
            Mocktestinsttructionsactivity instructions = Screens.open(Mocktestinsttructionsactivity.class);
            Screens.toast("Something went wrong");
            // Going on after the failed load must be refused with a toast and must start no test.
            Screens.click(instructions, R.id.btnarrow);
            Screens.toast("No Questions in this Test");
            assertNull(Screens.nextScreen(instructions));
        });
        Screens.failing("app_mocktests_useranalistdata", 200, () -> {
            Screens.open(Mocktestoverallreport.class);
            Screens.toast("Something went wrong");
        });
    }

    @Test
    public void aTestWhoseTimeRunsOutSubmitsItself() {
        Taketestactivity take = start("late", 1);                      // Test 2: 5 questions, 10 minutes
        row(take, R.id.lst_items, 0).performClick();                 // 144 / 12 = 12: right
        // Nine of the ten minutes pass on the paused looper clock; depending on tick timing the
        // timer shows 01:00 or 00:59, and nothing has been started yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(Screens.text(take, R.id.txttimer).matches("01:00|00:59"));
        assertNull(Screens.nextScreen(take));
        // Once the last minute runs out the screen submits on its own and opens the report.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Mocktestoverallreport report = report(take);
        assertEquals("1 CORRECT", Screens.text(report, R.id.txtcorrectcount));
        assertEquals("4 UNANSWERED", Screens.text(report, R.id.txtqutionmarkcount));
        // The full ten minutes are recorded as time taken.
        assertEquals("10m 00s", Screens.text(report, R.id.txttimedynamic));
        RecyclerView sections = report.findViewById(R.id.lst_items);          // the time went to Q1
        assertTrue(section(sections, 0).endsWith("Time 10m 00s"));
        assertTrue(section(sections, 1).endsWith("Time 00m 00s"));
    }
}
