/*
 * Robolectric tests that each drive one small library helper against the simulated Android runtime
 * and check what it leaves behind: a stored preference, a returned object, a log entry, a
 * notification channel or a list filled by a callback. The tests share only the application
 * object. Each test sets up the fakes it needs itself, such as an installed package, a bindable
 * service, a content provider or a static field. Helpers that finish off the main thread are
 * awaited by pumping the main looper and sleeping in a bounded loop until a result appears.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;

import app.identifier.OaidHelper;
import app.identifier.OaidProviderFactory;
import app.identifier.ReflectOaidProvider;
import app.identifier.ServiceConnector;
import app.media.RecordingGallery;
import app.net.ssl.SslHelper;
import app.optimize.OptimizationSelector;
import app.qrcode.ZxingLog;
import app.report.ReportClient;
import app.report.ReportService;
import app.rxutil.RxUtils;
import app.util.CountdownTimer;
import app.util.FileUtils2;
import callback.Callback;
import compare.ComparableUtils;
import optimization.OptimizationItem;
import prefs.PrefsStore;
import reportmodel.ReportRequestData;
import reportmodel.ReportResponse;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * The application Robolectric builds for each test, used both as the Context handed to the
     * code under test and as the target for shadowOf.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oaidFromTheMakersServiceIsStored() throws Exception {
        // Build.MANUFACTURER is a static final field, so it is written through reflection; the
        // test pairs this maker value with the package and service component registered below.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        String pkg = "com.samsung.android.deviceidservice";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(3);
        // The package must be known to the shadow package manager before loadAsync runs, since the
        // helper is expected to find it there.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Every transaction is answered with no exception and the string "oaid-" plus the
        // transaction code, so the stored value shows which code was sent: the expected "oaid-1"
        // means transaction code 1.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeString("oaid-" + code);
                return true;
            }
        };
        // From here on, binding to this component delivers the fake binder to the caller's
        // connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(pkg, pkg + ".DeviceIdService"), service);

        OaidHelper.getInstance().loadAsync(app);
        String stored = null;
        // Polls up to 100 times, idling the main looper (where bind callbacks arrive) and then
        // sleeping 50 ms, so the test waits about 5 seconds at most before asserting.
        for (int i = 0; i < 100 && stored == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            stored = app.getSharedPreferences("sp_ak_jhb", Context.MODE_PRIVATE).getString(PrefsStore.OAID_KEY, null);
        }
        assertEquals("oaid-1", stored);
    }

    @Test
    public void oaidLookupsWithoutAnIdAnswerNothing() throws Exception {
        // The factory gives a provider for one maker name and null for an unknown one.
        assertNotNull(OaidProviderFactory.create("OPPO"));
        assertNull(OaidProviderFactory.create("NOKIA"));
        // isSupported is true here while getOaid answers null, which is the case of a device that
        // has no id.
        ReflectOaidProvider reflect = new ReflectOaidProvider();
        assertTrue(reflect.isSupported(app));
        assertNull(reflect.getOaid(app));

        // Marks the component as one that bindService cannot bind.
        ComponentName missing = new ComponentName("com.maker.ids", "com.maker.ids.IdService");
        shadowOf(app).declareComponentUnbindable(missing);
        // The constructor is not public, so it is opened by reflection; it takes a name and a
        // CountDownLatch.
        Constructor<ServiceConnector> create = ServiceConnector.class.getDeclaredConstructor(String.class, CountDownLatch.class);
        create.setAccessible(true);
        ServiceConnector connector = create.newInstance("ids", new CountDownLatch(1));
        // bind runs on a daemon thread inside a FutureTask, so if it hangs, get throws
        // TimeoutException after 5 seconds and the thread cannot keep the JVM alive.
        FutureTask<Boolean> bind = new FutureTask<>(() -> connector.bind(app, new Intent().setComponent(missing)));
        Thread binding = new Thread(bind);
        binding.setDaemon(true);
        binding.start();
        assertFalse(bind.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void anEmptyMediaRowHasNoFile() {
        // The provider starts with no rows, so querying id 3 returns an empty cursor (3 is not
        // below the row count of 0), and getFileFromUri must answer null.
        RecordingGallery.install();
        assertNull(FileUtils2.getFileFromUri(app, Uri.parse("content://media/external/images/media/3")));
    }

    @Test
    public void defaultTlsUsesThePlatformTrust() {
        SslHelper.SslConfig config = SslHelper.createDefault();
        assertNotNull(config.socketFactory);
        // A non-empty issuer list shows the trust manager carries the platform's CA certificates.
        assertTrue(config.trustManager.getAcceptedIssuers().length > 0);
    }

    @Test
    public void reportsAndVerifiesThroughTheReportService() throws Exception {
        // A null context makes getInstance answer null instead of a service.
        assertNull(ReportClient.getInstance(null, "p1"));
        ReportService service = ReportClient.getInstance(app, "p1");
        ReportRequestData data = new ReportRequestData();
        data.os = "android";
        data.bizType = "login";
        data.deviceData = Collections.singletonMap("model", "robolectric");
        // The token returned by report must verify, a made-up token must not, and text that is not
        // JSON must throw instead of returning false.
        ReportResponse response = service.report(data);
        assertTrue(response.success);
        assertTrue(service.verify("{\"token\":\"" + response.token + "\"}"));
        assertFalse(service.verify("{\"token\":\"forged\"}"));
        // The AssertionError is raised only if verify returns normally; the catch handles only
        // JSONException, so it does not swallow that error.
        try {
            service.verify("not json");
            throw new AssertionError("expected JSONException");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void createsTheDefaultNotificationChannel() {
        // After this call, the notification manager must hold a channel under the id looked up
        // next.
        new com.heytap.mcssdk.b.a_2().a(app);
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("Heytap PUSH");
        assertEquals("System Default Channel", channel.getName());
        // Importance 3 is the value of NotificationManager.IMPORTANCE_DEFAULT.
        assertEquals(3, channel.getImportance());
    }

    /**
     * Arguments are passed to the OptimizationItem constructor in the order name, level, status,
     * kind, rank, weight.
     */
    private static OptimizationItem item(String name, int level, int status, int kind, int rank, int weight) {
        return new OptimizationItem(name, level, status, kind, rank, weight);
    }

    @Test
    public void selectorKeepsRankKindStatusAndLevelThenTakesTheHeaviest() {
        OptimizationSelector selector = new OptimizationSelector();
        // A is the only item with rank -1, B the only one of kind 2 and C the only one with status
        // 1, so each is dropped by its filter. D (level 2) is dropped by the level filter despite
        // its weight of 50. E and F tie at weight 7, and the expected answer F shows that a tie
        // goes to the later item.
        assertEquals("F", selector.selectName(Arrays.asList(
                item("A", 5, 0, 1, -1, 100), item("B", 5, 0, 2, 0, 100), item("C", 5, 1, 1, 0, 100),
                item("D", 2, 0, 1, 0, 50), item("E", 3, 0, 1, 0, 7), item("F", 3, 0, 1, 0, 7))));
        // Filters that would leave nothing keep the list as it was.
        assertEquals("Y", selector.selectName(Arrays.asList(
                item("X", -1, 1, 2, -1, 3), item("Y", -2, 1, 2, -1, 9))));
        // An empty list gives an empty string, not null.
        assertEquals("", selector.selectName(new ArrayList<OptimizationItem>()));
    }

    @Test
    public void comparisonsPutNullFirst() {
        // null ranks below any value, and two nulls are equal.
        assertEquals(0, ComparableUtils.compare(null, null));
        assertTrue(ComparableUtils.compare(null, "a") < 0);
        assertTrue(ComparableUtils.compare("a", null) > 0);
        assertTrue(ComparableUtils.compare("a", "b") < 0);
        List<Integer> values = new ArrayList<>(Arrays.asList(3, null, 1));
        // With a plain natural-order comparator, the null would throw NullPointerException; this
        // comparator sorts [3, null, 1] into [null, 1, 3].
        Collections.sort(values, ComparableUtils.<Integer>naturalOrderComparator());
        assertEquals(Arrays.asList(null, 1, 3), values);
    }

    @Test
    public void composedCallbackHandsValuesOn() {
        final List<Object> received = new ArrayList<>();
        // compose turns a Callback<Object> into a Callback<String>, and the value reaches the
        // inner callback unchanged.
        Callback<String> callback = RxUtils.compose(new Callback<Object>() {
            @Override
            public void onResult(Object value) {
                received.add(value);
            }
        });
        callback.onResult("done");
        assertEquals(Collections.<Object>singletonList("done"), received);
    }

    @Test
    public void countdownTicksEverySecondUntilZero() {
        final List<Integer> ticks = new ArrayList<>();
        new CountdownTimer().start(app, 3, new CountdownTimer.TickListener() {
            @Override
            public void onTick(int tick) {
                ticks.add(tick);
            }
        });
        // idleFor moves the looper clock forward without real waiting; after 1000 ms, counting
        // down from 3 has produced only the tick 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Collections.singletonList(2), ticks);
        // Ten more seconds bring 1 and then 0, and no tick follows 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(2, 1, 0), ticks);
    }

    @Test
    public void zxingLogWritesUnderItsTag() {
        // Reads the last log entry because earlier entries may already be in ShadowLog; a null
        // message is logged as the text "null".
        ZxingLog.warn(null);
        ShadowLog.LogItem last = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertTrue(last.tag.startsWith("ZXingLite|"));
        assertEquals("null", last.msg);
    }
}
