package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Garmelix.EZhiXueParents.activity.HomeSchoolUnitActivity;
import com.Garmelix.EZhiXueParents.activity.HomeSchoolUnitDetailActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CircleTest extends AppTestBase {

    /** Waits until the recycler view holds at least n rows. */
    private void waitForRows(final RecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() >= n;
            }
        });
    }

    @Test
    public void homeSchoolListGroupsByDayAndOpensTheDetail() throws Exception {
        login("zhangsan", "123456");
        HomeSchoolUnitActivity list = launch(HomeSchoolUnitActivity.class, new Intent());
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_homeschoolunit);
        waitForRows(rv, 2);
        assertEquals(2, rv.getChildCount());
        // newest day first; a unit shows its subject, its reached targets out of all, its content
        assertEquals(Arrays.asList("2024-05-22", "英语", "0/3", "学习动物单词"), texts(rv.getChildAt(0)));
        View day = rv.getChildAt(1);
        assertEquals(Arrays.asList("2024-05-21", "语文", "2/3", "背诵古诗《春晓》", "数学", "1/3", "练习两位数乘法"), texts(day));

        ListView units = (ListView) day.findViewById(R.id.lv_homeschool);
        units.performItemClick(units.getChildAt(0), 0, 0);
        Intent opened = waitForStart(HomeSchoolUnitDetailActivity.class);
        HomeSchoolUnitDetailActivity detail = launch(HomeSchoolUnitDetailActivity.class, opened);
        assertEquals("语文", ((TextView) detail.findViewById(R.id.middle_title)).getText().toString());
        RecyclerView targets = (RecyclerView) detail.findViewById(R.id.rv_target);
        assertEquals(3, targets.getChildCount());
        assertTrue(toggle(targets, 0).isChecked());
        assertFalse(toggle(targets, 1).isChecked());
        assertTrue(toggle(targets, 2).isChecked());
        assertEquals(Arrays.asList("抄写生字两遍", "朗读课文三遍"), texts(detail.findViewById(R.id.rv_homework)));
        assertEquals("背诵古诗《春晓》", ((EditText) detail.findViewById(R.id.et_study)).getText().toString());
    }

    private static ToggleButton toggle(RecyclerView targets, int row) {
        return (ToggleButton) targets.getChildAt(row).findViewById(R.id.tBtn);
    }
}
