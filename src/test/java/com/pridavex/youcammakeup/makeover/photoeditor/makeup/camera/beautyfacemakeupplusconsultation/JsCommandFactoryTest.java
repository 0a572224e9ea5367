/*
 * Runs under Robolectric and pins the exact text that each JsCommandFactory builder returns from
 * toScript: a javascript: URL calling one page function.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The kiosk share page's calls: strings go in quotes, booleans and ints bare, and the share page's commands put
 * the element id first.
 */
@RunWith(RobolectricTestRunner.class)
public class JsCommandFactoryTest extends ScreenTestBase {

    @Test
    public void scriptsQuoteStringsOnlyAndPutTheTargetIdFirst() {
        assertEquals("javascript:showQRCode('https://q.example/1','qr1')",
                JsCommandFactory.buildShowQRCode("https://q.example/1", "qr1").toScript());
        // The boolean true is written bare, with no quotes, after the quoted id 't1'.
        assertEquals("javascript:isEU('t1',true)", JsCommandFactory.isEuCommand("t1", true).toScript());
        // The string "[]" is still quoted as '[]', and the int 1 is written bare.
        assertEquals("javascript:setProductInfo('[]',1)", JsCommandFactory.productInfoCommand("[]", 1).toScript());
        // A command with no arguments gives empty parentheses.
        assertEquals("javascript:closeDialog()", JsCommandFactory.buildCloseDialog().toScript());
        // setImageCommand takes the URL first, but the script puts the id 'img1' first.
        // buildShowQRCode instead keeps its argument order, with the id 'qr1' last.
        assertEquals("javascript:setImage('img1','file:///c/collage.jpg')",
                JsCommandFactory.setImageCommand("file:///c/collage.jpg", "img1").toScript());
    }
}
