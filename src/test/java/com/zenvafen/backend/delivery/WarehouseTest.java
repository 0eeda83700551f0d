/*
 * Drives the city warehouse screens end to end on top of the DeliveryBase helpers. The first test
 * walks from the warehouse list into one warehouse's stock. It then searches that stock by name,
 * by a name that matches nothing and by the state spinner, and tries to page past the last page.
 * The second test opens a city's put-in records and one record's detail, then puts material in by
 * scan. It checks the refusal without a quantity and the stored log, then reopens the records and
 * the stock to see the new record and the raised quantity.
 */
package com.zenvafen.backend.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.WarehouseInfoActivity;
import com.zenvafen.backend.activity.WarehouseManagementActivity;
import com.zenvafen.backend.activity.WarehousingActivity;
import com.zenvafen.backend.activity.WarehousingInfoActivity;
import com.zenvafen.backend.activity.WarehousingNextActivity;

import org.junit.Test;

/** City warehouses: stock with search and filter, put-in records and their detail, put in by scan. */
public class WarehouseTest extends DeliveryBase {

    @Test
    public void warehouseStockIsSearchedAndFiltered() {
        WarehouseManagementActivity houses = start(WarehouseManagementActivity.class);
        waitRows(houses, R.id.ListView, 2);
        assertEquals("上海仓", text(row(houses, R.id.ListView, 1), R.id.name));
        // Tapping the num field of the first row, not the row itself, is what opens that
        // warehouse's stock here.
        row(houses, R.id.ListView, 0).findViewById(R.id.num).performClick();
        WarehouseInfoActivity stock = next(houses, WarehouseInfoActivity.class);
        waitRows(stock, R.id.ListView, 3);
        assertEquals(View.VISIBLE, stock.findViewById(R.id.bt1).getVisibility());
        assertEquals(View.GONE, stock.findViewById(R.id.bt2).getVisibility());
        ((EditText) stock.findViewById(R.id.ed1)).setText("电源");
        tap(stock, R.id.bt);
        waitRows(stock, R.id.ListView, 1);
        assertEquals("5", text(row(stock, R.id.ListView, 0), R.id.text7));
        ((EditText) stock.findViewById(R.id.ed1)).setText("灯泡"); // matches nothing: the rows found before go
        tap(stock, R.id.bt);
        waitForToast("没有查询到数据");
        waitRows(stock, R.id.ListView, 0);
        ((EditText) stock.findViewById(R.id.ed1)).setText("");
        ((Spinner) stock.findViewById(R.id.spinner)).setSelection(2);
        // Idling the main looper lets the spinner's new selection take effect before the search is
        // tapped; without it the search could run with the old selection.
        shadowOf(Looper.getMainLooper()).idle();
        tap(stock, R.id.bt);
        // Waiting on the count and the code together keeps the check from passing on a one-row
        // list that is not the filtered one.
        waitFor(() -> rows(stock, R.id.ListView) == 1 && "CK003".equals(text(row(stock, R.id.ListView, 0), R.id.text5)));
        tap(stock, R.id.down);
        // With a single result there is no second page, so the down button is refused with a
        // toast.
        waitForToast("没有下一页！");
    }

    @Test
    public void putInByScanAddsARecord() {
        // The extra id 1 selects the city; it comes back as city_id on the stored log below.
        WarehousingActivity records = start(WarehousingActivity.class, "id", "1");
        waitRows(records, R.id.ListView, 1);
        assertEquals("入库成功", text(row(records, R.id.ListView, 0), R.id.text7));
        row(records, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        WarehousingInfoActivity detail = next(records, WarehousingInfoActivity.class);
        waitRows(detail, R.id.ListView, 2);
        assertEquals("100", text(row(detail, R.id.ListView, 1), R.id.text7));
        tap(records, R.id.bt1);
        WarehousingNextActivity putIn = next(records, WarehousingNextActivity.class);
        scan(putIn, R.id.bt1, "http://zv/m?id=102");
        waitRows(putIn, R.id.ListView, 1);
        assertEquals("电源线", text(row(putIn, R.id.ListView, 0), R.id.text6));
        tap(putIn, R.id.bt2);
        // Putting in while a scanned row still has no quantity is refused with a toast.
        waitForToast("请输入所有物料的数量后再进行入库！");
        ((EditText) row(putIn, R.id.ListView, 0).findViewById(R.id.text7)).setText("20");
        tap(putIn, R.id.bt2);
        waitForToast("入库成功");
        // Success also finishes the records screen that opened the put-in screen.
        assertTrue(records.isFinishing());
        // The log's data is a JSON array with one entry per scanned material, id and quantity both
        // as strings: material 102 from the scan, 20 from the typed quantity.
        assertEquals("[{\"materiel_id\":\"102\",\"number\":\"20\"}]", last("materiel_logs").get("data"));
        assertEquals("1", last("materiel_logs").get("city_id"));

        // the new record lists its material, and the stock holds it
        WarehousingActivity again = start(WarehousingActivity.class, "id", "1");
        // The new record is expected on top, at row 0, above the one record listed before.
        waitRows(again, R.id.ListView, 2);
        row(again, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        WarehousingInfoActivity added = next(again, WarehousingInfoActivity.class);
        waitRows(added, R.id.ListView, 1);
        assertEquals("电源线", text(row(added, R.id.ListView, 0), R.id.text6));
        assertEquals("20", text(row(added, R.id.ListView, 0), R.id.text7));
        WarehouseInfoActivity stock = start(WarehouseInfoActivity.class, "id", "1");
        waitRows(stock, R.id.ListView, 3);
        assertEquals("电源线", text(row(stock, R.id.ListView, 1), R.id.text6));
        // 25 is the 20 put in above added to the 5 the stock already held for this material.
        assertEquals("25", text(row(stock, R.id.ListView, 1), R.id.text7));
        ((Spinner) stock.findViewById(R.id.spinner)).setSelection(3); // 库存充足 now holds it
        shadowOf(Looper.getMainLooper()).idle();
        tap(stock, R.id.bt);
        waitFor(() -> rows(stock, R.id.ListView) == 2 && "电源线".equals(text(row(stock, R.id.ListView, 1), R.id.text6)));
    }
}
