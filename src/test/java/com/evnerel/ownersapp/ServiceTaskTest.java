/*
 * Opens a steward task and a repair work order by tskGuid, as a notice would, against a signed-in
 * stub store. It checks the header fields and step lists the screens build from the reply. Each
 * screen fills after setup, so every read waits with TestServer.await first. A missing task and an
 * add time already in display form are covered too.
 */
package com.evnerel.ownersapp;

import static com.evnerel.ownersapp.ServiceSteps.texts;
import static com.evnerel.ownersapp.ServiceSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerel.ownersapp.ui.RepairTaskDetailActivity;
import com.evnerel.ownersapp.ui.TaskDetailActivity;
import com.kaiyun.ownersapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** B13 a steward task record (from a notice); B14 a repair work order's detail. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTaskTest {

    @Test
    public void stewardTaskWithItsSteps() throws Exception {
        TestServer.signedIn();
        // The extras a notice carries: a title and the task's guid.
        Intent notice = new Intent().putExtra("title", "管家巡检").putExtra("tskGuid", "t1");
        TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class, notice).setup().get();
        RecyclerView steps = a.findViewById(R.id.task_detail_list);
        TestServer.await(() -> steps.getAdapter().getItemCount() == 2);
        assertEquals("巡检/青石花园/1栋/1层", text(a, R.id.task_place));
        assertEquals("消防通道巡检", text(a, R.id.tv_pename));
        assertEquals("XJ-01", text(a, R.id.tv_pecode));
        assertEquals("已完成", text(a, R.id.tv_state));
        // The adapter count can be reached before any row is laid out, so texts waits for a child.
        TestServer.await(() -> steps.getChildCount() > 0);
        assertTrue(texts(steps), texts(steps).startsWith("李管家\n巡检(已处理)\n2026-12-10 09:00:00\n通道畅通\n"));

        Intent gone = new Intent().putExtra("tskGuid", "t404");
        // An unknown guid makes the screen report the missing task by toast.
        Robolectric.buildActivity(TaskDetailActivity.class, gone).setup();
        TestServer.await(() -> "任务不存在".equals(toast()));
    }

    @Test
    public void repairWorkOrderWithItsSteps() throws Exception {
        StubServer server = TestServer.signedIn();
        Intent open = new Intent().putExtra("tskGuid", "rt1");
        RepairTaskDetailActivity a = Robolectric.buildActivity(RepairTaskDetailActivity.class, open).setup().get();
        RecyclerView steps = a.findViewById(R.id.repair_detail_list);
        // The adapter is set only once the reply arrives, so it is checked for null before its
        // children are counted.
        TestServer.await(() -> steps.getAdapter() != null && steps.getChildCount() > 0);
        assertEquals("水电维修-给排水", text(a, R.id.repair_detail_mc_name));
        assertEquals("2026-12-03 08:05:00", text(a, R.id.repair_detail_date));
        assertEquals("报修人:张三", text(a, R.id.repair_detail_repairer));
        assertEquals(2, steps.getAdapter().getItemCount());
        assertTrue(texts(steps), texts(steps).contains("派单") && texts(steps).contains("已处理"));
        // The phone row opens the dialer with the reporter's number through ACTION_DIAL rather
        // than placing a call.
        a.findViewById(R.id.repair_detail_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // an add time in the yyyy-MM-dd form is shown as it came
        server.find("rTasks", "tskGuid", "rt1").addProperty("tskAddTime", "2026-12-03 08:05:00");
        RepairTaskDetailActivity b = Robolectric.buildActivity(RepairTaskDetailActivity.class, open).setup().get();
        TestServer.await(() -> "水电维修-给排水".equals(text(b, R.id.repair_detail_mc_name)));
        assertEquals("2026-12-03 08:05:00", text(b, R.id.repair_detail_date));
    }

    /**
     * The id must belong to a TextView, or the cast fails.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
