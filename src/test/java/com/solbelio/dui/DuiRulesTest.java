/*
 * Tests the DUI layer through JSON models written into the model storage dir. Some rules are
 * checked directly: file lookup, parsing, size formulas, the horizontal scroll view and the volume
 * bar. Page tests launch the app with a Phone, wait for its first model, write the four test
 * models and refresh the model cache. They then open pages through Window and check layout, click
 * routing, dialogs and going back. Hello and Second are the businesses the registered builder
 * returns for those names, and the phone field is closed after each test.
 */
package com.solbelio.dui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.BusinessRegistry;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.Img;
import com.solbelio.dui.bean.Layout;
import com.solbelio.dui.bean.Model;
import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.progress.DBHorizontalProgressBar;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.load.LoadModel;
import com.solbelio.dui.load.ParseModel;
import com.solbelio.dui.manager.ModelManager;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Window;

import host.Phone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DUI rules the screens rest on: model files and parsing, size and position formulas,
 * business lookup and click routing, opening pages and going back.
 */
@RunWith(RobolectricTestRunner.class)
public class DuiRulesTest {
    static final String HELLO = "{\"id\":20001,\"name\":\"hello\",\"version\":\"1000\",\"type\":\"@window/main\","
            + "\"windows\":[{\"id\":\"main\",\"business\":\"Hello\",\"DUILayout\":{\"id\":\"root\",\"w\":\"100w\",\"h\":\"100h\",\"children\":["
            + "{\"TextView\":{\"id\":\"title\",\"w\":\"wc\",\"h\":\"wc\",\"x\":\"center\",\"y\":\"top|40dp\",\"text\":\"@string/hello_title\"}},"
            + "{\"Button\":{\"id\":\"ok\",\"w\":\"100dp\",\"h\":\"40dp\",\"x\":\"right|10dp\",\"y\":\"@view/title|bottom|20dp\",\"text\":\"OK\",\"click_lsn\":\"onOk\"}},"
            + "{\"TextView\":{\"id\":\"note\",\"w\":\"50w\",\"h\":\"30h\",\"x\":\"0\",\"y\":\"bottom|0\",\"text\":\"@string/common_popup_btn_ok\"}}]}},"
            + "{\"id\":\"dlg\",\"business\":\"Second\",\"style\":\"Dialog|CENTER;CENTER\",\"w\":\"80w\",\"h\":\"wc\",\"DUILayout\":{\"id\":\"dlg_root\",\"w\":\"80w\",\"h\":\"wc\",\"children\":["
            + "{\"TextView\":{\"id\":\"dlg_text\",\"w\":\"wc\",\"h\":\"wc\",\"x\":\"center\",\"y\":\"top|8dp\",\"text\":\"@string/hello_title\"}}]}}],"
            + "\"strings\":{\"hello_title\":\"Hello\"}}";
    /**
     * Model 20002 is a single page run by Second with one label, opened on top of 20001 in the
     * back tests.
     */
    static final String SECOND = "{\"id\":20002,\"name\":\"second\",\"version\":\"1000\",\"type\":\"@window/main\","
            + "\"windows\":[{\"id\":\"main\",\"business\":\"Second\",\"DUILayout\":{\"id\":\"root2\",\"w\":\"100w\",\"h\":\"100h\",\"children\":["
            + "{\"TextView\":{\"id\":\"label\",\"w\":\"wc\",\"h\":\"wc\",\"x\":\"0\",\"y\":\"0\",\"text\":\"second\"}}]}}]}";
    /**
     * Model 20003 names a business no builder returns and has an empty layout.
     */
    static final String NOBODY = "{\"id\":20003,\"name\":\"nobody\",\"version\":\"1000\",\"type\":\"@window/main\","
            + "\"windows\":[{\"id\":\"main\",\"business\":\"NoSuchBusiness\",\"DUILayout\":{\"id\":\"root3\",\"w\":\"100w\",\"h\":\"100h\",\"children\":[]}}]}";

