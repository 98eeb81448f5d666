/*
 * Robolectric tests of in-app billing and push messages. ShopActivity runs with no store present,
 * and a purchase answer with a forged signature is fed into InAppBilling.
 * MyFirebaseMessagingService and MainActivity are checked for how they turn a URL into a VIEW
 * intent. setUp makes the billing library's AsyncTask work run inline, so its results are in place
 * once the main looper idles.
 */
package com.nortenex.carfuellog;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.messaging.RemoteMessage;
import com.nortenex.carfuellog.FCM.MyFirebaseMessagingService;
import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.inapp.InAppBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopAndPushTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The billing library's background task runs at once, as a store's would have answered.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopWithoutStoreEnablesButtonsAndAnswersUnpaid() {
        // With no store present, both shop buttons are still enabled after setup, and pressing
        // remove-ads leaves the purchase unrecorded.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        assertTrue(shop.adRemoveBt.isEnabled());
        assertTrue(shop.donate3Bt.isEnabled());

        shop.adRemoveBt.performClick();
        idle();
        assertFalse(shop.bp.isAdRemovePurchased());
    }

    @Test
    public void unsignedPurchaseFromStoreIsRefused() {
        // One-element array so the anonymous handler can hand out the last error code.
        final int[] errors = {0};
        InAppBilling bp = new InAppBilling(RuntimeEnvironment.getApplication(), new BillingProcessor.IBillingHandler() {
            @Override public void onProductPurchased(String productId, TransactionDetails details) { }
            @Override public void onPurchaseHistoryRestored() { }
            @Override public void onBillingError(int errorCode, Throwable error) { errors[0] = errorCode; }
            @Override public void onBillingInitialized() { }
        });
        idle();
        // A successful answer whose purchase data names the ad-removal product but whose signature
        // cannot verify.
        Intent answer = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + InAppBilling.ID_AD_REMOVE
                        + "\",\"purchaseToken\":\"t\",\"developerPayload\":\"\",\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "forged");
        bp.handleActivityResult(32459, Activity.RESULT_OK, answer);
        idle();
        // The purchase must not be recorded, and the handler must receive the error code.
        assertFalse(bp.isAdRemovePurchased());
        assertEquals(102, errors[0]); // the signature does not match the key
    }

    @Test
    public void pushMessageWithUrlPostsNotificationThatOpensIt() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // A data-only message with no title or body posts no notification.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("URL", "https://example.org/news"), null, null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // The same URL with a title and body posts exactly one notification, and tapping it opens
        // the URL through a VIEW intent.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("URL", "https://example.org/news"), "News", "Read this"));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("News", shadowOf(posted.get(0)).getContentTitle());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/news", open.getDataString());
    }

    @Test
    public void mainActivityOpensUrlExtra() {
        // Login on startup is off so MainActivity stays open; a URL extra on its launch intent
        // must make it start a VIEW intent for that URL.
        Config.setLoginOnStartup(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("URL", "https://example.org/a");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/a", opened.getDataString());
    }
}
