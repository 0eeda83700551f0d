/*
 * Tests that walk a community's meter list into its record screen and its chart screen, waiting
 * for each asynchronous load before checking row text or chart points. The second test sets
 * Constants.BASE_URL to a JDK HttpServer on a free local port. That server's reply lacks the
 * fields the rows need, and the test checks the parse-failure toast on both tabs while the rows
 * already loaded stay put. The chart test reads six monthly points from three data sets.
 */
package com.zenvafen.backend.meters;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewMeterChartActivity;
import com.zenvafen.backend.activity.NewMeterListActivity;
import com.zenvafen.backend.activity.NewMeterRecordActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.ui.ScrollGridView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A meter's reading and change records; the community's income chart. */
public class RecordTest extends MetersBase {

    @Test
    public void readingAndChangeRecordsOfAMeter() {
        NewMeterListActivity l = community("金桂园");
        // Button bt5 on the first community row starts the record screen, and next() returns it as
        // started from the list.
        click(row(l, R.id.chargeListView, 0), R.id.bt5);
        NewMeterRecordActivity r = next(l, NewMeterRecordActivity.class);
        // The records arrive asynchronously, so the test waits until both reading rows are listed
        // before reading row 0.
        waitFor(() -> rows(r, R.id.chargeListView) == 2);
        android.view.View latest = row(r, R.id.chargeListView, 0);
        assertEquals("度数：1200", text(latest, R.id.numberYD));
        assertEquals("审批状态：待结算", text(latest, R.id.typeP));
        // The grid on the latest reading row is expected to hold two entries.
        assertEquals(2, ((ScrollGridView) latest.findViewById(R.id.grid1)).getAdapter().getCount());

        // The rlRight tab holds the meter-change records: a single row naming the old and new
        // meter numbers.
        tap(r, R.id.rlRight);
        waitFor(() -> rows(r, R.id.chargeListView) == 1);
        assertEquals("更换电表：DB500001→DB600001", text(row(r, R.id.chargeListView, 0), R.id.info));
    }

    /** A reply whose rows lack their fields says it could not be read, on both tabs; the rows shown stay. */
    @Test
    public void unreadableRecordsSaySo() throws Exception {
        NewMeterListActivity l = community("金桂园");
        click(row(l, R.id.chargeListView, 0), R.id.bt5);
        NewMeterRecordActivity r = next(l, NewMeterRecordActivity.class);
        waitFor(() -> rows(r, R.id.chargeListView) == 2);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer lacking = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same answer: result_code 200 with one data row that carries only a
        // number, so the client cannot build a record from it.
        lacking.createContext("/", x -> {
            byte[] body = "{\"result_code\":\"200\",\"msg\":\"\",\"data\":[{\"number\":\"DB600001\"}]}".getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, which differs from the character count
            // of the body.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        lacking.start();
        try {
            // The static base URL now points at the local server, so the tab taps below fetch from
            // it.
            Constants.BASE_URL = "http://127.0.0.1:" + lacking.getAddress().getPort() + "/";
            tap(r, R.id.rlLeft);
            waitForToast("数据解析失败");
            // Both rows from the earlier good reply are still shown after the failed parse.
            assertEquals(2, rows(r, R.id.chargeListView));
            // Clearing the recorded toasts makes the second wait look for a fresh toast, not the
            // identical one already shown.
            ShadowToast.reset();
            tap(r, R.id.rlRight);
            waitForToast("数据解析失败");
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            lacking.stop(0);
        }
    }

    /**
     * The last six months: the charges of the devices on the community's meters (86060001 on 1号电表: 2 for 4 + 2.5
     * this month, 1 last month) and the degrees read on them (1100 last month, 1200 this one).
     */
    @Test
    public void incomeChartFollowsTheReadings() {
        NewMeterListActivity l = community("金桂园");
        tap(l, R.id.profit);
        NewMeterChartActivity c = next(l, NewMeterChartActivity.class);
        LineChart line = c.findViewById(R.id.chart);
        // The chart data is set asynchronously, so the test waits until it exists.
        waitFor(() -> line.getData() != null);
        LineData orders = line.getData();
        assertEquals(6, orders.getEntries(0).size());
        // The label at index 5 is the current month, so index 5 is this month and index 4 is last
        // month.
        assertEquals(java.time.LocalDate.now().getMonthValue() + "月", line.getXAxis().getFormattedLabel(5));
        assertEquals(2f, orders.getEntries(0).get(5).getY(), 0.01);
        assertEquals(1f, orders.getEntries(0).get(4).getY(), 0.01);
        // Data set 1 sums the charges (4 + 2.5 = 6.5 this month), while data set 0 counts them (2
        // this month, 1 last month).
        assertEquals(6.5f, orders.getEntries(1).get(5).getY(), 0.01);
        assertEquals(1200f, orders.getEntries(2).get(5).getY(), 0.01);
        assertEquals(1100f, orders.getEntries(2).get(4).getY(), 0.01);
    }
}