    /**
     * Model 20004 nests a scrolling DataStatusView whose image, text, button and loading ids point
     * at children of its inner layout.
     */
    static final String STATUS = "{\"id\":20004,\"name\":\"status\",\"version\":\"1000\",\"type\":\"@window/main\","
            + "\"windows\":[{\"id\":\"main\",\"business\":\"Second\",\"DUILayout\":{\"id\":\"root4\",\"w\":\"100w\",\"h\":\"100h\",\"children\":["
            + "{\"DataStatusView\":{\"id\":\"status_view\",\"w\":\"100w\",\"h\":\"200dp\",\"x\":\"0\",\"y\":\"0\",\"scroll\":\"true\",\"imageViewId\":\"status_img\","
            + "\"textViewId\":\"status_text\",\"buttonId\":\"status_btn\",\"loadViewId\":\"status_loading\",\"children\":[{\"DUILayout\":{\"id\":\"data_status_view_child_root\",\"w\":\"100w\",\"h\":\"wc\",\"children\":["
            + "{\"ImageView\":{\"id\":\"status_img\",\"w\":\"64dp\",\"h\":\"64dp\",\"x\":\"0\",\"y\":\"0\"}},{\"NBitmapView\":{\"id\":\"status_loading\",\"BitmapArraySize\":\"1\",\"FullBitmapSource\":\"@img/loading_%s.png\",\"w\":\"32dp\",\"h\":\"32dp\",\"x\":\"0\",\"y\":\"0\"}},"
            + "{\"TextView\":{\"id\":\"status_text\",\"w\":\"wc\",\"h\":\"wc\",\"x\":\"0\",\"y\":\"0\"}},{\"TextView\":{\"id\":\"status_btn\",\"w\":\"wc\",\"h\":\"wc\",\"x\":\"0\",\"y\":\"0\"}}]}}]}}]}}]}";

    public static class Hello extends BusinessSuper {
        /**
         * okCount counts onOk calls, clicked keeps the last id routed to onViewSuperClick, and
         * backParams keeps the bundle of the last onBack.
         */
        int okCount;
        String clicked;
        Bundle backParams;

        /**
         * Reached through the Button's click_lsn value. It also rewrites the title text, so the
         * test can see that the click changed the view.
         */
        public void onOk(View v) {
            okCount++;
            findView("title").setValue("text", "clicked");
        }

        @Override
        public void postShow(Bundle params) {
            super.postShow(params);
            // Once the page is shown, the title is registered so its clicks reach onViewSuperClick
            // with its id.
            addToViewClickListener("title");
        }

        @Override
        public void onViewSuperClick(String stringId, ViewSuper v) {
            clicked = stringId;
        }

        @Override
        public void onBack(Bundle param) {
            // The bundle is kept before the base class handles the back.
            backParams = param;
            super.onBack(param);
        }
    }

    public static class Second extends BusinessSuper {
    }

    private Phone phone;

    @After
    public void tearDown() {
        // Only page tests create a phone; the other tests leave it null.
        if (phone != null) {
            phone.close();
        }
    }

