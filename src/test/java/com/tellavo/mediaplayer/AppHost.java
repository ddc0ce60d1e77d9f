/*
 * The single test, start, plays the device. It loops on the main looper every 50 ms, follows each
 * activity the app or the current screen starts, taps one view by its resource name, and then
 * hands the last screen to report. report gathers the shown texts depth first and draws the screen
 * with any dialog centred over it, while page turns a WebView's asset page into text by running
 * its scripts in Rhino. LocalMediaTest's setUp also calls prepare before the app's code runs.
 */
package com.tellavo.mediaplayer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host that runs this app here: Robolectric plays Android's part. It starts the stand-in server,
 * launches the app as a launcher does (or the activity named by -Dactivity), starts each activity that
 * the app starts, runs the main looper for -Dseconds (default 5), taps the view named by -Dtap once the
 * first screen is up, then prints the visible texts of the resumed screen (and of a dialog over it) and
 * writes its picture to target/screen.png. Run it with: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Android sets nativeLibraryDir for every installed app; Robolectric leaves it null (Fresco's SoLoader needs it). */
    public static void prepare(Application app) {
        File dir = new File(app.getFilesDir(), "lib");
        dir.mkdirs();
        // files/lib is created so the path exists; code that reads nativeLibraryDir must run after
        // this.
        app.getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepare(app);
        // Started before the app launches so its first requests are answered; the finally block
        // stops it even when a step fails.
        StubServer.start(StubServer.DEFAULT_PORT);
        try {
            String name = System.getProperty("activity");
            // An empty -Dactivity counts as none; a named activity is a class name in the app's
            // package.
            Intent intent = name == null || name.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name);
            Activity current = launch(intent);
            String tap = System.getProperty("tap");
            // A wall-clock budget: -Dseconds=12 gives 12000 ms of turns.
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // One started activity is taken per turn, the application's before the current
                // screen's.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null && current != null) {
                    next = shadowOf(current).getNextStartedActivity();
                }
                // Only this app's activities are launched, since launch needs their class on the
                // class path; a share sheet or another package's viewer is ignored.
                if (next != null && next.getComponent() != null
                        && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    current = launch(next);
                }
                // The tap is retried each turn until the view exists, on whichever screen is
                // current, and tap is cleared after the one click.
                if (tap != null && !tap.isEmpty()) {
                    View v = find(current, tap);
                    if (v != null) {
                        v.performClick();
                        tap = null;
                    }
                }
                // The pause lets the app's worker threads progress between looper runs.
                Thread.sleep(50);
            }
            report(current);
        } finally {
            StubServer.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog that holds the view wins, so a tap lands on the dialog rather than the
        // screen under it.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return activity.findViewById(id);
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("== screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            texts.append("== dialog:\n");
            collect(dialogRoot, texts);
        }
        System.out.print(texts);

        // createBitmap rejects zero sizes, so a root that was never laid out still gets a 1 by 1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap starts transparent, so white stands behind anything the screen does not
        // paint.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialogRoot != null) {
            // Black at 0x66 alpha dims the screen behind the dialog.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Centres the dialog: a 1080 by 1920 root and a 900 by 600 dialog give an offset of
            // (90, 660).
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder out) throws Exception {
        // isShown is false when this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // A WebView is also a ViewGroup, so its children are visited after its page text.
        if (view instanceof WebView) {
            out.append(page((WebView) view)).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Robolectric's WebView renders nothing: this plain stand-in for a browser reads a page from the
     * app's assets, runs its scripts (document.write and the page's JavaScript bridge, with Rhino) and
     * gives its text. Other pages are shown by their address.
     */
    private static String page(WebView webView) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        if (url == null || !url.startsWith(prefix)) {
            return "[web page " + url + "]";
        }
        String html;
        try (InputStream in = webView.getContext().getAssets().open(url.substring(prefix.length()));
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            // The \A delimiter makes the whole stream one token; an empty asset gives an empty
            // page.
            html = scanner.hasNext() ? scanner.next() : "";
        }
        // enter binds a Rhino context to this thread; the finally block has to exit it.
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // window is the global scope itself, so window.x and x name the same variable.
            ScriptableObject.putProperty(scope, "window", scope);
            Document document = new Document();
            ScriptableObject.putProperty(scope, "document", Context.javaToJS(document, scope));
            // Only a bridge registered under this name through addJavascriptInterface is exposed
            // to the scripts.
            for (String name : new String[]{"DuanZiObject"}) {
                Object bridge = shadow.getJavascriptInterface(name);
                if (bridge != null) {
                    ScriptableObject.putProperty(scope, name, Context.javaToJS(bridge, scope));
                }
            }
            // Scripts run in page order in one scope, so later ones see earlier globals, and each
            // script element is replaced by what it wrote:
            // <p>a</p><script>document.write('b')</script> becomes <p>a</p>b.
            Matcher m = Pattern.compile("(?s)<script[^>]*>(.*?)</script>").matcher(html);
            StringBuffer done = new StringBuffer();
            while (m.find()) {
                // Cleared before each script so a replacement holds only its own output.
                document.written.setLength(0);
                cx.evaluateString(scope, m.group(1), url, 1, null);
                // quoteReplacement keeps $ and \ in the written text from being read as group
                // references.
                m.appendReplacement(done, Matcher.quoteReplacement(document.written.toString()));
            }
            m.appendTail(done);
            // Drops the head, turns block ends and <br> into newlines, strips tags and squeezes
            // spaces: <h1>Hi</h1><p>a  b</p> gives Hi, a newline, then a b.
            return done.toString().replaceAll("(?s)<head>.*?</head>", "")
                    .replaceAll("(?i)</(p|h\\d|div|li)>|<br\\s*/?>", "\n")
                    .replaceAll("<[^>]+>", "").replaceAll("[ \\t]+", " ").replaceAll("\\s*\\n\\s*", "\n").trim();
        } finally {
            Context.exit();
        }
    }

    /**
     * Public, as is write, so Rhino's Java wrapping can call document.write from scripts.
     */
    public static class Document {
        final StringBuilder written = new StringBuilder();

        public void write(Object text) {
            written.append(text);
        }
    }
}
