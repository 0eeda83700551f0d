package com.zenvafen.backend.p4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ScanBindActivity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

/** J4.5 scan-bind: a port's QR sticker is scanned through the scan screen and bound to that port. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanBindTest extends P4Test {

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

    @Test
    public void scannedPortCodeIsBoundToTheOpenedPort() throws Exception {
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
        assertEquals(View.INVISIBLE, bind.findViewById(R.id.rl_eleven_port).getVisibility());

        tap(bind, R.id.rl_two_port);
        waitFor(() -> shadowOf(bind).peekNextStartedActivityForResult() != null);
        Intent scan = next(bind, CaptureActivity.class);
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
}
