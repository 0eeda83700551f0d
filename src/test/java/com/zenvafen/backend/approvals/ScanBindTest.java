package com.zenvafen.backend.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EquipmentInforActivity;
import com.zenvafen.backend.activity.ScanBindActivity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Scan-bind: a port's QR sticker is scanned through the scan screen and bound to that port; the device is then
 * bound with its close-up photo, which its detail shows as 设备现场图.
 */
public class ScanBindTest extends ApprovalsBase {

    /** A picture of the QR code, as the camera would see it. */
    private static File qrPicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The scan-bind screen of device 86040004 as a visit task of the community opens it, its signal shown. */
    private static ScanBindActivity openBind() {
        admin();
        VisitListEntity task = new VisitListEntity();
        task.setCommunity_id(COMMUNITY);
        task.setVisit_id("9");
        task.setHave_ammeter("1");
        task.setAmmeter_type("1");
        ScanBindActivity bind = launch(new Intent(context(), ScanBindActivity.class).putExtra("num", "86040004")
                .putExtra("remark", "4号车棚").putExtra("list", task)
                .putExtra("listV", new ArrayList<VisitListInnerEntity>()), ScanBindActivity.class);
        waitFor(() -> "信号强度：中".equals(text(bind, R.id.tv_sbxh_text)));
        return bind;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedPortCodeIsBoundToTheOpenedPort() throws Exception {
        ScanBindActivity bind = openBind();
        assertEquals(View.INVISIBLE, bind.findViewById(R.id.rl_eleven_port).getVisibility());

        tap(bind, R.id.rl_two_port);
        waitFor(() -> shadowOf(bind).peekNextStartedActivityForResult() != null);
        Intent scan = nextIntent(bind, CaptureActivity.class);
        System.setProperty("camera.image", qrPicture("http://qr.example/p/PQ240002").getPath());
        ShadowActivity capture;
        try {
            capture = shadowOf(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get());
        } finally {
            System.clearProperty("camera.image");
        }
        shadowOf(bind).receiveResult(scan, capture.getResultCode(), capture.getResultIntent());

        waitForToast("该端口绑定成功");
        assertTrue(bind.findViewById(R.id.rl_two_port).isSelected());
        Map<String, String> bound = last("port_codes");
        assertEquals("86040004", bound.get("device_id"));
        assertEquals("2", bound.get("device_port"));
        assertEquals("PQ240002", bound.get("qr_code"));
    }

    @Test
    public void boundDevicesDetailShowsThePhotoPostedWithIt() throws Exception {
        // the device is bound with its close-up photo (the camera's 8x8 picture); its detail's 设备现场图 loads that
        // photo (8x8), not the app's logo
        ScanBindActivity bind = openBind();
        takePhoto(bind, R.id.grid1);
        tap(bind, R.id.rl_bind_submit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("绑定成功");
        EquipmentInforActivity info = fromCommunityPage(COMMUNITY, "86040004", "4号车棚");
        ImageView photo = info.findViewById(R.id.head_img);
        waitFor(() -> {
            // the image loader hands loaded pictures over in batches every 200 ms of the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Drawable d = photo.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
        });
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
    }
}
