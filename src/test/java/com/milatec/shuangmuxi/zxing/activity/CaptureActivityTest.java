/*
 * Tests the scanner screen, which on setup starts the camera with ACTION_IMAGE_CAPTURE for a
 * result. scan feeds that request a fake answer and returns the activity's shadow, so the tests
 * can read the result code, result intent and toast. pictureOf turns a ZXing matrix into the
 * bitmap the answer carries.
 */
package com.milatec.shuangmuxi.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milatec.shuangmuxi.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CaptureActivityTest extends AppTestCase {

    /** The camera's answer: a picture of a QR code of the text (a blank one for null). */
    public static Intent pictureOf(String text) throws Exception {
        // new BitMatrix(240) is a 240×240 square with every bit clear, so the null case draws an
        // all-white picture.
        BitMatrix code = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Set bits become black and clear bits white, one pixel at a time: 240 × 240 =
                // 57,600 calls.
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The bitmap goes under "data", the extra the scanner is expected to read from the
        // camera's answer.
        return new Intent().putExtra("data", picture);
    }

    /** Starts the scanner and gives it the camera's answer. */
    private static ShadowActivity scan(int cameraResult, Intent picture) {
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The intent the scanner started for a result; its action proves the camera was asked for.
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // receiveResult hands the answer back to the activity with the request code Robolectric
        // recorded for that intent.
        shadowOf(capture).receiveResult(camera, cameraResult, picture);
        return shadowOf(capture);
    }

    @Test
    public void returnsTheTextOfTheQrCodeInThePicture() throws Exception {
        ShadowActivity capture = scan(Activity.RESULT_OK, pictureOf("100003"));
        assertEquals(Activity.RESULT_OK, capture.getResultCode());
        // The decoded text comes back under the "result" extra with RESULT_OK.
        assertEquals("100003", capture.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPictureWithoutACodeOrNoPictureIsCancelled() throws Exception {
        // A picture with no code gives RESULT_CANCELED and the 未识别到二维码 toast.
        ShadowActivity capture = scan(Activity.RESULT_OK, pictureOf(null));
        assertEquals(Activity.RESULT_CANCELED, capture.getResultCode());
        assertEquals("未识别到二维码", lastToast());

        // A cancelled camera with no data gives RESULT_CANCELED and no result intent.
        capture = scan(Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, capture.getResultCode());
        assertNull(capture.getResultIntent());
    }
}
