package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.DeepLinkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.HairCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push delivered to the app's push service (the push host's delivery: the service's start
 * intent) is posted; its tap opens the pushed link's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends ScreenTestBase {

    @Test
    public void pushPostsNotificationWhoseTapOpensItsLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent payload = new Intent(context, PushMessageService.class).putExtra("Nid", "n7")
                .putExtra("Title", "New looks").putExtra("Msg", "Try the hair camera").putExtra("Link", "ymk://action/haircam");
        // startCommand(0, 1) hands the payload to the service with flags 0 and start id 1; the
        // test then waits for the notification instead of checking at once.
        Robolectric.buildService(PushMessageService.class, payload).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ScreenTexts.await(() -> shadowOf(manager).size() == 1);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New looks", shadowOf(posted).getContentTitle().toString());
        assertEquals("Try the hair camera", shadowOf(posted).getContentText().toString());

        posted.contentIntent.send();
        ScreenTexts.await(() -> true);
        Intent deepLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), deepLink.getComponent().getClassName());
        // PushListener.getNotificationId reads the payload's Nid back from the deep-link intent,
        // so the id is carried from the push through to the tap.
        assertEquals("n7", PushListener.getNotificationId(deepLink));
        // setup runs DeepLinkActivity through its lifecycle; for the haircam link, the activity it
        // starts next must be HairCameraActivity.
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, deepLink).setup().get();
        assertEquals(HairCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
