// Stand-in for the app's app_files PHP backend: the mock-test catalogue (places, exams, languages,
// subjects, chapters, tests, questions, MCQ of the day, coupons) with the users' MCQ answers, test
// attempts and subject orders, and the app_mocktests_* endpoints that the screens call.
package com.bravolix.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Catalogue {
    /** Service_Mode of a subject: free for all; bought and not ended; anything else leads Mocktest1 to Mocktestbuy. */
    static final String FREE = "FREE", PAID = "PAID", BUY = "BUY";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Accounts accounts;

    // ---- the seeded catalogue ----
    private final List<Place> places = new ArrayList<>();
    private final List<Subject> subjects = new ArrayList<>();
    private final Map<String, Subject> subjectById = new HashMap<>();
    private final Map<String, Topic> topicById = new HashMap<>();
    private final Map<String, Test> testById = new HashMap<>();
    private final Map<String, Question> questionById = new HashMap<>();
    /** The free subjects' questions of each choice, by "place/exam/language" ids: the MCQ of the day is picked by date. */
    private final Map<String, List<Question>> mcqOfDay = new HashMap<>();
    private int nextSubjectId = 101, nextTopicId = 201, nextTestId = 301, nextQuestionId = 1001;

    // ---- the users' state ----
    /** email -> question id -> the 1-based option chosen for the MCQ of the day. */
    private final Map<String, Map<String, String>> mcqAnswers = new HashMap<>();
    private final List<Attempt> attempts = new ArrayList<>();
    private int nextAttemptId = 1;
    private final List<Order> orders = new ArrayList<>();

    public Catalogue(Accounts accounts) {
        this.accounts = accounts;
        seed();
    }

    public void register(Map<String, Endpoint> routes) {
        routes.put("app_mocktests_step", this::step);
        routes.put("app_mocktests_step1_demo", this::step1Demo);
        routes.put("app_mocktests_suggestedtests_details", this::suggestedTestsDetails);
        routes.put("app_mocktests_mcq_details", this::mcqDetails);
        routes.put("app_mocktests_mcqinsertion", this::mcqInsertion);
        routes.put("app_mocktests_steptest", this::stepTest);
        routes.put("app_mocktests_tests", this::tests);
        routes.put("app_mocktests_instructions", this::instructions);
        routes.put("app_mocktests_questions", this::questions);
        routes.put("app_mocktests_answers_insertion", this::answersInsertion);
        routes.put("app_mocktests_useranalistdata", this::userAnalysisData);
        routes.put("app_mocktests_questionsresult", this::questionsResult);
        routes.put("app_mocktests_subject_details", this::subjectDetails);
        routes.put("app_mocktests_coupon_state", this::couponState);
        routes.put("app_mocktests_order_insertion", this::orderInsertion);
        routes.put("app_mocktests_orders", this::ordersOf);
    }

    /** Test hook: every order of this user ends a day ago, so its subjects are to be bought again. */
    public synchronized void expireOrders(String email) {
        LocalDateTime past = LocalDateTime.now().minusDays(1);
        for (Order o : orders) {
            if (o.email.equalsIgnoreCase(email)) o.end = past;
        }
    }

    // =====================================================================================
    // Home: places, exams, languages; subjects, MCQ of the day, suggested tests
    // =====================================================================================

    /** {"mocktestdata":[{"<Place>$$<id>":[{"<Exam>$$<id>":[{Language_Name,ID}]}]}]} */
    private synchronized String step(Map<String, String> form) {
        List<String> placeItems = new ArrayList<>();
        for (Place p : places) {
            List<String> examItems = new ArrayList<>();
            for (Exam e : p.exams) {
                List<String> langs = new ArrayList<>();
                for (Language l : e.languages) langs.add(Json.obj("Language_Name", l.name, "ID", l.id));
                examItems.add(Json.obj(e.name + "$$" + e.id, Json.raw(Json.arr(langs))));
            }
            placeItems.add(Json.obj(p.name + "$$" + p.id, Json.raw(Json.arr(examItems))));
        }
        return Json.obj("mocktestdata", Json.raw(Json.arr(placeItems)));
    }

    /** The subjects of a choice with the user's modes, its MCQ of the day and its suggested tests. */
    private synchronized String step1Demo(Map<String, String> form) {
        String state = f(form, "state_id"), course = f(form, "course_id"), lang = f(form, "language_id");
        String email = f(form, "email_id");
        List<String> subjectItems = new ArrayList<>();
        List<String> suggested = new ArrayList<>();
        for (Subject s : subjects) {
            if (!s.placeId.equals(state) || !s.examId.equals(course) || !s.langId.equals(lang)) continue;
            subjectItems.add(Json.obj("Subject_Name", s.name, "ID", s.id, "Service_Mode", mode(s, email)));
            for (Topic t : s.topics) {
                for (Test test : t.tests) {
                    if (!test.suggested) continue;
                    suggested.add(Json.obj("Test_Name", test.name, "Test_ID", test.id, "image", "",
                            "questions_count", String.valueOf(test.questions.size()), "Subject_ID", s.id,
                            "Topic_ID", t.id, "Subject_Name", s.name, "Topic_Name", t.name));
                }
            }
        }
        List<Question> pool = mcqOfDay.get(state + "/" + course + "/" + lang);
        Question q = pool == null ? null : pool.get((int) (LocalDate.now().toEpochDay() % pool.size()));
        Test qt = q == null ? null : q.test;
        return Json.obj("mocktestdata", Json.raw(Json.arr(subjectItems)),
                "Subject_Name", q == null ? "" : qt.topic.subject.name,
                "Topic_Name", q == null ? "" : qt.topic.name,
                "availability", q == null ? "0" : "1",
                "Subject_ID", q == null ? "" : qt.topic.subject.id,
                "Topic_ID", q == null ? "" : qt.topic.id,
                "Test_ID", q == null ? "" : qt.id,
                "Question_ID", q == null ? "" : q.id,
                "suggestedtests", Json.raw(Json.arr(suggested)));
    }

    /** {"mocktestdata":[{Service_Mode}]} of one subject for the user; empty for an unknown subject. */
    private synchronized String suggestedTestsDetails(Map<String, String> form) {
        Subject s = subjectById.get(f(form, "subject_id"));
        List<String> items = new ArrayList<>();
        if (s != null) items.add(Json.obj("Service_Mode", mode(s, f(form, "email_id"))));
        return Json.obj("mocktestdata", Json.raw(Json.arr(items)));
    }

    /** The MCQ of the day with the user's stored option (1-based) or "no". */
    private synchronized String mcqDetails(Map<String, String> form) {
        Question q = questionById.get(f(form, "question_id"));
        List<String> items = new ArrayList<>();
        if (q != null) {
            String chosen = mcqAnswers.getOrDefault(f(form, "Email_ID").toLowerCase(Locale.ROOT), Map.of()).get(q.id);
            items.add(Json.obj("ID", q.id, "Question_Name", q.text, "Question_Image", "", "Paragraph", q.paragraph,
                    "Question_Options", q.options, "Options_Flag", "0",
                    "Selected_Option", chosen == null ? "no" : chosen, "Answer", q.answer, "Solution", q.solution,
                    "Question_Topicname", q.section, "Test_Name", q.test.name));
        }
        return Json.obj("mcqquestions", Json.raw(Json.arr(items)));
    }

    /** Stores the user's option once: `success`; `fail` for an unknown user or question, a bad option, or a second answer. */
    private synchronized String mcqInsertion(Map<String, String> form) {
        String email = f(form, "Email_ID");
        Question q = questionById.get(f(form, "question_id"));
        int option = intOr(f(form, "Selected_Option"), 0);
        if (!accounts.exists(email) || q == null || option < 1 || option > q.optionCount()) return "fail";
        Map<String, String> mine = mcqAnswers.computeIfAbsent(email.toLowerCase(Locale.ROOT), k -> new HashMap<>());
        if (mine.containsKey(q.id)) return "fail";
        mine.put(q.id, String.valueOf(option));
        return "success";
    }

    // =====================================================================================
    // Chapters, tests, instructions, questions
    // =====================================================================================

    /** {"mocktestdata":[{ID,Topic_Name,tests_count,attentedtest_count}]}: the subject's chapters. */
    private synchronized String stepTest(Map<String, String> form) {
        Subject s = subjectById.get(f(form, "subject_id"));
        String email = f(form, "email_id");
        List<String> items = new ArrayList<>();
        if (s != null) {
            for (Topic t : s.topics) {
                int attempted = 0;
                for (Test test : t.tests) {
                    if (latestAttempt(email, test) != null) attempted++;
                }
                items.add(Json.obj("ID", t.id, "Topic_Name", t.name, "tests_count", String.valueOf(t.tests.size()),
                        "attentedtest_count", String.valueOf(attempted)));
            }
        }
        return Json.obj("mocktestdata", Json.raw(Json.arr(items)));
    }

    /** {"mocktestdata":[{ID,Test_Name,questions_count}]}: the tests of a chapter. */
    private synchronized String tests(Map<String, String> form) {
        Topic t = topicById.get(f(form, "topic_id"));
        List<String> items = new ArrayList<>();
        if (t != null) {
            for (Test test : t.tests) {
                items.add(Json.obj("ID", test.id, "Test_Name", test.name,
                        "questions_count", String.valueOf(test.questions.size())));
            }
        }
        return Json.obj("mocktestdata", Json.raw(Json.arr(items)));
    }

    /** {"mocktestdata":[{Test_Instructions1..3,questions_count,Test_Time (minutes),Total_Marks}]}. */
    private synchronized String instructions(Map<String, String> form) {
        Test test = testById.get(f(form, "test_id"));
        List<String> items = new ArrayList<>();
        if (test != null) {
            items.add(Json.obj("Test_Instructions1", test.instructions[0], "Test_Instructions2", test.instructions[1],
                    "Test_Instructions3", test.instructions[2], "questions_count", String.valueOf(test.questions.size()),
                    "Test_Time", String.valueOf(test.minutes), "Total_Marks", num(test.totalMarks())));
        }
        return Json.obj("mocktestdata", Json.raw(Json.arr(items)));
    }

    /** {"mocktestquestions":[{ID,...,Question_Positivemark,Question_Negativemark}]}, sections kept together. */
    private synchronized String questions(Map<String, String> form) {
        Test test = testById.get(f(form, "test_id"));
        List<String> items = new ArrayList<>();
        if (test != null) {
            for (Question q : test.questions) {
                items.add(Json.obj("ID", q.id, "Question_Name", q.text, "Question_Image", "", "Paragraph", q.paragraph,
                        "Question_Options", q.options, "Options_Flag", "0", "Answer", q.answer, "Solution", q.solution,
                        "Question_Topicname", q.section, "Question_Positivemark", num(q.positive),
                        "Question_Negativemark", num(q.negative)));
            }
        }
        return Json.obj("mocktestquestions", Json.raw(Json.arr(items)));
    }

    // =====================================================================================
    // Attempts: scoring, overall report, question-wise results
    // =====================================================================================

    /*
     * Scoring of an attempt (app_mocktests_answers_insertion): a question answered with its Answer earns
     * its Question_Positivemark, one answered with another option loses its Question_Negativemark, one left
     * without an option ("" or absent from answers) counts 0. Scored_Marks is the sum (it may be negative);
     * Total_Marks is the sum of the positive marks. Per section (Question_Topicname) the same counts,
     * marks and the sum of the questions' times.
     *
     * Report rule (app_mocktests_useranalistdata), computed when asked, over the latest attempt of every
     * user who has attempted the test:
     *   totalstudents = the number of such users;
     *   Rank          = 1 + the number of them whose score is strictly higher (equal scores share a rank);
     *   Percentile    = 100 x (the number of them whose score is lower than or equal to this one) / totalstudents;
     *   Percentage    = 100 x Scored_Marks / Total_Marks;
     *   Accuracy      = 100 x Correct_Answers / (Correct_Answers + Incorrect_Answers), 0 when none answered;
     * each rounded to 2 decimals and written without trailing zeros ("62.5", "100", "-8.33").
     */
    private synchronized String answersInsertion(Map<String, String> form) {
        String email = f(form, "email");
        Test test = testById.get(f(form, "test_id"));
        if (!accounts.exists(email) || test == null) return "fail";
        List<Object> answers;
        try {
            Object parsed = new JsonIn(f(form, "answers")).parse();
            if (!(parsed instanceof List)) return "fail";
            @SuppressWarnings("unchecked") List<Object> list = (List<Object>) parsed;
            answers = list;
        } catch (RuntimeException e) {
            return "fail";
        }
        Attempt a = new Attempt();
        a.email = email.toLowerCase(Locale.ROOT);
        a.test = test;
        long sum = 0;
        for (Object o : answers) {
            if (!(o instanceof Map)) return "fail";
            Map<?, ?> m = (Map<?, ?>) o;
            String qid = str(m.get("question_id"));
            if (!questionById.containsKey(qid)) continue;
            a.selected.put(qid, str(m.get("selected_option")));
            long time = longOr(str(m.get("time")), 0);
            a.times.put(qid, time);
            sum += time;
        }
        a.spend = longOr(f(form, "Total_Spendtime"), sum);
        for (Question q : test.questions) {
            int r = a.result(q);
            if (r > 0) {
                a.correct++;
                a.scored += q.positive;
            } else if (r < 0) {
                a.incorrect++;
                a.scored -= q.negative;
            } else {
                a.unanswered++;
            }
        }
        a.id = String.valueOf(nextAttemptId++);
        attempts.add(a);
        return "success";
    }

    /** The user's latest attempt at the test, in the form Mocktestoverallreport reads; ID is the analysis id. */
    private synchronized String userAnalysisData(Map<String, String> form) {
        Test test = testById.get(f(form, "test_id"));
        Attempt a = test == null ? null : latestAttempt(f(form, "email"), test);
        List<String> items = new ArrayList<>();
        if (a != null) {
            Map<String, Attempt> latest = new HashMap<>();
            for (Attempt other : attempts) {
                if (other.test == test) latest.put(other.email, other); // attempts are kept in order
            }
            int higher = 0, lowerOrEqual = 0;
            for (Attempt other : latest.values()) {
                if (other.scored > a.scored) higher++;
                else lowerOrEqual++;
            }
            int students = latest.size();
            int answered = a.correct + a.incorrect;
            double total = test.totalMarks();

            List<String> categories = new ArrayList<>();
            for (String section : test.sections()) {
                double secTotal = 0, secScored = 0;
                long secTime = 0;
                int count = 0, right = 0, wrong = 0, none = 0;
                for (Question q : test.questions) {
                    if (!q.section.equals(section)) continue;
                    count++;
                    secTotal += q.positive;
                    secTime += a.times.getOrDefault(q.id, 0L);
                    int r = a.result(q);
                    if (r > 0) {
                        right++;
                        secScored += q.positive;
                    } else if (r < 0) {
                        wrong++;
                        secScored -= q.negative;
                    } else {
                        none++;
                    }
                }
                categories.add(Json.obj("totalmarks", num(secTotal), "earnedmarked", num(secScored),
                        "qunspendtime", String.valueOf(secTime), "catname", section, "catquecnt", String.valueOf(count),
                        "catcorrect", String.valueOf(right), "catincorrect", String.valueOf(wrong),
                        "catunanswered", String.valueOf(none)));
            }
            items.add(Json.obj("Correct_Answers", String.valueOf(a.correct),
                    "Incorrect_Answers", String.valueOf(a.incorrect), "Unanswered", String.valueOf(a.unanswered),
                    "Total_Marks", num(total), "Scored_Marks", num(a.scored),
                    "totalstudents", String.valueOf(students), "Rank", String.valueOf(higher + 1),
                    "Total_Testtime", String.valueOf(test.minutes), "Total_Spendtime", String.valueOf(a.spend),
                    "Percentage", num(total == 0 ? 0 : 100.0 * a.scored / total),
                    "Accuracy", num(answered == 0 ? 0 : 100.0 * a.correct / answered),
                    "Percentile", num(100.0 * lowerOrEqual / students),
                    "ID", a.id, "categories", Json.raw(Json.arr(categories))));
        }
        return Json.obj("mocktestdata", Json.raw(Json.arr(items)));
    }

    /** {"mocktestresult":[{...question..., Selected_Option, Answered, Correct_Or_Wrong, Question_Time}]} of one attempt. */
    private synchronized String questionsResult(Map<String, String> form) {
        String id = f(form, "analysisid");
        Attempt a = null;
        for (Attempt x : attempts) {
            if (x.id.equals(id)) a = x;
        }
        List<String> items = new ArrayList<>();
        if (a != null && a.test.id.equals(f(form, "test_id"))) {
            for (Question q : a.test.questions) {
                int r = a.result(q);
                items.add(Json.obj("ID", q.id, "Question_Name", q.text, "Question_Image", "", "Paragraph", q.paragraph,
                        "Question_Options", q.options, "Options_Flag", "0", "Answer", q.answer, "Solution", q.solution,
                        "Question_Topicname", q.section, "Question_Positivemark", num(q.positive),
                        "Question_Negativemark", num(q.negative),
                        "Selected_Option", r == 0 ? "" : a.selected.get(q.id),
                        "Answered", r == 0 ? "no" : "yes",
                        "Correct_Or_Wrong", r > 0 ? "correct" : r < 0 ? "wrong" : "unanswered",
                        "Question_Time", String.valueOf(a.times.getOrDefault(q.id, 0L))));
            }
        }
        return Json.obj("mocktestresult", Json.raw(Json.arr(items)));
    }

    // =====================================================================================
    // Buying: subject details, coupons, orders
    // =====================================================================================

    /** {"mocktestsubjectdata":[{Amount,Coupon_Amount,Coupon_Code,Number_Of_Days,Couponexpiry_Date,Key_Words}]}. */
    private synchronized String subjectDetails(Map<String, String> form) {
        Subject s = subjectById.get(f(form, "subject_id"));
        List<String> items = new ArrayList<>();
        if (s != null) {
            Coupon offered = null;
            for (Coupon c : s.coupons) {
                if (offered == null && !c.expiry.isBefore(LocalDate.now())) offered = c;
            }
            items.add(Json.obj("Amount", num(s.price),
                    "Coupon_Amount", offered == null ? "" : String.valueOf(offered.percent),
                    "Coupon_Code", offered == null ? "" : offered.code,
                    "Number_Of_Days", String.valueOf(s.days),
                    "Couponexpiry_Date", offered == null ? "" : offered.expiry.format(DAY),
                    "Key_Words", s.page));
        }
        return Json.obj("mocktestsubjectdata", Json.raw(Json.arr(items)));
    }

    /** {"Coupon_Result":success/invalid/expired,"Coupon_Code","Coupon_Percentage"}; code and percentage only on success. */
    private synchronized String couponState(Map<String, String> form) {
        Subject s = subjectById.get(f(form, "subject_id"));
        String code = f(form, "coupon_code");
        Coupon found = null;
        if (s != null) {
            for (Coupon c : s.coupons) {
                if (c.code.equalsIgnoreCase(code)) found = c;
            }
        }
        if (found == null) return Json.obj("Coupon_Result", "invalid", "Coupon_Code", "", "Coupon_Percentage", "0");
        if (found.expiry.isBefore(LocalDate.now())) {
            return Json.obj("Coupon_Result", "expired", "Coupon_Code", "", "Coupon_Percentage", "0");
        }
        return Json.obj("Coupon_Result", "success", "Coupon_Code", found.code,
                "Coupon_Percentage", String.valueOf(found.percent));
    }

    /**
     * Pays an order from the wallet: `success` (debited, in the wallet history, order kept with its end date),
     * `insufficient` when the wallet holds less than Amount, `fail` for an unknown user, a subject that is not
     * for sale, a missing or used Order_ID or an Amount that is not a number of 0 or more.
     */
    private synchronized String orderInsertion(Map<String, String> form) {
        String email = f(form, "email");
        Subject s = subjectById.get(f(form, "subject_id"));
        String orderId = f(form, "Order_ID");
        double amount = doubleOr(f(form, "Amount"), -1);
        if (!accounts.exists(email) || s == null || s.free || orderId.isEmpty() || amount < 0) return "fail";
        for (Order o : orders) {
            if (o.id.equals(orderId)) return "fail";
        }
        if (!accounts.debit(email, amount, "Order " + orderId + ": " + s.name)) return "insufficient";
        Order o = new Order();
        o.id = orderId;
        o.email = email.toLowerCase(Locale.ROOT);
        o.subject = s;
        o.amount = amount;
        o.days = intOr(f(form, "Number_Of_Days"), 0) > 0 ? intOr(f(form, "Number_Of_Days"), 0) : s.days;
        o.created = LocalDateTime.now();
        o.end = o.created.plusDays(o.days);
        orders.add(o);
        return "success";
    }

    /** {"wallethistory":[{"<yyyy-MM-dd>":[{Order_ID,Transaction_Amount,daysleft,Subject_Name}]}]}, newest first. */
    private synchronized String ordersOf(Map<String, String> form) {
        String email = f(form, "email");
        LocalDateTime now = LocalDateTime.now();
        Map<String, List<String>> byDay = new LinkedHashMap<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.email.equalsIgnoreCase(email)) continue;
            long secs = Duration.between(now, o.end).getSeconds();
            String left = secs <= 0 ? "expired" : ((secs + 86399) / 86400) + " days left";
            byDay.computeIfAbsent(o.created.format(DAY), k -> new ArrayList<>()).add(Json.obj("Order_ID", o.id,
                    "Transaction_Amount", String.format(Locale.ROOT, "%.2f", o.amount), "daysleft", left,
                    "Subject_Name", o.subject.name));
        }
        List<String> days = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : byDay.entrySet()) {
            days.add(Json.obj(e.getKey(), Json.raw(Json.arr(e.getValue()))));
        }
        return Json.obj("wallethistory", Json.raw(Json.arr(days)));
    }

    // =====================================================================================
    // State helpers
    // =====================================================================================

    /** FREE; PAID while one of the user's orders for the subject has not ended; else BUY. */
    private String mode(Subject s, String email) {
        if (s.free) return FREE;
        LocalDateTime now = LocalDateTime.now();
        for (Order o : orders) {
            if (o.subject == s && o.email.equalsIgnoreCase(email) && o.end.isAfter(now)) return PAID;
        }
        return BUY;
    }

    private Attempt latestAttempt(String email, Test test) {
        Attempt latest = null;
        for (Attempt a : attempts) {
            if (a.test == test && a.email.equalsIgnoreCase(email)) latest = a;
        }
        return latest;
    }

    // =====================================================================================
    // The seed
    // =====================================================================================

    private void seed() {
        Language english = new Language("1", "English"), telugu = new Language("2", "Telugu");
        Place telangana = place("1", "Telangana");
        Exam group2 = exam(telangana, "11", "Group II", english, telugu);
        Exam constable = exam(telangana, "12", "Police Constable", english, telugu);
        Place andhra = place("2", "Andhra Pradesh");
        Exam secretary = exam(andhra, "21", "Panchayat Secretary", english, telugu);

        for (Language lang : new Language[] {english, telugu}) {
            choice(telangana, group2, lang, new Object[][] {
                    {"General Studies", 0, 0, true},
                    {"Quantitative Aptitude", 199, 30, true},
                    {"Reasoning Ability", 149, 60, false}});
            choice(telangana, constable, lang, new Object[][] {
                    {"General Knowledge", 0, 0, true},
                    {"Arithmetic", 99, 30, true}});
            choice(andhra, secretary, lang, new Object[][] {
                    {"Panchayat Raj", 0, 0, true},
                    {"Mental Ability", 129, 45, true}});
        }
    }

    private Place place(String id, String name) {
        Place p = new Place();
        p.id = id;
        p.name = name;
        places.add(p);
        return p;
    }

    private Exam exam(Place p, String id, String name, Language... languages) {
        Exam e = new Exam();
        e.id = id;
        e.name = name;
        e.languages = List.of(languages);
        p.exams.add(e);
        return e;
    }

    /** Subjects {name, price, days, has a page}: price 0 is FREE. Each gets two chapters and three tests. */
    private void choice(Place p, Exam e, Language lang, Object[][] specs) {
        String suffix = lang.id.equals("1") ? "" : " (" + lang.name + ")";
        boolean firstPaid = true;
        for (Object[] spec : specs) {
            Subject s = new Subject();
            s.id = String.valueOf(nextSubjectId++);
            s.name = spec[0] + suffix;
            s.placeId = p.id;
            s.examId = e.id;
            s.langId = lang.id;
            s.price = (Integer) spec[1];
            s.free = s.price == 0;
            s.days = (Integer) spec[2];
            s.page = (Boolean) spec[3] ? page("<h3>" + s.name + "</h3><p>" + e.name + ", " + p.name + ", " + lang.name
                    + ".</p><p>" + (s.free ? "Free for every user." : "Valid for " + s.days + " days from purchase.")
                    + "</p><p>Two chapters, three tests.</p>") : "";
            if (!s.free) {
                s.coupons.add(new Coupon("SAVE10", 10, LocalDate.now().plusYears(1)));
                s.coupons.add(new Coupon("OLD20", 20, LocalDate.now().minusDays(30)));
            }
            subjects.add(s);
            subjectById.put(s.id, s);

            Topic basics = topic(s, "Basics");
            Test t1 = test(basics, s.name + " Test 1", 8, new int[] {0, 1}, new int[] {0, 1});
            test(basics, s.name + " Test 2", 10, new int[] {2, 3, 4}, new int[] {2, 3});
            Topic practice = topic(s, "Practice Set");
            Test t3 = test(practice, s.name + " Practice Test", 6, new int[] {5}, new int[] {4, 5});
            if (s.free) {
                List<Question> pool = mcqOfDay.computeIfAbsent(p.id + "/" + e.id + "/" + lang.id, k -> new ArrayList<>());
                for (Topic t : s.topics) {
                    for (Test test : t.tests) pool.addAll(test.questions);
                }
                t3.suggested = true;
            } else if (firstPaid) {
                t1.suggested = true;
                firstPaid = false;
            }
        }
    }

    private Topic topic(Subject s, String name) {
        Topic t = new Topic();
        t.id = String.valueOf(nextTopicId++);
        t.name = name;
        t.subject = s;
        s.topics.add(t);
        topicById.put(t.id, t);
        return t;
    }

    /** A test of the chosen bank questions: the Arithmetic ones first, then the Reasoning ones. */
    private Test test(Topic topic, String name, int minutes, int[] arithmetic, int[] reasoning) {
        Test t = new Test();
        t.id = String.valueOf(nextTestId++);
        t.name = name;
        t.topic = topic;
        t.minutes = minutes;
        topic.tests.add(t);
        testById.put(t.id, t);
        for (int i : arithmetic) t.questions.add(question(t, "Arithmetic", 2, 0.5, ARITHMETIC[i]));
        for (int i : reasoning) t.questions.add(question(t, "Reasoning", 1, 0.25, REASONING[i]));
        t.instructions = new String[] {
                "This test has <b>" + t.questions.size() + " questions</b> in the sections "
                        + String.join(" and ", t.sections()) + ".",
                "A right answer earns the question's marks; a wrong answer loses its negative marks "
                        + "(Arithmetic +2 / -0.5, Reasoning +1 / -0.25); a question left unanswered counts 0.",
                "You have <b>" + minutes + " minutes</b>; the test is submitted by itself when the time runs out."};
        return t;
    }

    private Question question(Test t, String section, double positive, double negative, String[] bank) {
        Question q = new Question();
        q.id = String.valueOf(nextQuestionId++);
        q.test = t;
        q.section = section;
        q.positive = positive;
        q.negative = negative;
        q.text = bank[0];
        q.options = bank[1];
        q.answer = bank[2];
        String[] opts = bank[1].split("\\$\\$");
        q.solution = page("<p><b>Answer: option " + bank[2] + " (" + opts[Integer.parseInt(bank[2]) - 1] + ")</b></p><p>"
                + bank[3] + "</p>");
        q.paragraph = bank.length > 4 ? page("<p>" + bank[4] + "</p>") : "";
        questionById.put(q.id, q);
        return q;
    }

    /** A small HTML page as a data: URL (the screens load Solution, Paragraph and Key_Words into web views). */
    private static String page(String html) {
        return "data:text/html;charset=utf-8," + URLEncoder.encode("<html><body>" + html + "</body></html>",
                StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** {question, options, 1-based answer, explanation[, paragraph]} */
    private static final String[][] ARITHMETIC = {
            {"What is 12 + 15?", "25$$27$$29$$30", "2", "12 + 15 = 27."},
            {"What is 9 x 8?", "63$$64$$72$$81", "3", "9 x 8 = 72."},
            {"What is 144 / 12?", "12$$11$$14$$10", "1", "144 / 12 = 12."},
            {"What is 15% of 200?", "15$$20$$45$$30", "4", "15 / 100 x 200 = 30."},
            {"What is 7 squared?", "14$$49$$42$$56", "2", "7 x 7 = 49."},
            {"What is 1000 - 357?", "653$$743$$643$$633", "3", "1000 - 357 = 643."},
    };
    private static final String[][] REASONING = {
            {"What comes next: 2, 4, 8, 16, ?", "18$$24$$32$$64", "3", "Each number is twice the one before: 16 x 2 = 32."},
            {"Which is the odd one out?", "Apple$$Mango$$Carrot$$Banana", "3", "A carrot is a vegetable; the others are fruits."},
            {"In the code language, how is DOG written?", "EPH$$EPG$$DPH$$FQI", "1", "D+1 = E, O+1 = P, G+1 = H.",
                    "In a code language each letter is written as the letter after it: CAT is written DBU."},
            {"Which day comes two days after Friday?", "Saturday$$Sunday$$Monday$$Tuesday", "2", "Friday, Saturday, Sunday."},
            {"What comes next: 1, 4, 9, 16, ?", "20$$24$$25$$36", "3", "The squares: 5 x 5 = 25."},
            {"Pen is to Write as Knife is to ?", "Sharp$$Metal$$Kitchen$$Cut", "4", "A pen is used to write; a knife is used to cut."},
    };

    // =====================================================================================
    // Small helpers
    // =====================================================================================

    private static String f(Map<String, String> form, String name) {
        String v = form.get(name);
        return v == null ? "" : v.trim();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }

    private static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long longOr(String s, long fallback) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double doubleOr(String s, double fallback) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? fallback : d;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A number rounded to 2 decimals without trailing zeros: 6, 3.75, 62.5, -0.5. */
    static String num(double d) {
        BigDecimal b = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (b.signum() == 0) return "0";
        return b.toPlainString();
    }

    // =====================================================================================
    // Records
    // =====================================================================================

    private static final class Place {
        String id, name;
        final List<Exam> exams = new ArrayList<>();
    }

    private static final class Exam {
        String id, name;
        List<Language> languages;
    }

    private static final class Language {
        final String id, name;

        Language(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Subject {
        String id, name, placeId, examId, langId, page;
        boolean free;
        double price;
        int days;
        final List<Topic> topics = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
    }

    private static final class Topic {
        String id, name;
        Subject subject;
        final List<Test> tests = new ArrayList<>();
    }

    private static final class Test {
        String id, name;
        Topic topic;
        int minutes;
        boolean suggested;
        String[] instructions;
        final List<Question> questions = new ArrayList<>();

        double totalMarks() {
            double sum = 0;
            for (Question q : questions) sum += q.positive;
            return sum;
        }

        /** Section names in the order the questions give them. */
        List<String> sections() {
            List<String> names = new ArrayList<>();
            for (Question q : questions) {
                if (!names.contains(q.section)) names.add(q.section);
            }
            return names;
        }
    }

    private static final class Question {
        String id, text, paragraph, options, answer, solution, section;
        double positive, negative;
        Test test;

        int optionCount() {
            return options.split("\\$\\$").length;
        }
    }

    private static final class Coupon {
        final String code;
        final int percent;
        final LocalDate expiry;

        Coupon(String code, int percent, LocalDate expiry) {
            this.code = code;
            this.percent = percent;
            this.expiry = expiry;
        }
    }

    private static final class Attempt {
        String id, email;
        Test test;
        long spend;
        final Map<String, String> selected = new HashMap<>();
        final Map<String, Long> times = new HashMap<>();
        double scored;
        int correct, incorrect, unanswered;

        /** 1 right, -1 wrong, 0 unanswered. */
        int result(Question q) {
            String s = selected.get(q.id);
            if (s == null || s.isEmpty()) return 0;
            return s.equals(q.answer) ? 1 : -1;
        }
    }

    private static final class Order {
        String id, email;
        Subject subject;
        double amount;
        int days;
        LocalDateTime created, end;
    }

    /** Just enough JSON reading for the posted answers: objects, arrays, strings; other values as their text. */
    private static final class JsonIn {
        private final String s;
        private int i;

        JsonIn(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            ws();
            if (i != s.length()) throw new IllegalArgumentException("trailing text");
            return v;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    char d = s.charAt(i++);
                    if (d == '}') return m;
                    if (d != ',') throw new IllegalArgumentException("bad object");
                }
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    char d = s.charAt(i++);
                    if (d == ']') return l;
                    if (d != ',') throw new IllegalArgumentException("bad array");
                }
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            if (t.isEmpty()) throw new IllegalArgumentException("no value");
            return t.equals("null") ? "" : t;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
