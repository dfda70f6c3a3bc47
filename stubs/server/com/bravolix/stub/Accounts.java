// Stand-in for the app's app_files PHP backend: accounts (sign up with OTP, log in and out, forgot
// password, profile edits, mobile change with OTP) and wallets (balance, transfer with OTP, vouchers,
// history). Real state in memory; SMS are not sent but recorded in a list that tests read.
package com.bravolix.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Accounts {
    /** Wallet settings, the same for every user (in paise). */
    static final long MIN_WALLET_AMOUNT = 5000;
    static final long MAX_TRANSFER_AMOUNT = 100000;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class Entry {
        final String transactionId;
        final LocalDateTime at;
        final long paise;
        final String cd;
        final String mode;

        Entry(String transactionId, LocalDateTime at, long paise, String cd, String mode) {
            this.transactionId = transactionId;
            this.at = at;
            this.paise = paise;
            this.cd = cd;
            this.mode = mode;
        }
    }

    private static final class User {
        final int id;
        String fullname, email, mobile, password, gender;
        String gcmRegid = "", imei = "";
        long balance;
        final List<Entry> history = new ArrayList<>();

        User(int id) {
            this.id = id;
        }
    }

    private static final class Voucher {
        final String code;
        final long paise;
        final int uses;
        final LocalDate expiry;
        final String boundEmail;
        final Set<String> redeemedBy = new HashSet<>();

        Voucher(String code, long paise, int uses, LocalDate expiry, String boundEmail) {
            this.code = code;
            this.paise = paise;
            this.uses = uses;
            this.expiry = expiry;
            this.boundEmail = boundEmail;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    private final List<String[]> sms = new ArrayList<>();
    private int nextUserId = 1;
    private int nextTransaction = 1;

    Accounts() {
        LocalDate today = LocalDate.now();
        addVoucher(new Voucher("TOPUP500", 50000, 1000, today.plusYears(1), null));
        addVoucher(new Voucher("WELCOME100", 10000, 1000, today.plusYears(1), null));
        addVoucher(new Voucher("SINGLE50", 5000, 1, today.plusYears(1), null));
        addVoucher(new Voucher("OLD200", 20000, 1000, today.minusDays(1), null));
        addVoucher(new Voucher("VIP1000", 100000, 10, today.plusYears(1), "vip@example.com"));
    }

    private void addVoucher(Voucher v) {
        vouchers.put(v.code, v);
    }

    void register(Map<String, Endpoint> routes) {
        routes.put("app_user_reg_otp", this::regOtp);
        routes.put("app_user_reg", this::reg);
        routes.put("app_user_login", this::login);
        routes.put("app_user_logout", this::logout);
        routes.put("app_user_forgot_password", this::forgotPassword);
        routes.put("app_user_info", this::info);
        routes.put("app_user_name_updation", this::nameUpdation);
        routes.put("app_user_password_updation", this::passwordUpdation);
        routes.put("app_mobile_change_otp", this::mobileChangeOtp);
        routes.put("app_user_mobile_updation", this::mobileUpdation);
        routes.put("app_wallet_money", this::walletMoney);
        routes.put("app_wallettransfer_otp", this::walletTransferOtp);
        routes.put("app_wallet_transfer", this::walletTransfer);
        routes.put("app_wallet_history", this::walletHistory);
        routes.put("app_voucher", this::voucher);
    }

    // ---- for the catalogue and for tests ----

    public synchronized boolean exists(String email) {
        return user(email) != null;
    }

    /** The wallet balance in rupees, 0 for an unknown user. */
    public synchronized double balance(String email) {
        User u = user(email);
        return u == null ? 0 : u.balance / 100.0;
    }

    /** Takes amount from the wallet with a debit in its history; false (and no change) when the wallet holds less. */
    public synchronized boolean debit(String email, double amount, String description) {
        User u = user(email);
        long paise = paise(amount);
        if (u == null || paise < 0 || u.balance < paise) return false;
        record(u, newTransactionId(), -paise, description);
        return true;
    }

    /** Every SMS the stand-in would have sent, in order, each {number, text}. */
    public synchronized List<String[]> smsSent() {
        List<String[]> copy = new ArrayList<>();
        for (String[] m : sms) copy.add(m.clone());
        return copy;
    }

    // ---- accounts ----

    private synchronized String regOtp(Map<String, String> f) {
        String email = field(f, "Email"), mobile = field(f, "Mobile"), otp = field(f, "OTP");
        if (email.isEmpty() || mobile.isEmpty() || otp.isEmpty()) return "fail";
        if (byMobile(mobile) != null) return "exist";
        if (user(email) != null) return "exist1";
        sendSms(mobile, otp + " is your T&D verification code.");
        return "success";
    }

    private synchronized String reg(Map<String, String> f) {
        String email = field(f, "Email"), mobile = field(f, "Mobile"), password = field(f, "Password");
        if (email.isEmpty() || mobile.isEmpty() || password.isEmpty()) return "fail";
        if (user(email) != null || byMobile(mobile) != null) return "exist";
        User u = new User(nextUserId++);
        u.fullname = field(f, "fullname");
        u.email = email;
        u.mobile = mobile;
        u.password = password;
        u.gender = field(f, "Gender");
        users.put(key(email), u);
        return "success";
    }

    private synchronized String login(Map<String, String> f) {
        User u = user(field(f, "email"));
        if (u == null || !u.password.equals(field(f, "password"))) return "fail";
        u.gcmRegid = field(f, "Gcm_Regid");
        u.imei = field(f, "imei");
        return Json.obj("details", Json.raw(Json.arr(List.of(Json.obj(
                "fullname", u.fullname, "Email", u.email, "Mobile", u.mobile,
                "Password", u.password, "Gender", u.gender, "ID", String.valueOf(u.id))))));
    }

    private synchronized String logout(Map<String, String> f) {
        User u = user(field(f, "email"));
        if (u == null) return "fail";
        u.gcmRegid = "";
        u.imei = "";
        return "success";
    }

    private synchronized String forgotPassword(Map<String, String> f) {
        User u = user(field(f, "email"));
        if (u == null) return "not exist";
        sendSms(u.mobile, "Your T&D password is " + u.password);
        return "success";
    }

    private synchronized String info(Map<String, String> f) {
        User u = user(field(f, "email"));
        List<String> rows = new ArrayList<>();
        if (u != null) {
            rows.add(Json.obj("User_Name", u.fullname, "Gender", u.gender, "Mobile", u.mobile, "Password", u.password));
        }
        return Json.obj("userinfo", Json.raw(Json.arr(rows)));
    }

    private synchronized String nameUpdation(Map<String, String> f) {
        User u = user(field(f, "email"));
        String name = field(f, "new_user");
        if (u == null || name.isEmpty()) return "fail";
        u.fullname = name;
        return "success";
    }

    private synchronized String passwordUpdation(Map<String, String> f) {
        User u = user(field(f, "email"));
        String newPassword = field(f, "new_password");
        if (u == null || newPassword.isEmpty() || !u.password.equals(field(f, "old_password"))) return "fail";
        u.password = newPassword;
        return "success";
    }

    private synchronized String mobileChangeOtp(Map<String, String> f) {
        String mobile = field(f, "Mobile"), otp = field(f, "OTP");
        if (mobile.isEmpty() || otp.isEmpty()) return "fail";
        if (byMobile(mobile) != null) return "exist";
        sendSms(mobile, otp + " is your T&D verification code.");
        return "success";
    }

    private synchronized String mobileUpdation(Map<String, String> f) {
        User u = user(field(f, "email"));
        String newMobile = field(f, "new_mobile");
        if (u == null || newMobile.isEmpty() || !u.mobile.equals(field(f, "old_mobile"))) return "fail";
        User holder = byMobile(newMobile);
        if (holder != null && holder != u) return "fail";
        u.mobile = newMobile;
        return "success";
    }

    // ---- wallet ----

    private synchronized String walletMoney(Map<String, String> f) {
        User u = user(field(f, "email"));
        List<String> rows = new ArrayList<>();
        if (u != null) {
            rows.add(Json.obj("Wallet_Amount", money(u.balance),
                    "Min_Wallet_Amount", money(MIN_WALLET_AMOUNT),
                    "Max_Transfer_Amount", money(MAX_TRANSFER_AMOUNT)));
        }
        return Json.obj("wallet", Json.raw(Json.arr(rows)));
    }

    /** Email is the receiver, Mobile the sender's: the OTP goes to the sender. */
    private synchronized String walletTransferOtp(Map<String, String> f) {
        String mobile = field(f, "Mobile"), otp = field(f, "OTP");
        if (user(field(f, "Email")) == null) return "not exist";
        if (otp.isEmpty() || byMobile(mobile) == null) return "fail";
        sendSms(mobile, otp + " is your T&D wallet transfer code.");
        return "success";
    }

    /** Moves Amount when both users exist, it is within the maximum and the sender keeps at least the minimum. */
    private synchronized String walletTransfer(Map<String, String> f) {
        User from = user(field(f, "From_Email")), to = user(field(f, "To_Email"));
        if (from == null || to == null || from == to) return "fail";
        long paise;
        try {
            paise = paise(Double.parseDouble(field(f, "Amount")));
        } catch (NumberFormatException e) {
            return "fail";
        }
        if (paise <= 0 || paise > MAX_TRANSFER_AMOUNT || from.balance - paise < MIN_WALLET_AMOUNT) return "fail";
        String id = field(f, "Transactionid");
        if (id.isEmpty()) id = newTransactionId();
        String desc = field(f, "Desc");
        String note = desc.isEmpty() ? "" : " - " + desc;
        record(from, id, -paise, "Transfer to " + to.email + note);
        record(to, id, paise, "Transfer from " + from.email + note);
        return "success";
    }

    /** Newest day first, newest entry first within a day; `no db` when the user has none. */
    private synchronized String walletHistory(Map<String, String> f) {
        User u = user(field(f, "email"));
        if (u == null || u.history.isEmpty()) return "no db";
        Map<String, List<String>> days = new LinkedHashMap<>();
        for (int i = u.history.size() - 1; i >= 0; i--) {
            Entry e = u.history.get(i);
            days.computeIfAbsent(e.at.format(DAY), d -> new ArrayList<>()).add(Json.obj(
                    "Transaction_ID", e.transactionId, "datetime", e.at.format(DATETIME),
                    "Amount", money(e.paise), "CD", e.cd, "Wallet_Mode", e.mode));
        }
        List<String> groups = new ArrayList<>();
        for (Map.Entry<String, List<String>> d : days.entrySet()) {
            groups.add(Json.obj(d.getKey(), Json.raw(Json.arr(d.getValue()))));
        }
        return Json.obj("wallethistory", Json.raw(Json.arr(groups)));
    }

    private synchronized String voucher(Map<String, String> f) {
        String code = field(f, "vouchercode").toUpperCase(Locale.ROOT);
        Voucher v = vouchers.get(code);
        User u = user(field(f, "gmail"));
        String result;
        if (v == null) {
            result = "invalid";
        } else if (u == null || (v.boundEmail != null && !key(v.boundEmail).equals(key(u.email)))) {
            result = "invalid user";
        } else if (LocalDate.now().isAfter(v.expiry)) {
            result = "expired";
        } else if (v.redeemedBy.contains(key(u.email)) || v.redeemedBy.size() >= v.uses) {
            result = "exceeded";
        } else {
            v.redeemedBy.add(key(u.email));
            String id = field(f, "transactionid");
            record(u, id.isEmpty() ? newTransactionId() : id, v.paise, "Voucher " + v.code);
            result = "success";
        }
        return Json.obj("result", result, "couponcode", v == null ? field(f, "vouchercode") : v.code,
                "Amount", money(v == null ? 0 : v.paise));
    }

    // ---- helpers ----

    private void record(User u, String transactionId, long signedPaise, String mode) {
        u.balance += signedPaise;
        u.history.add(new Entry(transactionId, LocalDateTime.now().withNano(0), Math.abs(signedPaise),
                signedPaise < 0 ? "D" : "C", mode == null ? "" : mode));
    }

    private String newTransactionId() {
        return String.format(Locale.ROOT, "W%06d", nextTransaction++);
    }

    private void sendSms(String number, String text) {
        sms.add(new String[]{number, text});
    }

    private User user(String email) {
        return email == null ? null : users.get(key(email));
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile.trim())) return u;
        }
        return null;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String field(Map<String, String> f, String name) {
        String v = f.get(name);
        return v == null ? "" : v.trim();
    }

    private static long paise(double rupees) {
        return Math.round(rupees * 100);
    }

    private static String money(long paise) {
        return String.format(Locale.ROOT, "%.2f", paise / 100.0);
    }
}
