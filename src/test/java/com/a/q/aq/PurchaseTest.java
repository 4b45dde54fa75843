/*
 * Covers the Play Store purchase flow after a guest login that boot repeats for every test. The
 * cases are a buy screen cancelled or opened twice, a paid purchase verified and consumed, the
 * price list sent to the game, the birth-date gate and its refusals, an order and a verification
 * the server refuses, and a lost billing connection. PayEndpoints' maps are cleared before each
 * boot, while SdkServer's request counts persist across the class's tests, so tests compare
 * against counts read first.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;

import com.a.q.aq.plugins.AQClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Device;
import standin.billing.PlayStoreBillingService;
import standin.server.PayEndpoints;

/** Issue 9: purchases through the Play Store's billing, the price list and the age gate. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GameTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        // Clears birth dates and orders left behind by earlier tests of the class.
        PayEndpoints.birthDates.clear();
        PayEndpoints.orders.clear();
        super.boot();
        // orders come from a user id that the server issued: a guest logs in first, through the
        // SDK (the game activity inits once a process), and AQClient takes logins again 1 s later
        GameClientApi.getInstance().login();
        // Settles 300 ms before clicking the terms agree button; the 1 s advance then clears
        // AQClient's window for repeated logins.
        device.settle(300);
        device.click("bt_terms_agree");
        device.advance(1000);
    }

    private static void birthDate(String date) {
        // Stores the birth date, in yyyyMMdd form, that the server holds for the logged-in user;
        // without one, an order asks for it.
        PayEndpoints.birthDates.put(AQClient.getUserId(), date);
    }

    private static void setPaid() throws Exception {
        java.lang.reflect.Field paid = PlayStoreBillingService.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
    }

    private void assertPayFailed(String reason) {
        // Polls the HyMainActivity log for up to 10 s for the code 11 failure with this reason.
        until(() -> logged("HyMainActivity", "pay falied code  11msg " + reason) > 0);
    }

    @Test
    public void unpaidPurchaseIsCancelledAtTheBuyScreen() throws Throwable {
        birthDate("19800101");
        // Counted first because /event requests accumulate across tests; event 403 must rise after
        // the cancel.
        int failures = events(403);
        purchase("p1");
        Device.Started buy = device.started.get(device.started.size() - 1);
        assertEquals("com.android.vending", buy.intent.getPackage());
        // The buy screen is the Play Store package, started with request code 10001.
        assertEquals(10001, buy.requestCode);
        device.result(false);
        assertPayFailed("pay fail result.isFailure()");
        until(() -> events(403) > failures);
    }

    @Test
    public void purchaseWhileTheBuyScreenIsOpenFails() throws Throwable {
        birthDate("19800101");
        // The second purchase comes while the first buy screen is still open, and billing refuses
        // to start another flow.
        purchase("p1");
        purchase("p2");
        assertPayFailed("Can't start async operation (launchPurchaseFlow)");
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Throwable {
        birthDate("19800101");
        setPaid();
        // The baseline of verification bodies naming com.hl.game.gem120, which the p1 order
        // verifies as; the success must add exactly one.
        int verified = received("/z/3/323/1.1.0/", "com.hl.game.gem120");
        purchase("p1");
        device.result(true);
        until(() -> logged("HyMainActivity", "SDK pay succ, msg : AQPayResult{productID=p1") > 0);
        assertEquals(verified + 1, received("/z/3/323/1.1.0/", "com.hl.game.gem120"));
        // the guest account is unbound
        assertEquals("window dialog BdAccountTipsDialog", window());
    }

    @Test
    public void priceListReachesTheGameAfterSetup() {
        // Billing setup sends the prices as event 12 with code 6: p1 at 120.00, p2 at 610.00 and
        // p3 at 480.00, in JPY.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains("GameManager.OnQSdkCallback "
                + "{\"event\":12,\"code\":6,\"message\":\"{\\\"p1\\\":\\\"120.00\\\",\\\"p2\\\":\\\"610.00\\\",\\\"p3\\\":\\\"480.00\\\",\\\"code\\\":\\\"JPY\\\"}\"}"));
    }

    @Test
    public void orderWithoutBirthDateAsksForItAndRetries() throws Throwable {
        // Without a birth date the first p1 order is refused and the age dialog opens. Once the
        // date 19800101 is confirmed the order is sent again, so the count rises by two.
        int orders = received("/z/2/323/", "\"f\":\"p1\"");
        purchase("p1");
        assertEquals("window dialog AgeDialog", window());
        device.click("btnCheckBirthday");
        device.click("button1");
        device.click("btnAgeAck");
        assertEquals("19800101", PayEndpoints.birthDates.get(AQClient.getUserId()));
        assertEquals(orders + 2, received("/z/2/323/", "\"f\":\"p1\""));
        assertEquals("com.android.vending", lastStarted().getPackage());
    }

    @Test
    public void ageGateRefusalsEndInPayFailure() throws Throwable {
        // No birth date is set, so the age dialog opens, and its cancel button ends the purchase.
        purchase("p1");
        device.click("btnAgeCancle");
        assertPayFailed("cancel input birthday");

        // a user under 16 who has spent the month's limit
        birthDate(LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE));
        Map<String, Object> spent = new HashMap<>();
        spent.put("user", AQClient.getUserId());
        // An earlier order of 5000 this month for this user; with a birth date 12 years back, the
        // dialog shows the under-16 limit of 5000, so the new order is refused.
        spent.put("price", 5000);
        spent.put("month", YearMonth.now().toString());
        spent.put("purchaseToken", "earlier");
        PayEndpoints.orders.put("earlier", spent);
        purchase("p1");
        assertTrue(device.screen().toString(), device.screen().contains("tvAgeTip TextView \"16歳未満   月額5000円まで\""));
        device.click("btnClose");
        assertPayFailed("今月の課金上限に達しました。");
    }

    @Test
    public void refusedOrderReportsPayFailure() throws Throwable {
        birthDate("19800101");
        purchase("p9");
        // The server refuses the unknown product p9; its message is shown as a toast and the
        // purchase fails.
        assertEquals("unknown product p9", ShadowToast.getTextOfLatestToast());
        assertPayFailed("获取订单失败");
        // event 404 with the order's pay type
        until(() -> received("/event", "\"d2\":\"unknown product p9_server\",\"b8\":\"141\"") > 0);
    }

    @Test
    public void refusedVerifyLeavesThePurchaseForTheNextQuery() throws Throwable {
        birthDate("19800101");
        setPaid();
        // Baselines for verification requests and for event 402, both counted across the class's
        // tests.
        int verifies = received("/z/3/323/1.1.0/", "validation");
        int reported = events(402);
        purchase("p1");
        // With the server's orders hidden while the buy result comes back, the verification is
        // refused; they are restored below for the next purchase.
        Map<String, Map<String, Object>> orders = new LinkedHashMap<>(PayEndpoints.orders);
        PayEndpoints.orders.clear();
        device.result(true);
        until(() -> received("/z/3/323/1.1.0/", "validation") == verifies + 1);
        device.settle(500);
        // The refused verification adds no event 402.
        assertEquals(reported, events(402));

        // the next purchase's consume queries again: p1, now verified, is consumed but not reported as p2
        PayEndpoints.orders.putAll(orders);
        purchase("p2");
        device.result(true);
        // Two consumptions: the left-over p1 found by the query, and the new p2.
        until(() -> logged("GooglePlaySDK", "Consumption finished") == 2);
        device.settle(500);
        // Three verification requests in all: the refused one, p1 again and p2.
        assertEquals(verifies + 3, received("/z/3/323/1.1.0/", "validation"));
        // Only one event 402 is added across both consumptions.
        assertEquals(reported + 1, events(402));
    }

    @Test
    public void consumeFailureReportsPayFailure() throws Throwable {
        birthDate("19800101");
        setPaid();
        purchase("p1");
        // the Play Store's service goes away while the buy screen is open
        for (ServiceConnection connection : shadowOf(device.app).getBoundServiceConnections()) {
            // Each connection the app bound is told its service disconnected, so the consume that
            // follows the successful result fails.
            connection.onServiceDisconnected(null);
        }
        device.result(true);
        assertPayFailed("消耗失败");
    }
}
