/*
 * Launches the Lifegame activity under Robolectric as the launcher would and checks each behaviour
 * through its view. The tests cover the seeded board and its sizing, drawing and stepping one
 * generation on a board that wraps at its edges, the redraw timer across recreation, and the tap,
 * double-tap, long-press and fling gestures. Each test starts from launch, which finds the view
 * and reads its private cell array by reflection so tests can set and check cells directly.
 * Gestures go through the activity with event times taken from the looper clock, which idle
 * advances.
 */
package com.example.android.Lifegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Each job of the app, through the activity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifegameTest {

    private static final int X = 100, Y = 250; // below the action bar

    private ActivityController<Lifegame> controller;
    private Lifegame activity;
    private LifegameView view;
    private boolean[][] cells;
    private long downTime;

    @Before
    public void launch() throws Exception {
        // Resolving the launcher intent checks that the manifest names Lifegame as the launcher
        // activity, and the activity is then built from that same intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo;
        assertEquals(Lifegame.class.getName(), info.name);
        controller = Robolectric.buildActivity(Lifegame.class, launcher.setClassName(info.packageName, info.name));
        // setup runs create, start, resume and visible, so the view is laid out with its real size
        // before any test reads it.
        activity = controller.setup().get();
        view = (LifegameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Field field = LifegameView.class.getDeclaredField("cells");
        field.setAccessible(true);
        // The field gives the view's own array, so cells set here are what the view draws and
        // steps.
        cells = (boolean[][]) field.get(view);
    }

    @Test
    public void launchSeedsTheBoardOverTheView() {
        assertEquals(4, view.H);
        // Sizes round up so a partly covered strip still gets a cell; a width of 1081 gives (1081
        // + 3) / 4 = 271 columns.
        assertEquals((view.getWidth() + 3) / 4, view.M);
        assertEquals((view.getHeight() + 3) / 4, view.N);
        assertEquals(Color.GRAY, view.back_color);
        assertEquals(0xFFFF3A00, view.color);
        int alive = 0;
        // The board lives at indices 1 to N and 1 to M, and the seed must leave between a tenth
        // and a fifth of it alive.
        for (int i = 1; i <= view.N; i++)
            for (int j = 1; j <= view.M; j++)
                if (cells[i][j]) alive++;
        double share = alive / (double) (view.N * view.M);
        assertTrue("alive share " + share, share > 0.1 && share < 0.2);
    }

    @Test
    public void timerRedrawsAndEachDrawShowsThenAdvancesOneGeneration() throws Exception {
        int n = view.N, m = view.M, c = m / 2;
        for (boolean[] row : cells) Arrays.fill(row, false);
        // Blinkers across the side edges and across the bottom edge, and a block that stays.
        cells[1][m] = cells[1][1] = cells[1][2] = true;
        // Row n is the bottom row, so after one step this blinker stands vertical across rows n-1,
        // n and 1.
        cells[n][c - 1] = cells[n][c] = cells[n][c + 1] = true;
        cells[10][10] = cells[10][11] = cells[11][10] = cells[11][11] = true;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // With 4-pixel cells, x 5 lies in column 2 of row 1, which is live, and x 13 in column 4,
        // which is dead.
        assertEquals(0xFFFF3A00, bitmap.getPixel(5, 1));
        assertEquals(Color.GRAY, bitmap.getPixel(13, 1));
        // Drawing clears the invalidation, so a later dirty state can only come from the timer.
        assertFalse(view.isDirty());

        // One draw has already stepped the board: each blinker turns about its centre across the
        // edge, the block stays, and the border indices stay false.
        boolean[][] next = new boolean[cells.length][cells[0].length];
        next[n][1] = next[1][1] = next[2][1] = true;
        next[n - 1][c] = next[n][c] = next[1][c] = true;
        next[10][10] = next[10][11] = next[11][10] = next[11][11] = true;
        assertArrayEquals(next, cells);

        // Waits in real time, then runs what is pending on the main looper; by then the timer must
        // have invalidated the view.
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isDirty());

        // Recreated, as on rotation: the old timer stops and the new activity runs its own.
        view.draw(new Canvas(bitmap));
        // The old view was just drawn clean, so it would only turn dirty again if its timer were
        // still running.
        controller.recreate();
        LifegameView recreated = controller.get().view;
        recreated.draw(new Canvas(bitmap));
        assertFalse(recreated.isDirty());
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isDirty());
        assertTrue(recreated.isDirty());
    }

    @Test
    public void singleTapRecoloursButDoubleTapDoesNot() {
        List<List<Integer>> schemes = Arrays.asList(
                Arrays.asList(Color.RED, Color.LTGRAY), Arrays.asList(Color.GREEN, Color.DKGRAY),
                Arrays.asList(Color.MAGENTA, Color.WHITE), Arrays.asList(0xFFFF3A00, Color.GRAY),
                Arrays.asList(Color.BLUE, Color.LTGRAY));
        // Black on black matches no scheme, so any recolour shows.
        view.color = view.back_color = Color.BLACK;
        tap();
        // Waiting past the double-tap timeout lets a single tap be confirmed.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
        // The chosen scheme is not fixed, so only membership in the list is checked.
        assertTrue(schemes.contains(Arrays.asList(view.color, view.back_color)));

        view.color = view.back_color = Color.BLACK;
        tap();
        // The second tap comes 100 ms after the first, inside the double-tap timeout.
        idle(100);
        tap();
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
        assertEquals(Arrays.asList(Color.BLACK, Color.BLACK), Arrays.asList(view.color, view.back_color));
    }

    @Test
    public void longPressSwitchesTheCellSize() {
        send(MotionEvent.ACTION_DOWN, X);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        // Holding past the long-press timeout switches the cell size from 4 to 6, and a second
        // long press switches it back.
        assertEquals(6, view.H);
        send(MotionEvent.ACTION_UP, X);
        send(MotionEvent.ACTION_DOWN, X);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(4, view.H);
    }

    @Test
    public void flingIsLoggedAndLeavesTheBoard() {
        // Cloning each row makes a deep copy, since the array itself is shared with the view.
        boolean[][] before = Arrays.stream(cells).map(boolean[]::clone).toArray(boolean[][]::new);
        send(MotionEvent.ACTION_DOWN, X);
        idle(10);
        // Each step moves 100 px in 10 ms, far beyond the touch slop, so the gesture is a fling
        // rather than a tap.
        send(MotionEvent.ACTION_MOVE, X + 100);
        idle(10);
        assertFalse(send(MotionEvent.ACTION_UP, X + 200));
        assertTrue(ShadowLog.getLogsForTag("INFO").stream().anyMatch(log -> log.msg.equals("onFling")));
        assertEquals(0xFFFF3A00, view.color);
        assertEquals(Color.GRAY, view.back_color);
        assertEquals(4, view.H);
        assertArrayEquals(before, cells);
    }

    private boolean send(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // All events of one gesture carry the time of its ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // Going through the activity routes the event through the window to the view, as a real
        // touch would.
        return activity.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, Y, 0));
    }

    private void tap() {
        send(MotionEvent.ACTION_DOWN, X);
        idle(10);
        send(MotionEvent.ACTION_UP, X);
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock, which SystemClock follows, and runs every task
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
