/*
 * Wallet tests: each user logs in, opens the wallet from the profile menu and reaches the Voucher,
 * Transfer and History tabs by opening the screen each tab would host with that tab's own intent.
 * Balances are read from the wallet screen the flow returns to and, for a receiver, from the
 * server's account records. Top-ups needed as setup go straight to the voucher script over HTTP,
 * so only the step under test runs through screens.
 */
package com.bravolix.co;

import android.app.Activity;
import android.widget.ListView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void server() {
        Screens.server();
    }

    /** Logs the user in and opens the wallet from the profile menu. */
    private static Walletmain wallet(String email) {
        Screens.login(email, "secret1");
        UserProfileActivity profile = Screens.open(UserProfileActivity.class);
        ((ListView) profile.findViewById(R.id.profile_list)).performItemClick(null, 4, 4);
        return walletShown(profile);
    }

    private static Walletmain walletShown(Activity from) {
        Walletmain wallet = Screens.next(from, Walletmain.class);
        // Lets the balance load before it is read.
        Screens.settle();
        return wallet;
    }

    /** Checks that the wallet has the named tab, then opens that tab's screen with the tab's intent. */
    private static <T extends Activity> T tab(Walletmain wallet, String name, Class<T> screen) {
        TabHost host = (TabHost) wallet.findViewById(android.R.id.tabhost);
        TabHost.TabSpec spec = Shadows.shadowOf(host).getSpecByTag(name);
        View indicator = Shadows.shadowOf(spec).getIndicatorAsView();
        // The tab's indicator label must match its tag, so a renamed or missing tab fails here.
        assertEquals(name, ((TextView) indicator.findViewById(R.id.tabsText)).getText().toString());
        // Building the screen from the tab's content intent runs it on its own, with whatever
        // extras the tab set.
        return Screens.open(screen, Shadows.shadowOf(spec).getContentAsIntent());
    }

    private static List<String> history(Walletmain wallet) {
        HistoryActivity history = tab(wallet, "History", HistoryActivity.class);
        Screens.settle();
        return Screens.texts(history.getWindow().getDecorView());
    }

    private static void voucher(VoucherActivity voucher, String code) {
        Screens.type(voucher, R.id.editvochercode, code);
        Screens.click(voucher, R.id.btnsubmit);
    }

    @Test
    public void aVoucherCreditsTheWalletAndShowsInTheHistory() {
        String[] user = Screens.registered("vani", "secret1");
        Walletmain wallet = wallet(user[0]);
        // A new user starts at zero, shown with two decimals.
        assertEquals("₹ 0.00", Screens.text(wallet, R.id.walletamnt));
        VoucherActivity voucher = tab(wallet, "Voucher", VoucherActivity.class);
        voucher(voucher, "TOPUP500");
        // A redeemed voucher starts a new wallet screen, which shows the updated balance.
        Walletmain after = walletShown(voucher);
        assertEquals("₹ 500.00", Screens.text(after, R.id.walletamnt));
        List<String> history = history(after);
        // The list of texts becomes the failure message, so a miss shows everything the history
        // displayed.
        assertTrue(history.toString(), history.contains("Credited") && history.contains("₹500.00"));
    }

    @Test
    public void invalidAndUsedUpVouchersAreRefused() {
        String[] user = Screens.registered("ajay", "secret1");
        VoucherActivity voucher = tab(wallet(user[0]), "Voucher", VoucherActivity.class);
        // Three separate refusals: an unknown code, an expired code, and a code this user has
        // already redeemed.
        voucher(voucher, "NOSUCHCODE");
        Screens.toast("voucher code is invalid");
        voucher(voucher, "OLD200");
        Screens.toast("voucher code is expired");
        // Redeeming WELCOME100 once directly on the server uses it up for this user before the
        // screen tries it.
        Screens.post("app_voucher", "gmail", user[0], "vouchercode", "WELCOME100", "transactionid", "T1");
        voucher(voucher, "WELCOME100");
        Screens.toast("voucher code is exceeded");
    }

    private static TransferActivity transfer(String[] from, String to, String amount) {
        // Every call tops up 500 first, so a second call for the same sender adds another 500.
        Screens.post("app_voucher", "gmail", from[0], "vouchercode", "TOPUP500", "transactionid", "T2");
        TransferActivity transfer = tab(wallet(from[0]), "Transfer", TransferActivity.class);
        Screens.type(transfer, R.id.edittoemail, to);
        Screens.type(transfer, R.id.edittransferamt, amount);
        Screens.type(transfer, R.id.editdescription, "books");
        Screens.click(transfer, R.id.btntransfer);
        return transfer;
    }

    @Test
    public void aTransferWithAnOtpMovesMoneyToAnotherUser() {
        String[] sender = Screens.registered("sara", "secret1");
        String[] receiver = Screens.registered("tom", "secret1");
        TransferActivity transfer = transfer(sender, receiver[0], "120");
        // The transfer code is texted to the sender's mobile.
        Transferotpactivity otp = Screens.resent(transfer, Transferotpactivity.class, sender[1]);
        Screens.type(otp, R.id.edtotp, Screens.code(sender[1]));
        // While the transfer script answers 503, verifying must show the failure toast and start
        // no screen; the same code is then sent again.
        Screens.failing("app_wallet_transfer", 503, () -> {
            Screens.click(otp, R.id.btnverify);
            Screens.toast("Sorry! Please try again");
        });
        assertNull(Screens.nextScreen(otp));
        Screens.click(otp, R.id.btnverify);
        Walletmain after = walletShown(otp);
        // 500 − 120 = 380.
        assertEquals("₹ 380.00", Screens.text(after, R.id.walletamnt));
        assertTrue(history(after).contains("Debited"));

        // The receiver logs in separately, and the history there must show the credit.
        assertTrue(history(wallet(receiver[0])).contains("Credited"));
        // The receiver never topped up, so the balance equals the 120 transferred.
        assertEquals(120.0, com.bravolix.stub.AppFilesServer.accounts().balance(receiver[0]), 0.001);
    }

    @Test
    public void transfersThatBreakTheRulesAreRefused() {
        String[] sender = Screens.registered("ivy", "secret1");
        // The 500 top-up minus 460 would leave 40, below the 50 minimum.
        transfer(sender, Screens.registered("joe", "secret1")[0], "460");
        Screens.toast("Your wallet must keep a minimum balance of 50.00");
        // This call tops up another 500, so the balance alone does not block the transfer of 10.
        TransferActivity own = transfer(sender, sender[0], "10");
        Screens.toast("You can not transfer to your own wallet");
        // The same screen is reused with only the recipient changed to an unregistered email.
        Screens.type(own, R.id.edittoemail, "nobody@example.com");
        Screens.click(own, R.id.btntransfer);
        Screens.toast("Email id you entered  is not registered");
    }
}
