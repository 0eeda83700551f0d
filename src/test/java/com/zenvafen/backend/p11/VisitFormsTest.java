package com.zenvafen.backend.p11;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewCreatVisitActivity;
import com.zenvafen.backend.activity.NewModifyVisitActivity;
import com.zenvafen.backend.activity.NewPropertyManagerVisitActivity;

import org.junit.Test;

/** J11.6: a visit's forms updated from the visit menu, then the visit completed. */
public class VisitFormsTest extends VisitBase {

    /** The device's position fix, as the location SDK reports it. */
    static AMapLocation fix() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(34.23);
        location.setLongitude(108.94);
        location.setErrorCode(0);
        return location;
    }

    static EditText field(LinearLayout form, int index) {
        return form.getChildAt(index).findViewById(R.id.info);
    }

    @Test
    public void visitFormsUpdatedAndVisitCompleted() {
        NewCreatVisitActivity menu = start(NewCreatVisitActivity.class, "Tid", "301");
        click(menu.getWindow().getDecorView(), R.id.step1);
        NewModifyVisitActivity basic = next(menu, NewModifyVisitActivity.class);
        LinearLayout form = basic.findViewById(R.id.ll1);
        waitFor(() -> form.getChildCount() == 2);
        assertEquals("王经理", field(form, 0).getText().toString());
        basic.mLocationListener.onLocationChanged(fix());
        field(form, 0).setText("李主任");
        click(basic.getWindow().getDecorView(), R.id.update);
        waitFor(basic::isFinishing);
        assertEquals("李主任", row("visits", "id", "301").get("contact_name"));
        assertEquals("108.94", row("visits", "id", "301").get("longitude"));

        click(menu.getWindow().getDecorView(), R.id.step4);
        NewPropertyManagerVisitActivity manager = next(menu, NewPropertyManagerVisitActivity.class);
        LinearLayout managerForm = manager.findViewById(R.id.ll1);
        waitFor(() -> managerForm.getChildCount() == 3);
        manager.mLocationListener.onLocationChanged(fix());
        click(manager.getWindow().getDecorView(), R.id.update);
        waitForToast("请填写物业经理！");
        field(managerForm, 0).setText("赵经理");
        click(manager.getWindow().getDecorView(), R.id.update);
        waitFor(manager::isFinishing);
        assertEquals("赵经理", row("visits", "id", "301").get("manager_name"));

        click(menu.getWindow().getDecorView(), R.id.yes);
        waitFor(menu::isFinishing);
        assertEquals("2", row("visits", "id", "301").get("status"));
    }
}
