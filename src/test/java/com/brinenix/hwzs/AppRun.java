package com.brinenix.hwzs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinenix.hwzs.activity.LauncherActivity;
import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.net.NetConst;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.business.UserJsonParser;
import com.brinenix.hwzs.util.oss.OSSConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Runs the app under Robolectric against the stub backend, as the host would: what the start
 * command and the job tests share.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts a fresh stub backend and points the app, its OSS uploads and the location device at it. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        NetConst.BASE_URL = server.baseUrl();
        OSSConstant.OSS_ENDPOINT = server.baseUrl();
        System.setProperty("stubs.location.city", "杭州市");
        System.setProperty("stubs.location.cityCode", "179");
        return server;
    }

    /** Logs the phone in through the app's own UserApi and parser, with the code the stub sent. */
    public static User login(StubServer server, String phone) {
        try {
            UserApi api = RetrofitManager.getApi(UserApi.class);
            api.sendSms(phone).blockingFirst();
            String body = "{\"appType\":\"1\",\"code\":\"" + server.sentCode(phone) + "\",\"phone\":\"" + phone + "\"}";
            return UserJsonParser.parserUser(api.login(RequestBody.create(MediaType.parse("application/json"), body))
                    .blockingFirst().getRawData());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while the app's worker threads do their part. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen the app starts. A permission request (the news tab asks for the location),
     * which the user leaves unanswered, is passed over.
     */
    public static Intent nextIntent() {
        Intent[] intent = new Intent[1];
        waitFor("the next screen", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && intent[0].getComponent() != null);
        return intent[0];
    }

    /** Waits for the activity that the app starts next and runs it up to resumed. */
    public static Activity next() {
        return start(nextIntent());
    }

    /** Runs the activity that the intent names up to resumed. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen at 1080 x 1920 and writes it as a PNG under target/screens. */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the row, runs its layout and returns the row's view. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the app from LauncherActivity and runs the screen it opens. */
    public static Activity launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return next();
    }

    /** Taps the home screen's bottom tab at the index. */
    public static void tab(Activity home, int index) {
        androidx.recyclerview.widget.RecyclerView tabs = home.findViewById(R.id.tab_view).findViewById(R.id.recycler_view);
        tabs.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The first view under root that shows the text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag over the view from y0 to y1. */
    public static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** The web engine's part for a page one of whose pictures fails to load: the picture's errors, then the page's end. */
    public static void pictureFails(WebView web, String page) {
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(AppRun.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "getUrl".equals(method.getName())
                        ? Uri.parse(page + "/a.png") : method.getReturnType() == boolean.class ? false : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, null);
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, picture, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
    }

    /** A fresh stub backend for each test: started before the test's own setup, stopped after it. */
    public static final class Backend extends org.junit.rules.ExternalResource {

        public StubServer server;

        @Override
        protected void before() {
            server = server();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
