package com.zenvafen.backend.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EquipmentInforActivity;
import com.zenvafen.backend.activity.ScanBindActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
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

    /** The scan-bind screen of device 86040004 as a visit task of the community opens it. */
    private static Intent bindIntent() {
        admin();
        VisitListEntity task = new VisitListEntity();
        task.setCommunity_id(COMMUNITY);
        task.setVisit_id("9");
        task.setHave_ammeter("1");
        task.setAmmeter_type("1");
        return new Intent(context(), ScanBindActivity.class).putExtra("num", "86040004")
                .putExtra("remark", "4号车棚").putExtra("list", task)
                .putExtra("listV", new ArrayList<VisitListInnerEntity>());
    }

    /** The scan-bind screen, its signal shown. */
    private static ScanBindActivity openBind() {
        ScanBindActivity bind = launch(bindIntent(), ScanBindActivity.class);
        waitFor(() -> "信号强度：中".equals(text(bind, R.id.tv_sbxh_text)));
        return bind;
    }

    /** Taps the port, and scans a sticker holding the text with the scan screen it opens. */
    private static void scanPort(ScanBindActivity bind, int port, String sticker) throws Exception {
        tap(bind, port);
        waitFor(() -> shadowOf(bind).peekNextStartedActivityForResult() != null);
        Intent scan = nextIntent(bind, CaptureActivity.class);
        System.setProperty("camera.image", qrPicture(sticker).getPath());
        ShadowActivity capture;
        try {
            capture = shadowOf(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get());
        } finally {
            System.clearProperty("camera.image");
        }
        shadowOf(bind).receiveResult(scan, capture.getResultCode(), capture.getResultIntent());
    }

    /** Taps submit and answers yes to the meter question. */
    private static void submit(ScanBindActivity bind) {
        tap(bind, R.id.rl_bind_submit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedPortCodeIsBoundToTheOpenedPort() throws Exception {
        ScanBindActivity bind = openBind();
        assertEquals(View.INVISIBLE, bind.findViewById(R.id.rl_eleven_port).getVisibility());
        // port 1, which the server reports bound, stays marked and locked
        assertTrue(bind.findViewById(R.id.rl_one_port).isSelected());
        assertFalse(bind.findViewById(R.id.rl_one_port).isEnabled());

        scanPort(bind, R.id.rl_two_port, "http://qr.example/p/PQ240002");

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
        submit(bind);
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

    @Test
    public void scanShorterThanACodeBindsNothing() throws Exception {
        // a port's code is the last 8 characters of its sticker's text: a shorter text is a failed scan
        ScanBindActivity bind = openBind();
        int bound = backend.rows("port_codes").size();
        scanPort(bind, R.id.rl_two_port, "PQ24");
        waitForToast("二维码扫描失败");
        assertEquals(bound, backend.rows("port_codes").size());
        assertFalse(bind.findViewById(R.id.rl_two_port).isSelected());
    }

    @Test
    public void submitThatFailsOnTheWayIsToldAndCanBeSentAgain() throws Exception {
        // the photo's upload without network, then answered with an HTTP error, then the bind without network:
        // each is told and submit stays on; the next try binds
        ScanBindActivity bind = openBind();
        takePhoto(bind, R.id.grid1);
        View submit = bind.findViewById(R.id.rl_bind_submit);
        Constants.MEDIA_URL = "http://127.0.0.1:1/";
        submit(bind);
        waitForToast("请连接网络再进行操作！");
        assertTrue(submit.isEnabled());
        Constants.MEDIA_URL = backend.url() + "gone/";
        submit(bind);
        waitForToast("图片上传失败，请重试！");
        assertTrue(submit.isEnabled());
        Constants.MEDIA_URL = backend.url();
        Constants.BASE_URL = "http://127.0.0.1:1/";
        submit(bind);
        waitForToast("请连接网络再进行操作！");
        assertTrue(submit.isEnabled());
        Constants.BASE_URL = backend.url();
        submit(bind);
        waitForToast("绑定成功");
    }

    @Test
    public void leavingThePageEndsItsLocationUpdates() throws Exception {
        ActivityController<ScanBindActivity> page = Robolectric.buildActivity(ScanBindActivity.class, bindIntent()).setup();
        Field field = ScanBindActivity.class.getDeclaredField("mLocationClient");
        field.setAccessible(true);
        AMapLocationClient client = (AMapLocationClient) field.get(page.get());
        assertTrue(client.isStarted());
        page.get().finish();
        page.pause().stop().destroy();
        waitFor(() -> !client.isStarted());
    }
}
