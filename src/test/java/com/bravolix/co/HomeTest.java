/*
 * Robolectric tests of the home screen Mocktest1 and what it leads to: choosing place, exam and
 * language in dialogs, the subject grid and suggested tests, the question of the day, chapters,
 * tests, instructions and subject info. Users are registered and logged in through Screens, and
 * buyer also tops up and inserts an order for subject 102 straight on the stub server. Nearly
 * every step waits with loaded until the latest dialog is gone. Lists go through shown, which
 * measures and lays them out so their rows exist before their texts are read.
 */
package com.bravolix.co;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    /** Waits until the screen's progress dialog (the latest dialog) is gone. */
    private static void loaded() {
        // A null latest dialog means none was ever shown, which also counts as loaded; only the
        // most recent dialog is checked.
        Screens.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A new user, logged in; Mocktest1 opened as login opens it. */
    private static Mocktest1 home(String name) {
        String[] user = Screens.registered(name, "secret1");
        Screens.login(user[0], "secret1");
        Mocktest1 home = Screens.open(Mocktest1.class);
        loaded();
        return home;
    }

    /** Opens a choice dialog of home, picks the row showing name and confirms. */
    private static void pick(Mocktest1 home, int opener, String name) {
        // The opener shows the dialog; every row whose texts contain name is clicked in order, and
        // OK then confirms the choice.
        Screens.click(home, opener);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(name)) list.performItemClick(null, i, 0);
        }
        d.findViewById(R.id.btnok).performClick();
        loaded();
    }

    private static Mocktest1 chosen(Mocktest1 home) {
        // The order matters, since an exam needs a place and a language needs an exam, as the
        // refusal test shows.
        pick(home, R.id.relativestate, "Telangana");
        pick(home, R.id.relativecourse, "Group II");
        pick(home, R.id.relativelanguage, "English");
        return home;
    }

    /** The texts of a list once laid out on a phone-sized screen. */
    private static List<String> shown(View list) {
        // Exact 1080 by 1920 specs followed by layout make the list create and attach its rows, so
        // their texts can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return Screens.texts(list);
    }

    private static View row(Activity a, int recycler, int position) {
        RecyclerView r = (RecyclerView) a.findViewById(recycler);
        shown(r);
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, so the
        // position must fit on the 1920-pixel screen.
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String page(Activity a, int webview) {
        // The last loaded URL is decoded so the page's HTML can be searched as plain text.
        return URLDecoder.decode(Shadows.shadowOf((android.webkit.WebView) a.findViewById(webview)).getLastLoadedUrl(),
                StandardCharsets.UTF_8);
    }

    /** Like home, for a user who has bought Quantitative Aptitude (Telangana, Group II, English: subject 102). */
    private static Mocktest1 buyer(String name) {
        String[] user = Screens.registered(name, "secret1");
        // The transaction and order ids are built from the mobile number, so each buyer gets its
        // own ids.
        Screens.post("app_voucher", "gmail", user[0], "vouchercode", "TOPUP500", "transactionid", "V" + user[1]);
        Screens.post("app_mocktests_order_insertion", "email", user[0], "subject_id", "102", "Order_ID", "O" + user[1],
                "Amount", "199");
        Screens.login(user[0], "secret1");
        Mocktest1 home = Screens.open(Mocktest1.class);
        loaded();
        return home;
    }

    @Test
    public void choosingPlaceExamAndLanguageListsTheSubjectsAndTheChoiceIsKept() {
        Mocktest1 home = buyer("hari");
        // Before any choice, the place label shows its placeholder.
        assertEquals("Select Place", Screens.text(home, R.id.textstate));
        chosen(home);
        // The grid alternates each subject's name and badge: FREE, PAID for the bought subject,
        // and Buy for the rest.
        List<String> grid = Arrays.asList("General Studies", "FREE", "Quantitative Aptitude", "PAID", "Reasoning Ability", "Buy");
        assertEquals(grid, shown(home.findViewById(R.id.lst_items)));
        assertEquals(Arrays.asList("General Studies Practice Test", "3 MCQs", "Quantitative Aptitude Test 1", "4 MCQs"),
                shown(home.findViewById(R.id.mcqtest_recyclerview)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.mcqrr).getVisibility());

        // A newly opened Mocktest1 must restore the saved choice and the same grid; grid position
        // 2, the unbought subject, opens the buy screen.
        Mocktest1 again = Screens.open(Mocktest1.class);
        loaded();
        assertEquals(Arrays.asList("Telangana", "Group II", "English"), Arrays.asList(Screens.text(again, R.id.textstate),
                Screens.text(again, R.id.textcourse), Screens.text(again, R.id.textlanguage)));
        assertEquals(grid, shown(again.findViewById(R.id.lst_items)));
        row(again, R.id.lst_items, 2).performClick();
        Screens.started(again, Mocktestbuy.class);
    }

    @Test
    public void anExamBeforeAPlaceOrALanguageBeforeAnExamIsRefused() {
        Mocktest1 fresh = Screens.open(Mocktest1.class);               // no choice ever saved
        loaded();
        // A language before any place is refused with "Select state", and so is an exam before a
        // place below.
        Screens.click(fresh, R.id.relativelanguage);
        Screens.toast("Select state");
        Mocktest1 home = home("isha");
        Screens.click(home, R.id.relativecourse);
        Screens.toast("Select state");
        pick(home, R.id.relativestate, "Andhra Pradesh");
        // With a place chosen but no exam, a language is refused and the exam label keeps its
        // placeholder.
        Screens.click(home, R.id.relativelanguage);
        Screens.toast("Select Exam");
        assertEquals("Select Exam", Screens.text(home, R.id.textcourse));
        pick(home, R.id.relativecourse, "Panchayat Secretary");
        pick(home, R.id.relativelanguage, "Telugu");
        assertEquals(Arrays.asList("Panchayat Raj (Telugu)", "FREE", "Mental Ability (Telugu)", "Buy"),
                shown(home.findViewById(R.id.lst_items)));
    }

    @Test
    public void theMcqOfTheDayAnsweredShowsTheRightOptionAndTheSolutionAndStaysAnswered() {
        Mocktest1 home = chosen(home("jaya"));
        home.findViewById(R.id.mainrr).performClick();
        McqQuestiondisplay mcq = Screens.next(home, McqQuestiondisplay.class);
        String chapter = Screens.text(mcq, R.id.textsubmenuname), question = Screens.text(mcq, R.id.textqutationname);
        assertTrue(question.endsWith("?"));
        // The row below the options stays hidden until an answer is given.
        assertEquals(View.GONE, mcq.findViewById(R.id.testdummyrr).getVisibility());
        assertEquals(8, shown(mcq.findViewById(R.id.lst_items)).size());

        // Option A is chosen, which assertBackgrounds expects.
        row(mcq, R.id.lst_items, 0).performClick();
        loaded();
        int right = assertBackgrounds(mcq);
        assertEquals(View.VISIBLE, mcq.findViewById(R.id.testdummyrr).getVisibility());
        Screens.click(mcq, R.id.textsolution);
        assertEquals(View.VISIBLE, mcq.findViewById(R.id.solwebview).getVisibility());
        // right is zero-based, while the solution page numbers options from 1.
        assertTrue(page(mcq, R.id.solwebview).contains("Answer: option " + (right + 1)));

        Screens.click(mcq, R.id.headerbackrr);
        Mocktest1 back = Screens.next(mcq, Mocktest1.class);
        loaded();
        back.findViewById(R.id.mainrr).performClick();
        McqQuestiondisplay again = Screens.next(back, McqQuestiondisplay.class);
        assertEquals(question, Screens.text(again, R.id.textqutationname));
        // Reopening shows the same question, and tapping option D must leave the same colours, so
        // the first answer is kept.
        row(again, R.id.lst_items, 3).performClick();
        assertEquals(right, assertBackgrounds(again));
        // The row shown after answering leads to the tests of the question's chapter.
        Screens.click(again, R.id.testdummyrr);
        Mocktest3 tests = Screens.next(again, Mocktest3.class);
        loaded();
        assertEquals(chapter, Screens.text(tests, R.id.textsubmenuname));
    }

    /** Option A was chosen: it is green when right, else red beside the one green right option; returns that option's index. */
    private static int assertBackgrounds(Activity mcq) {
        // right starts at -1, so the check inside the loop fails on a second green row and the
        // check after it fails if there is none.
        int right = -1;
        for (int i = 0; i < 4; i++) {
            int bg = Shadows.shadowOf(row(mcq, R.id.lst_items, i).getBackground()).getCreatedFromResId();
            if (bg == R.drawable.optionscorrectanswer_background) {
                assertEquals(-1, right);
                right = i;
            } else {
                // Every row that is not green must be red for option A, which was chosen and
                // wrong, and plain for the others; if A is right it is green and no red appears.
                assertEquals(i == 0 ? R.drawable.optionsincorrectanswer_background : R.drawable.options_background, bg);
            }
        }
        assertTrue(right >= 0);
        return right;
    }

    @Test
    public void aSubjectLeadsToItsChaptersAChapterToItsTestsAndATestToItsInstructions() {
        Mocktest1 home = chosen(home("kiran"));
        row(home, R.id.lst_items, 0).performClick();
        Mocktest2 chapters = Screens.next(home, Mocktest2.class);
        loaded();
        assertEquals("General Studies", Screens.text(chapters, R.id.textsubmenuname));
        ListView chapterList = (ListView) chapters.findViewById(R.id.chapterslist);
        // Each chapter row gives an arrow, the name and a progress text with two spaces before
        // TESTS.
        assertEquals(Arrays.asList(">", "Basics", "0 / 2  TESTS COMPLETED", ">", "Practice Set", "0 / 1  TESTS COMPLETED"),
                shown(chapterList));
        chapterList.performItemClick(null, 0, 0);
        Mocktest3 tests = Screens.next(chapters, Mocktest3.class);
        loaded();
        assertEquals("Basics", Screens.text(tests, R.id.textsubmenuname));
        ListView testList = (ListView) tests.findViewById(R.id.testslist);
        assertEquals(Arrays.asList(">", "General Studies Test 1", "4 QUESTIONS", ">", "General Studies Test 2", "5 QUESTIONS"),
                shown(testList));
        // Position 1 is the second test of the Basics chapter.
        testList.performItemClick(null, 1, 0);
        Mocktestinsttructionsactivity instructions = Screens.next(tests, Mocktestinsttructionsactivity.class);
        loaded();
        // The tests screen is not finished, so its own back button can still be checked
        // afterwards.
        assertFalse(tests.isFinishing());
        assertEquals("General Studies Test 2", Screens.text(instructions, R.id.textsubmenuname));
        assertEquals("5", Screens.text(instructions, R.id.txtqutiocount));
        assertEquals("10", Screens.text(instructions, R.id.txttime));
        assertTrue(Screens.text(instructions, R.id.textmessage1).startsWith("This test has 5 questions"));
        Screens.click(instructions, R.id.btnarrow);
        Screens.started(instructions, Taketestactivity.class);
        // Starting the test stores the question count as a string under MTESTQUESTIONS.
        assertEquals("5", instructions.getSharedPreferences("gmart", 0).getString("MTESTQUESTIONS", null));

        Screens.click(tests, R.id.headerbackrr);
        Screens.started(tests, Mocktest2.class);
    }

    @Test
    public void aSuggestedTestLeadsToTheTestsOfItsChapter() {
        Mocktest1 home = chosen(home("lata"));
        // The first suggested test belongs to the Practice Set chapter, which the tests screen
        // shows.
        row(home, R.id.mcqtest_recyclerview, 0).performClick();
        Mocktest3 tests = Screens.next(home, Mocktest3.class);
        loaded();
        assertEquals("Practice Set", Screens.text(tests, R.id.textsubmenuname));
        assertEquals(Arrays.asList(">", "General Studies Practice Test", "3 QUESTIONS"),
                shown(tests.findViewById(R.id.testslist)));
    }

    @Test
    public void subjectInfoShowsTheSubject() {
        Mocktest1 home = chosen(buyer("mohan"));
        // Grid position 1 is the bought subject, whose info shows its validity.
        row(home, R.id.lst_items, 1).performClick();
        Mocktest2 chapters = Screens.next(home, Mocktest2.class);
        loaded();
        Screens.click(chapters, R.id.infoheader);
        Mocktestinfoactivity info = Screens.next(chapters, Mocktestinfoactivity.class);
        loaded();
        assertEquals("Quantitative Aptitude", Screens.text(info, R.id.textsubjectname));
        assertEquals("Valid for 30 days", Screens.text(info, R.id.textdays));
        assertTrue(page(info, R.id.webview).contains("<h3>Quantitative Aptitude</h3>"));
        Screens.click(info, R.id.headerbackrr);
        Screens.started(info, Mocktest2.class);

        // The same home is used again, and the free subject at position 0 shows an empty validity
        // text.
        row(home, R.id.lst_items, 0).performClick();
        Mocktest2 free = Screens.next(home, Mocktest2.class);
        loaded();
        Screens.click(free, R.id.infoheader);
        Mocktestinfoactivity freeInfo = Screens.next(free, Mocktestinfoactivity.class);
        loaded();
        assertEquals("General Studies", Screens.text(freeInfo, R.id.textsubjectname));
        assertEquals("", Screens.text(freeInfo, R.id.textdays));
    }
}
