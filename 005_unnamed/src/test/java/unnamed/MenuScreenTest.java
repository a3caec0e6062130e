package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testkit.Emulator;

public class MenuScreenTest{

    private static MIDlet midlet;
    private static AppContext ctx;

    @BeforeClass
    public static void start(){
        midlet=Emulator.start("unnamed.GameMIDlet");
        ctx=(AppContext)Emulator.waitFor(midlet, AppContext.class, 5000);
        assertTrue(ctx.screen instanceof MenuScreen);
    }

    @Before
    public void onMenu() throws Exception{
        act(() -> ctx.screen=new MenuScreen(ctx));
    }

    /** Runs on the event thread, as the device serialises keys, taps and paints. */
    private static void act(Runnable r) throws Exception{
        FutureTask<Object> task=new FutureTask<Object>(r, null);
        Display.getDisplay(midlet).callSerially(task);
        task.get(5, TimeUnit.SECONDS);
    }

    private static void key(int k) throws Exception{
        act(() -> ctx.keyPressed(k));
    }

    private static void tap(int x, int y) throws Exception{
        act(() -> ctx.pointerPressed(x, y));
    }

    private static int selected(){
        return ((MenuScreen)ctx.screen).menu.selectedIndex;
    }

    @Test
    public void upAndDownMoveTheSelectionAndWrap() throws Exception{
        key(-2);
        key(-2);
        assertEquals(2, selected());
        key(-1);
        assertEquals(1, selected());
        key(-1);
        key(-1);
        assertEquals(3, selected());
        key(-2);
        assertEquals(0, selected());
    }

    @Test
    public void eachEntryOpensItsGameScreenInItsModeAndAKeyClosesItBackToTheMenu() throws Exception{
        int[] modes={0, Mode.MODE_1, Mode.MODE_2, Mode.MODE_3};
        for(int i=0;i<4;i++){
            for(int k=0;k<i;k++){
                key(-2);
            }
            key(i%2==0 ? -5 : -6);
            GameScreen popup=ctx.popup;
            assertEquals(modes[i], popup.mode);
            assertEquals(i==1 || i==2, popup.image!=null && popup.firstImage!=null && popup.secondImage!=null);
            assertEquals(i>0, popup.thirdImage!=null);
            key(-7);
            assertNull(ctx.popup);
            assertEquals(0, selected());
        }
    }

    @Test
    public void backLeadsToMainScreenWhichOpensTheMenuAgain() throws Exception{
        key(-7);
        assertTrue(ctx.screen instanceof MainScreen);
        key(-1);
        assertTrue(ctx.screen instanceof MainScreen);
        key(-6);
        assertTrue(ctx.screen instanceof MenuScreen);
    }

    @Test
    public void tapsHitTheSoftKeysTheArrowsAndTheEntries() throws Exception{
        int w=ctx.screenWidth, h=ctx.screenHeight;
        tap(70, h-1);
        assertNull(ctx.popup);
        tap(1, h-1);
        assertEquals(0, ctx.popup.mode);
        tap(1, 1);
        assertNull(ctx.popup);
        tap(40, 36);
        assertEquals(3, selected());
        tap(40, 34+12+2*32+5);
        assertEquals(Mode.MODE_2, ctx.popup.mode);
        tap(1, 1);
        tap(w-1, h-1);
        assertTrue(ctx.screen instanceof MainScreen);
        tap(w/2, h/2);
        assertTrue(ctx.screen instanceof MenuScreen);
    }
}
