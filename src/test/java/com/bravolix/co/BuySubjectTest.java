/*
 * Robolectric tests of buying a subject: coupon codes on the buy screen, the payment mode screen,
 * paying from the wallet after a voucher top-up, and order expiry. The helpers chain together:
 * home logs in and seeds the place, exam and language choice; card finds a subject's card in the
 * home grid; buy taps its Buy button and waits for the price; enroll moves on to payment. Lists
 * and amounts fill asynchronously, so every step waits with Screens.until polling, often advancing
 * the main looper.
 */
package com.bravolix.co;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolix.stub.AppFilesServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuySubjectTest {
    /**
     * The stub lists this subject at Rs. 199, which buy waits for.
     */
    private static final String SUBJECT = "Quantitative Aptitude";

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    /** A logged-in user at home with Telangana / Group II / English chosen, as Mocktest1 stores the choice. */
    private static Mocktest1 home(String[] user) {
        Screens.login(user[0], "secret1");
        // The preferences are written with commit so they are stored before Mocktest1 reads them.
        // Each FULL value joins a name to its id after "$$", matching the separate ID keys.
        RuntimeEnvironment.getApplication().getSharedPreferences("gmart", 0).edit()
                .putString("MSTATEID", "1").putString("MCOURSEID", "11").putString("MLANGID", "1")
                .putString("MSTATENAME", "Telangana").putString("MCOURSENAME", "Group II").putString("MLANGNAME", "English")
                .putString("MSTATENAMEFULL", "Telangana$$1").putString("MCOURSENAMEFULL", "Group II$$11")
                .putString("MLANGNAMEFULL", "English$$1").putString("MMOCKTESTGRID", "second").commit();
        return Screens.open(Mocktest1.class);
    }

    /** The subject's card in the home grid, once it is shown. */
    private static View card(Mocktest1 home, String name) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.lst_items);
        View[] found = new View[1];
        // Each poll advances the main looper by 50 ms so pending adapter results and layout are
        // applied before the children are scanned; if several children match, the last one wins.
        Screens.until(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < grid.getChildCount(); i++) {
                View c = grid.getChildAt(i);
                if (((TextView) c.findViewById(R.id.textsubject)).getText().toString().equals(name)) found[0] = c;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger on the card's Buy button: the card opens the subject. */
    private static Mocktestbuy buy(Mocktest1 home) {
        View card = card(home, SUBJECT), button = card.findViewById(R.id.btnbuy);
        // The point is the button's centre in the card's coordinates, since getLeft and getTop are
        // relative to the parent. The events go to the card, so its own dispatch decides which
        // view takes the tap.
        float x = button.getLeft() + button.getWidth() / 2f, y = button.getTop() + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point 50 ms apart form a plain tap, not a scroll or long press.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Mocktestbuy buy = Screens.next(home, Mocktestbuy.class);
        Screens.until(() -> Screens.text(buy, R.id.textamt).equals("Rs. 199"));
        return buy;
    }

    private static void apply(Mocktestbuy buy, String code, String message) {
        Screens.type(buy, R.id.editpromocode, code);
        Screens.click(buy, R.id.btnapply);
        // Coupon checks answer asynchronously, so the helper waits for the summary text rather
        // than reading it at once.
        Screens.until(() -> Screens.text(buy, R.id.applycodesummry).equals(message));
    }

    private static Mocktestpaymentmodeselect enroll(Mocktestbuy buy) {
        Screens.click(buy, R.id.btnenroll);
        Mocktestpaymentmodeselect pay = Screens.next(buy, Mocktestpaymentmodeselect.class);
        // The balance text is empty until its request returns, so non-empty means the screen has
        // loaded.
        Screens.until(() -> !Screens.text(pay, R.id.textwalletbalance).isEmpty());
        return pay;
    }

    private static List<String> orders() {
        UserProfileActivity profile = Screens.open(UserProfileActivity.class);
        ((ListView) profile.findViewById(R.id.profile_list)).performItemClick(null, 1, 1);
        Activity orders = Screens.next(profile, Mocktestorderinfodisplay.class);
        Screens.until(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((RecyclerView) orders.findViewById(R.id.recycler_view)).getChildCount() > 0;
        });
        return Screens.texts(orders.findViewById(R.id.recycler_view));
    }

    /**
     * All three must hold: the PAID badge is visible with that text and the Buy button is gone.
     */
    private static boolean paid(View card) {
        return card.findViewById(R.id.btnpaid).getVisibility() == View.VISIBLE
                && ((TextView) card.findViewById(R.id.btnpaid)).getText().toString().equals("PAID")
                && card.findViewById(R.id.btnbuy).getVisibility() == View.GONE;
    }

    @Test
    public void couponsChangeTheAmountOrAreRefusedAndBackLeavesThePayment() {
        Mocktestbuy buy = buy(home(Screens.registered("kiran", "secret1")));
        // An unknown coupon and an expired one are both refused and leave the price at Rs. 199.
        apply(buy, "NOSUCH", "coupon is invalid");
        apply(buy, "OLD20", "coupon is expired");
        assertEquals("Rs. 199", Screens.text(buy, R.id.textamt));
        // SAVE10 takes 10% off: 199 minus 19.90 gives 179.10.
        apply(buy, "SAVE10", "Successfully Applied");
        assertEquals("Rs. 179.10", Screens.text(buy, R.id.textamt));

        Mocktestpaymentmodeselect pay = enroll(buy);
        assertEquals(SUBJECT, Screens.text(pay, R.id.textsubjectname));
        assertEquals("Amount to pay: Rs. 179.10", Screens.text(pay, R.id.textamount));
        // The header back on the payment screen returns to the buy screen.
        Screens.click(pay, R.id.headerbackrr);
        Screens.started(pay, Mocktestbuy.class);
    }

    @Test
    public void payingNeedsTheWalletThenTheSubjectIsPaidAndListedInYourOrders() {
        String[] user = Screens.registered("latha", "secret1");
        Mocktestbuy buy = buy(home(user));
        apply(buy, "SAVE10", "Successfully Applied");
        Mocktestpaymentmodeselect pay = enroll(buy);
        // A new user's wallet starts at 0.00, so paying must fail with a toast and open nothing.
        assertEquals("Wallet balance: Rs. 0.00", Screens.text(pay, R.id.textwalletbalance));
        Screens.click(pay, R.id.btnpay);
        Screens.toast("Insufficient wallet balance");
        assertNull(Screens.nextScreen(pay));

        VoucherActivity voucher = Screens.open(VoucherActivity.class);
        Screens.type(voucher, R.id.editvochercode, "TOPUP500");
        Screens.click(voucher, R.id.btnsubmit);
        // The expected toast starts with a space and is matched as is.
        Screens.toast(" Successfully Applied");

        // The same payment screen is pressed again, so it must see the top-up without being
        // reopened.
        Screens.click(pay, R.id.btnpay);
        Screens.toast("Thank you for your order");
        Mocktest1 home = Screens.next(pay, Mocktest1.class);
        assertTrue(paid(card(home, SUBJECT)));
        // The server balance after paying: 320.90 plus the 179.10 paid makes 500.
        assertEquals(320.90, AppFilesServer.accounts().balance(user[0]), 0.001);

        List<String> orders = orders();
        assertTrue(orders.toString(), orders.contains(SUBJECT));
        // The orders list shows the amount after the rupee sign.
        assertTrue(orders.toString(), orders.contains("\u20b9179.10"));
        assertTrue(orders.toString(), orders.contains("30 days left"));
    }

    @Test
    public void anOrderPastItsDaysIsExpiredAndTheSubjectIsToBuyAgain() {
        String[] user = Screens.registered("vinod", "secret1");
        // Tops up the wallet straight on the stub server instead of through the voucher screen.
        Screens.post("app_voucher", "gmail", user[0], "vouchercode", "TOPUP500", "transactionid", "T1");
        // No coupon is applied here, so the full price is charged.
        Mocktestpaymentmodeselect pay = enroll(buy(home(user)));
        Screens.click(pay, R.id.btnpay);
        Screens.toast("Thank you for your order");

        // The stub marks the user's orders expired, after which the list says "expired" and the
        // home card offers Buy again.
        AppFilesServer.catalogue().expireOrders(user[0]);
        assertTrue(orders().contains("expired"));
        Mocktest1 home = Screens.open(Mocktest1.class);
        View card = card(home, SUBJECT);
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnbuy).getVisibility());
        card.performClick();
        Screens.started(home, Mocktestbuy.class);
    }
}