    private static void writeModel(String fileName, String json) throws IOException {
        File dir = new File(ModelManager.instance().getModelStorageDir());
        // The storage dir is created first in case it does not exist yet. The file name carries
        // the id, version and name by which LoadModel finds it.
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, fileName))) {
            w.write(json);
        }
    }

    /** The app up to its first page, with the test pages in the model dir and their businesses. */
    private void startWithTestPages() throws IOException {
        BusinessRegistry.setViewBuilder(new DUIViewBuilder());
        // Returns Hello or Second by name and null for any other name, so a page naming
        // NoSuchBusiness falls back to the plain base class.
        BusinessRegistry.addBuilder(name -> "Hello".equals(name) ? new Hello() : "Second".equals(name) ? new Second() : null);
        phone = new Phone(System.out);
        phone.launch();
        // The first page, model 30007, must be up before the test models are written.
        // updateModelInfoCache(true) then makes the four new files findable by id.
        assertTrue(runUntilModel("30007"));
        writeModel("20001-1000-hello.dui", HELLO);
        writeModel("20002-1000-second.dui", SECOND);
        writeModel("20003-1000-nobody.dui", NOBODY);
        writeModel("20004-1000-status.dui", STATUS);
        ModelManager.instance().updateModelInfoCache(true);
    }

    private boolean runUntilModel(String modelId) {
        // Steps the phone 50 ms at a time for up to 15 s of wall time. It returns true once the
        // current business has a decor view and carries the requested model id, and false on
        // timeout.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            phone.run(50);
            BusinessSuper b = (BusinessSuper) phone.business();
            if (b != null && b.getDecorView() != null && modelId.equals(b.getModelId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void modelFilesAndParsing() throws IOException, JSONException {
        ModelManager.instance().initModelStorageDir(RuntimeEnvironment.getApplication());
        writeModel("20001-1000-hello.dui", HELLO);
        // The cache is rebuilt from the dir so loadModel can see the file just written.
        ModelManager.instance().updateModelInfoCache(false);

        // The file name is the index: id-version-name.dui.
        String json = LoadModel.loadModel("20001");
        // loadModel returns the file's text unchanged; an id with no file gives null.
        assertEquals(HELLO, json);
        assertNull(LoadModel.loadModel("29999"));

        Model model = ParseModel.parseModel(json);
        assertEquals(20001, model.id);
        assertEquals("@window/main", model.type);
        assertEquals("Hello", model.windows.get("main").business);
        Layout root = model.windows.get("main").layout;
        assertEquals("root", root.id);
        // Children keep their JSON order, so index 1 is the Button, whose click_lsn sits in its
        // style map.
        assertEquals(3, root.children.size());
        assertEquals("Button", root.children.get(1).type);
        assertEquals("onOk", root.children.get(1).style.get("click_lsn"));
        assertEquals("Hello", model.string.get("hello_title"));

        // Malformed JSON and a null string both give null rather than an exception.
        assertNull(ParseModel.parseModel("{not json"));
        assertNull(ParseModel.parseModel((String) null));

        // An image manifest without its image section has no images.
        Img img = Img.parse(new JSONObject("{\"ver\":\"1.0\"}"));
        // A missing image section gives an empty host URL and an empty list, not null.
        assertEquals("", img.host_url);
        assertTrue(img.imgList.isEmpty());
    }

    @Test
    public void downloadedModelWithANewIdIsInstalled() throws IOException {
        ModelManager.instance().initModelStorageDir(RuntimeEnvironment.getApplication());
        // The downloaded copy carries a .temp suffix and an id not yet installed. updateModel
        // returns true, and afterwards loadModel finds the content under 20009.
        writeModel("20009-1001-second.dui.temp", SECOND);
        VersionInfo.Element e = new VersionInfo.Element();
        e.id = "20009";
        e.version = "1001";
        e.name = "second";
        assertTrue(ModelManager.instance().updateModel(e, ModelManager.instance().getModelStorageDir() + "/20009-1001-second.dui.temp"));
        assertEquals(SECOND, LoadModel.loadModel("20009"));
    }

    @Test
    public void sizeFormulas() {
        Context ctx = RuntimeEnvironment.getApplication();
        int w = ScreenUitls.getWidthPx(ctx);
        int h = ScreenUitls.getHeightPx(ctx);
        // w is a percent of screen width and h a percent of height. In integer math 50w is w / 2,
        // and 30h on an 800 px tall screen is (int) (24000 / 100.0) = 240.
        assertEquals(w / 2, SizeFormula.size(ctx, "50w"));
        assertEquals((int) (h * 30 / 100.0), SizeFormula.size(ctx, "30h"));
        // Terms are summed: 10 dp converted to pixels plus 5 px. A bare number such as 12 is taken
        // as pixels.
        assertEquals(ScreenUitls.dp2px(ctx, 10) + 5, SizeFormula.size(ctx, "10dp + 5px"));
        assertEquals(12, SizeFormula.size(ctx, "12"));
        // wc and mp give -2 and -1, the values of Android's WRAP_CONTENT and MATCH_PARENT; an
        // unknown word gives 0.
        assertEquals(-2, SizeFormula.size(ctx, "wc"));
        assertEquals(-1, SizeFormula.size(ctx, "mp"));
        assertEquals(0, SizeFormula.size(ctx, "abc"));
    }

    @Test
    public void pageLayoutFollowsPositions() throws IOException {
        startWithTestPages();
        Window.openNewDui("20001");
        assertTrue(runUntilModel("20001"));
        // The extra 500 ms lets layout run before sizes are read.
        phone.run(500);

        Context ctx = RuntimeEnvironment.getApplication();
        int w = ScreenUitls.getWidthPx(ctx);
        int h = ScreenUitls.getHeightPx(ctx);
        View root = phone.find("root");
        View title = phone.find("title");
        View ok = phone.find("ok");
        View note = phone.find("note");
        assertEquals("Hello", ((TextView) title).getText().toString());
        // note's text key is not in HELLO's own strings, yet it resolves to OK.
        assertEquals("OK", ((TextView) note).getText().toString());

        assertEquals(w, root.getWidth());
        // center sets left to half the free width; the 1 px tolerance covers odd widths.
        assertEquals((w - title.getWidth()) / 2, title.getLeft(), 1);
        assertEquals(ScreenUitls.dp2px(ctx, 40), title.getTop());
        assertEquals(ScreenUitls.dp2px(ctx, 100), ok.getWidth());
        // right|10dp puts the right edge 10 dp in from the screen's right.
        assertEquals(w - ScreenUitls.dp2px(ctx, 10), ok.getRight());
        // @view/title|bottom|20dp puts ok's top 20 dp below title's bottom.
        assertEquals(title.getBottom() + ScreenUitls.dp2px(ctx, 20), ok.getTop());
        assertEquals(w / 2, note.getWidth());
        assertEquals((int) (h * 30 / 100.0), note.getHeight());
        assertEquals(0, note.getLeft());
        // bottom|0 puts note's bottom on the root's bottom.
        assertEquals(root.getHeight(), note.getBottom());
    }

    @Test
    public void businessLookupAndClickRouting() throws IOException {
        startWithTestPages();
        Window.openNewDui("20001");
        assertTrue(runUntilModel("20001"));
        Hello hello = (Hello) phone.business();

        // tap delivers one click: onOk runs once, and its setValue has changed the title text by
        // the time tap returns.
        phone.tap("ok");
        assertEquals(1, hello.okCount);
        assertEquals("clicked", ((TextView) phone.find("title")).getText().toString());
        // Waiting 400 ms puts the next clicks beyond the window that follows the first tap.
        phone.run(400);
        // A second tap within 300 ms is dropped (of the wall clock: two taps at once, after a first one that set up the click's path).
        View ok = phone.find("ok");
        ok.performClick();
        ok.performClick();
        // Of the two back-to-back clicks only the first counts, bringing okCount to 2.
        assertEquals(2, hello.okCount);
        phone.run(400);
        phone.tap("title");
        // title has no click_lsn; its click reaches onViewSuperClick only because postShow
        // registered it.
        assertEquals("title", hello.clicked);

        // A name no builder knows still gets a page, run by the plain BusinessSuper.
        Window.openNewDui("20003");
        assertTrue(runUntilModel("20003"));
        assertSame(BusinessSuper.class, phone.business().getClass());
    }

    @Test
    public void aScrollingStatusViewIsBuilt() throws IOException {
        startWithTestPages();
        Window.openNewDui("20004");
        assertTrue(runUntilModel("20004"));
        assertNotNull(((BusinessSuper) phone.business()).findView("status_text"));
    }

    @Test
    public void windowOpensAsDialogAndCloses() throws IOException {
        startWithTestPages();
        Window.openNewDui("20001");
        assertTrue(runUntilModel("20001"));
        Hello hello = (Hello) phone.business();

        // Opens the current model's dlg window over the Hello page; its Dialog style makes it a
        // dialog.
        Window.openWindow(hello, "@window/dlg");
        phone.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hello", ((TextView) phone.find("dlg_text")).getText().toString());
        // While the dialog is open, its business, a Second, is kept in the page's mDialogBusiness
        // list.
        assertEquals(1, hello.mDialogBusiness.size());
        assertTrue(hello.mDialogBusiness.get(0) instanceof Second);

        Window.closeWindow("@window/dlg");
        phone.run(100);
        assertFalse(dialog.isShowing());
        // Closing by window name dismisses the dialog and removes its business from the list.
        assertTrue(hello.mDialogBusiness.isEmpty());
    }

    @Test
    public void openAndBackWithParams() throws IOException {
        startWithTestPages();
        Window.openNewDui("20001");
        assertTrue(runUntilModel("20001"));
        Hello hello = (Hello) phone.business();
        phone.run(500);

        Window.openNewDui("20002");
        assertTrue(runUntilModel("20002"));
        Second second = (Second) phone.business();
        assertNotNull(phone.find("label"));

        // A back within 800 ms of opening the page is swallowed.
        Bundle result = new Bundle();
        result.putString("code", "44");
        // The early back still returns true, but second stays the current business.
        assertTrue(Window.backWithParams(second, result));
        assertSame(second, phone.business());
        phone.run(900);
        // After 900 ms the same call goes back to 20001.
        assertTrue(Window.backWithParams(second, result));
        assertTrue(runUntilModel("20001"));
        // The same Hello object comes back rather than a new one, and its onBack received the
        // bundle with code 44.
        assertSame(hello, phone.business());
        assertNotNull(hello.backParams);
        assertEquals("44", hello.backParams.getString("code"));

        // Back pops to the first page; there a back only warns, with the common model's text.
        phone.run(500);
        phone.back();
        assertTrue(runUntilModel("30007"));
        phone.run(500);
        phone.back();
        phone.run(100);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After the second back the app has not exited: 30007 is still the current page.
        assertTrue(runUntilModel("30007"));
    }

    @Test
    public void reopenedPageRemovesItsOldCopyAndCoversTheTop() throws IOException {
        startWithTestPages();
        Window.openNewDui("20001");
        assertTrue(runUntilModel("20001"));
        phone.run(500);
        Window.openNewDui("20002");
        assertTrue(runUntilModel("20002"));
        Second second = (Second) phone.business();
        phone.run(500);

        // 20001 opened again while its old copy lies below 20002: 20002 is covered as by any new page
        Window.openDuiAndRemoveOld("20001", null);
        assertTrue(runUntilModel("20001"));
        phone.run(100);
        // Once 20001 reopens above it, the 20002 page is detached from the window.
        assertFalse(second.getDecorView().isAttachedToWindow());
    }

    @Test
    public void horizontalScrollViewSnapsToItsLeftEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalScrollView hs = new HorizontalScrollView(activity);
        View content = new View(activity);
        // 600 px of content in a 300 px wide view gives a scroll range of 0 to 300, so
        // scrollTo(300, 0) starts the view at its right end.
        content.setMinimumWidth(600);
        hs.addView(content);
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 100);
        lp.leftMargin = 20;
        parent.addView(hs, lp);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        hs.scrollTo(300, 0);

        // a drag of 280 px to the right, let go: the view settles at its left end
        hs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        hs.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 290, 50, 0));
        hs.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 290, 50, 0));
        // Twenty 50 ms steps make 1 s of looper time. Each step is followed by computeScroll so
        // the settling scroll advances.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            hs.computeScroll();
        }
        assertEquals(0, hs.getScrollX());
    }

    @Test
    public void volumeBarDrawsTheSamplesSetLast() {
        DBHorizontalProgressBar bar = new DBHorizontalProgressBar(RuntimeEnvironment.getApplication());
        // The bar is measured and laid out at 200 by 40 px so it has a size to draw into.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        bar.setVolList(Arrays.asList((short) 1, (short) 8));
        Bitmap first = drawnColumns(bar, null);
        assertNotNull(first);
        bar.setVolList(Arrays.asList((short) 8, (short) 1));
        // The new samples must yield a column bitmap other than the first. On timeout the helper
        // returns the old bitmap, which fails this check.
        assertNotSame(first, drawnColumns(bar, first));
    }

    /** Draws the bar until it draws a column picture other than old (they are built off the main thread), up to 5 s. */
    private static Bitmap drawnColumns(View bar, Bitmap old) {
        List<Bitmap> drawn = new ArrayList<>();
        // This canvas only records which bitmaps are drawn into it, in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        };
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            drawn.clear();
            bar.draw(canvas);
            // Only the first drawn bitmap is compared. If nothing was drawn yet, or it is still
            // old, the loop yields and draws again.
            if (!drawn.isEmpty() && drawn.get(0) != old) {
                return drawn.get(0);
            }
            Thread.yield();
        }
        // On timeout the old bitmap is returned, which is null on the first call.
        return old;
    }
}
