/*
 * Keeps one Window per id in windows. show builds the window on first use, fills its body through
 * createAndAttachView and adds it to the WindowManager with getParams; hide removes it and forgets
 * it unless the id's flags keep it. The static show and hide turn a call into a start command
 * carrying the action and id, so they work from any Context and start the service when needed.
 * onDestroy takes down whatever is still attached.
 */
package com.tellavo.windows;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 悬浮窗服务：show/hide 按服务类和窗口 id 发命令，窗口内容由子类的 createAndAttachView 填充，
 * 位置大小由 getParams 给出。其他 action 的命令由子类在 onStartCommand 里处理。
 */
public abstract class StandOutWindow extends Service {

    /**
     * Subclasses that handle their own actions in onStartCommand have to pass these two on to this
     * class's onStartCommand, or show and hide stop working.
     */
    private static final String ACTION_SHOW = "SHOW";
    private static final String ACTION_HIDE = "HIDE";
    private static final String EXTRA_ID = "id";

    private WindowManager windowManager;
    /**
     * 已创建的窗口；隐藏后保留的窗口 getParent() 为 null。
     */
    private final SparseArray<Window> windows = new SparseArray<>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void hide(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_HIDE).putExtra(EXTRA_ID, id));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, RelativeLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A command without an id extra acts on window 0; a null intent does nothing.
            int id = intent.getIntExtra(EXTRA_ID, 0);
            if (ACTION_SHOW.equals(intent.getAction())) {
                show(id);
            } else if (ACTION_HIDE.equals(intent.getAction())) {
                hide(id);
            }
        }
        return START_NOT_STICKY;
    }

    private void show(int id) {
        // Without the user's overlay permission (API 23+) the service runs without a window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        Window window = windows.get(id);
        // createAndAttachView runs once per id while the window is kept; later shows reuse the
        // filled body.
        if (window == null) {
            window = new Window(this);
            createAndAttachView(id, window.body);
            windows.put(id, window);
        }
        // An attached window has a parent, so a repeated show does not add the same view twice;
        // getParams is asked again on each add, so a re-shown window takes a fresh size and place.
        if (window.getParent() == null) {
            windowManager.addView(window, getParams(id, window));
        }
    }

    private void hide(int id) {
        Window window = windows.get(id);
        if (window == null) {
            return;
        }
        if (window.getParent() != null) {
            windowManager.removeViewImmediate(window);
        }
        // Without FLAG_WINDOW_HIDE_ENABLE in getFlags(id), the window is dropped and the next show
        // builds a new one; the default getFlags of 0 always drops it.
        if (!FloatingUtils.isSet(getFlags(id), WindowStandOutFlags.FLAG_WINDOW_HIDE_ENABLE)) {
            windows.remove(id);
        }
    }

    @Override
    public void onDestroy() {
        // Windows kept while hidden have no parent and are simply released with the service.
        for (int i = 0; i < windows.size(); i++) {
            Window window = windows.valueAt(i);
            if (window.getParent() != null) {
                windowManager.removeViewImmediate(window);
            }
        }
        super.onDestroy();
    }

    /**
     * 窗口参数：大小和位置（像素），左上角对齐；不取焦点，窗口外的触摸交给下面的界面。
     */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {

        /**
         * w and h are in pixels, and x and y count from the top left because of the gravity set
         * below; API 26 and up need the overlay type, older versions the phone type.
         */
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }
}
