/*
 * Checks the ip points screen reached from FaceActivity's middle button, against AppConnect, whose
 * shared instance holds the balance. Each test sets that balance by reflection before opening the
 * screen. It then reads textView1 or presses button1 and button2, and checks the latest toast and
 * the balance left.
 */
package devil.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.waps.AppConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IpTest {
    /**
     * The text that AppConnect.showOffers toasts, so finding it as the latest toast shows the
     * offer wall was asked for.
     */
    private static final String OFFER_WALL = "积分墙将在此打开";

    /** The balance lies in the offer-wall stand-in; only tests set it, by reflection. */
    private static void setPoints(int points) {
        // The instance is a static singleton and can carry its balance from one test to the next,
        // which is why unpaid resets it to 0 before each test.
        ReflectionHelpers.setField(AppConnect.getInstance(RuntimeEnvironment.getApplication()),
                "points", points);
    }

    private static int points() {
        return ReflectionHelpers.getField(
                AppConnect.getInstance(RuntimeEnvironment.getApplication()), "points");
    }

    /** Taps but_m on the main screen and starts the activity that it asks for. */
    private static ip openPointsScreen() {
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
        face.findViewById(R.id.but_m).performClick();
        // The intent the click asked for is passed on to the built activity, so ip sees the same
        // extras FaceActivity put in it.
        Intent next = shadowOf(face).getNextStartedActivity();
        assertEquals(ip.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ip.class, next).setup().get();
    }

    private static String text(ip screen) {
        return ((TextView) screen.findViewById(R.id.textView1)).getText().toString();
    }

    @Before
    public void unpaid() {
        setPoints(0);
    }

    @Test
    public void middleButtonShowsThePoints() {
        assertTrue(text(openPointsScreen()).contains("您的积分为0,200积分即可开启隐藏模式"));
    }

    @Test
    public void offerWallOpensBelowTheUnlockPrice() {
        ip screen = openPointsScreen();
        screen.findViewById(R.id.button1).performClick();
        assertEquals(OFFER_WALL, ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion proves that button2 toasted by itself rather than leaving
        // button1's toast in place.
        ShadowToast.reset();

        screen.findViewById(R.id.button2).performClick();
        assertEquals(OFFER_WALL, ShadowToast.getTextOfLatestToast());
        // With 0 points, below the 200 price, button2 spends nothing.
        assertEquals(0, points());
    }

    @Test
    public void unlockSpendsTwoHundredPoints() {
        setPoints(250);
        ip screen = openPointsScreen();
        assertTrue(text(screen).contains("您的积分为250,"));
        screen.findViewById(R.id.button2).performClick();
        // No toast at all, not even the offer wall: 250 minus 200 leaves 50.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(50, points());
    }
}
