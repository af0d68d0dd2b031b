/*
 * Drives the app's homework, score and assessment screens from the main screen: each test logs in,
 * taps or launches its way into a list, waits until the list has children and then compares the
 * drawn texts, colours, chart bars or stars with what the test server serves. scores() is the
 * shared path into the score list. waitForChildren, bars, stars and scoreColour turn views into
 * plain values so that one assertEquals can check a whole row. Expected times go through time(),
 * so they follow the default zone and locale of the run. Two tests change state before any
 * activity starts: one swaps the server's score/list route and one overwrites the saved token.
 */
package com.Garmelix.EZhiXueParents;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.AssessmentActivity;
import com.Garmelix.EZhiXueParents.activity.BTHomeworkUnit;
import com.Garmelix.EZhiXueParents.activity.HomeworkActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.ScoreActivity;
import com.Garmelix.EZhiXueParents.activity.ScoreDetailActivity;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.widget.RatingBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import schoolserver.Json;
import schoolserver.Request;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Homework, scores and assessment, opened as the home tab's 今日作业, the my tab's score row and the
 * more tab's 学生评价 open them.
 */
public class StudyTest extends AppTestBase {

    /** The intent a module grid builds: the class by its name, no extras. */
    private Intent module(String name) throws Exception {
        // Class.forName throws if GlobalValue's path plus the name is not a class, so a renamed
        // activity fails the test here rather than inside launch.
        return new Intent(app, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + name));
    }

    /**
     * Polls through waitFor until the group has at least one child, so that no assertion reads a
     * list that is still empty.
     */
    private void waitForChildren(final ViewGroup group) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.getChildCount() > 0;
            }
        });
    }

    /** Logs in and taps the my tab's 成绩 row. */
    private ScoreActivity scores() throws Exception {
        MainActivity main = launch(MainActivity.class, login("zhangsan", "123456"));
        main.findViewById(R.id.rb_my).performClick();
        // The pause after switching to the my tab lets its rl_score row be in place before it is
        // looked up and clicked.
        settle(100);
        main.findViewById(R.id.rl_score).performClick();
        // The intent from waitForStart goes to launch, so the returned activity is built from what
        // the row's click started.
        return launch(ScoreActivity.class, waitForStart(ScoreActivity.class));
    }

    /**
     * Formats epoch milliseconds with the default zone and locale, as the app's rows are compared
     * in the same run. For example, the hour shown for 1716368700000 depends on the zone of the
     * test machine. A non-numeric string throws NumberFormatException.
     */
    private static String time(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
    }

    @Test
    public void homeworkListGroupsTheClassHomeworkByDayNewestFirstAndOpensTheDetail() throws Exception {
        MainActivity main = launch(MainActivity.class, login("zhangsan", "123456"));
        View module = findText(main.findViewById(R.id.rv_module), "今日作业");
        // findText can return a nested view, so the loop climbs parents until it reaches the
        // direct child of rv_module, which is the grid cell that gets clicked.
        while (module.getParent() != main.findViewById(R.id.rv_module)) {
            module = (View) module.getParent();
        }
        module.performClick();
        HomeworkActivity activity = launch(HomeworkActivity.class, waitForStart(HomeworkActivity.class));
        // Each direct child of ll_homework is one day group headed by its date and weekday, so the
        // child count is the number of days.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.ll_homework);
        waitForChildren(list);

        // Days run newest first: 22nd, 21st, 20th. Within the 22nd the later item is also listed
        // first, since 1716368700000 is greater than 1716366600000.
        assertEquals(3, list.getChildCount());
        assertEquals(Arrays.asList("2024-05-22", "星期三",
                "数学", "李老师", "完成练习册第 12 页。", time("1716368700000"),
                "语文", "王老师", "背诵《古诗两首》，明天课上默写。", time("1716366600000")),
                texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("2024-05-21", "星期二",
                "英语", "陈老师", "朗读 Unit 3 课文三遍，家长签字。", time("1716280800000")),
                texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("2024-05-20", "星期一",
                "数学", "李老师", "口算练习 20 题。", time("1716193200000")),
                texts(list.getChildAt(2)));
        assertEquals("今日作业", ((TextView) activity.findViewById(R.id.middle_title)).getText().toString());

        ((View) findText(list.getChildAt(1), "英语").getParent()).performClick();
        // The detail screen fills in after the launch, so the wait is on the homework text before
        // the teacher and time are checked.
        final BTHomeworkUnit detail = launch(BTHomeworkUnit.class, waitForStart(BTHomeworkUnit.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(detail.getWindow().getDecorView(), "朗读 Unit 3 课文三遍，家长签字。") != null;
            }
        });
        requireText(detail, "陈老师");
        requireText(detail, time("1716280800000"));
    }

    @Test
    public void scoresByExamOpenTheDetailChartWithTheClassFigures() throws Exception {
        ScoreActivity activity = scores();
        RecyclerView exams = (RecyclerView) activity.findViewById(R.id.rv_score);
        waitForChildren(exams);

        assertEquals(2, exams.getChildCount());
        View midterm = exams.getChildAt(0);
        assertEquals("期中考试", ((TextView) midterm.findViewById(R.id.tv_groupName)).getText().toString());
        ListView subjects = (ListView) midterm.findViewById(R.id.lv_homeschool);
        assertEquals(3, subjects.getAdapter().getCount());
        // getView with a null convertView builds a fresh row straight from the adapter, so rows
        // that are not laid out can still be checked.
        View chinese = subjects.getAdapter().getView(0, null, subjects);
        assertEquals(Arrays.asList("语文", "2023-2024第二学期", time("1714006800000"), "92"), texts(chinese));
        // Both colours are read from resources rather than hardcoded. 92 must use the pass colour
        // and 58 the red one.
        int pass = app.getResources().getColor(R.color.list_top_color);
        int fail = app.getResources().getColor(R.color.holo_red_light);
        assertEquals(pass, ((TextView) chinese.findViewById(R.id.tv_score)).getCurrentTextColor());
        View maths = subjects.getAdapter().getView(1, null, subjects);
        assertEquals("58", ((TextView) maths.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(fail, ((TextView) maths.findViewById(R.id.tv_score)).getCurrentTextColor());
        assertEquals("第一单元测试", ((TextView) exams.getChildAt(1).findViewById(R.id.tv_groupName)).getText().toString());

        // Position 0 of 期中考试's subjects is 语文, whose detail is checked next.
        shadowOf(subjects).performItemClick(0);
        ScoreDetailActivity detail = launch(ScoreDetailActivity.class, waitForStart(ScoreDetailActivity.class));
        assertEquals(Arrays.asList("张小明", "三年级二班", "语文", "2023-2024第二学期期中考试", "92分"),
                Arrays.asList(text(detail, R.id.tv_name), text(detail, R.id.tv_class), text(detail, R.id.tv_subject),
                        text(detail, R.id.tv_exam), text(detail, R.id.tv_score)));
        // own score, then the class's (三年级二班 only) average, highest and lowest
        BarChart chart = (BarChart) detail.findViewById(R.id.barChart);
        assertEquals(Arrays.asList(92f, 80.5f, 92f, 67f), bars(chart));
        // bars requires entry i at x i+1, so x 2 is the second bar, the class average of 80.5, and
        // its label must read 班级平均分.
        assertEquals("班级平均分", chart.getXAxis().getValueFormatter().getFormattedValue(2f, null));
    }

    @Test
    public void scoreDetailRoundsTheAverageToOneDecimal() throws Exception {
        ScoreActivity activity = scores();
        RecyclerView exams = (RecyclerView) activity.findViewById(R.id.rv_score);
        waitForChildren(exams);
        // 第一单元测试 数学: 75, 82, 91 → the server's 82.67 is drawn as 82.7, also where "82,7" is written
        shadowOf((ListView) exams.getChildAt(1).findViewById(R.id.lv_homeschool)).performItemClick(0);
        Locale language = Locale.getDefault();
        // With Locale.GERMANY the detail is drawn while decimals format with a comma. The launch
        // sits inside try so that finally restores the old default even if an assertion fails, and
        // later tests are not run under the German locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            ScoreDetailActivity detail = launch(ScoreDetailActivity.class, waitForStart(ScoreDetailActivity.class));
            // Here the own score of 75 is also the class's lowest, so the first and last bars are
            // equal.
            assertEquals(Arrays.asList(75f, 82.7f, 91f, 75f), bars((BarChart) detail.findViewById(R.id.barChart)));
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void scoresWithDecimalsOrNoneAreListedAndOpen() throws Exception {
        // The route is replaced before scores() logs in, so the first list request already gets
        // one exam, 补考, with three 语文 rows scored 59.5, empty and null. Gson's addProperty with a
        // null String stores JSON null.
        server.route("score/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> rows = new ArrayList<>();
                for (String score : new String[]{"59.5", "", null}) {
                    JsonObject row = new JsonObject();
                    row.addProperty("exam_id", "e9");
                    row.addProperty("exam_name", "补考");
                    row.addProperty("subject_name", "语文");
                    row.addProperty("score", score);
                    row.addProperty("avg", "80");
                    row.addProperty("max", "95");
                    row.addProperty("min", "60");
                    rows.add(row);
                }
                return Json.ok("查询成功", rows);
            }
        });
        ScoreActivity activity = scores();
        RecyclerView exams = (RecyclerView) activity.findViewById(R.id.rv_score);
        waitForChildren(exams);
        ListView subjects = (ListView) exams.getChildAt(0).findViewById(R.id.lv_homeschool);
        int pass = app.getResources().getColor(R.color.list_top_color);
        int fail = app.getResources().getColor(R.color.holo_red_light);
        // Only 59.5 is drawn in red. The empty and the null score both keep the pass colour.
        assertEquals(Arrays.asList(fail, pass, pass), Arrays.asList(scoreColour(subjects, 0), scoreColour(subjects, 1),
                scoreColour(subjects, 2)));
        shadowOf(subjects).performItemClick(1);
        ScoreDetailActivity detail = launch(ScoreDetailActivity.class, waitForStart(ScoreDetailActivity.class));
        // Position 1 is the empty score. Its bar comes out as 0, while avg, max and min arrive as
        // 80, 95 and 60.
        assertEquals(Arrays.asList(0f, 80f, 95f, 60f), bars((BarChart) detail.findViewById(R.id.barChart)));
    }

    /**
     * Builds a fresh row for the position and reads tv_score's current text colour.
     */
    private static int scoreColour(ListView subjects, int position) {
        return ((TextView) subjects.getAdapter().getView(position, null, subjects).findViewById(R.id.tv_score))
                .getCurrentTextColor();
    }

    @Test
    public void assessmentShowsEachTypeWithItsStarsNewestFirst() throws Exception {
        final MainActivity main = launch(MainActivity.class, login("zhangsan", "123456"));
        main.findViewById(R.id.rb_more).performClick();
        // The more tab's items may not be present right after the click, so the wait comes before
        // requireText and the click on 学生评价's parent row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(main.getWindow().getDecorView(), "学生评价") != null;
            }
        });
        ((View) requireText(main, "学生评价").getParent()).performClick();
        AssessmentActivity activity = launch(AssessmentActivity.class, waitForStart(AssessmentActivity.class));
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.ll_assessment);
        waitForChildren(list);

        // Two assessments, the 2024-06-28 one first. Within it, a type without a score must still
        // have its row, with 0 stars.
        assertEquals(2, list.getChildCount());
        View latest = list.getChildAt(0);
        assertEquals(Arrays.asList("2024-06-28", "王老师", "学习态度", "团结合作", "体育锻炼", "劳动卫生",
                "本学期进步明显，课堂发言积极。"), texts(latest));
        // a type without a score shows no star
        assertEquals(Arrays.asList(4f, 5f, 0f, 3.5f), stars((RecyclerView) latest.findViewById(R.id.rv_assess)));
        assertEquals(Arrays.asList(5f, 4.5f, 3f, 4f), stars((RecyclerView) list.getChildAt(1).findViewById(R.id.rv_assess)));
    }

    @Test
    public void anExpiredSessionLogsInAgainAndStillShowsTheList() throws Exception {
        // The session is stored for lisi, and the token is then overwritten. The final assertion
        // requires the app to have saved a different token by the end.
        login("lisi", "654321");
        SpUtils.saveStringValue(app, "token", "expired");
        // Starts the activity from module's bare intent, without going through the home grid.
        HomeworkActivity activity = launch(HomeworkActivity.class, module("HomeworkActivity"));
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.ll_homework);
        waitForChildren(list);
        // The extra wait after the first child appears gives a second drawing of the list time to
        // happen, so a duplicate would show up as a second child.
        settle(300);

        // the expired reply itself draws nothing; the repeated request brings 五年级一班's homework once
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("2024-05-22", "星期三", "语文", "赵老师", "作文《我的妈妈》，不少于 400 字。",
                time("1716361800000")), texts(list.getChildAt(0)));
        assertFalse("expired".equals(SpUtils.readStringValue(app, "token")));
    }

    private static String text(ScoreDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the first data set's y values in entry order. On the way it asserts that entry i sits
     * at x i+1, so bars are 1-based positions. An empty chart, whose getData() gives null, throws
     * here.
     */
    private static List<Float> bars(BarChart chart) {
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        Float[] values = new Float[set.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            assertEquals(i + 1f, set.getEntryForIndex(i).getX(), 0f);
            values[i] = set.getEntryForIndex(i).getY();
        }
        return Arrays.asList(values);
    }

    /**
     * Reads only the RecyclerView's laid-out children, so a type row that is not laid out would be
     * missing from the list.
     */
    private static List<Float> stars(RecyclerView types) {
        Float[] stars = new Float[types.getChildCount()];
        for (int i = 0; i < stars.length; i++) {
            stars[i] = ((RatingBar) types.getChildAt(i).findViewById(R.id.rb)).getStarConut();
        }
        return Arrays.asList(stars);
    }
}
