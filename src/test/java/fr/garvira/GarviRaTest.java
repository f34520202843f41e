package fr.garvira;

import static org.junit.Assert.assertEquals;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import org.junit.Before;
import org.junit.Test;
import standin.Client;

public final class GarviRaTest {
    private Client client;

    @Before
    public void reset() throws Exception {
        // These presses run before each test, so every test starts from the state its speed-1
        // expectations assume.
        client = new Client(GarviRa.class);
        press(48);
        press(49);
    }

    private void press(int keyCode) throws Exception {
        client.post(new InputEvent.Key(keyCode, 1));
    }

    private void release(int keyCode) throws Exception {
        client.post(new InputEvent.Key(keyCode, 0));
    }

    private double frames(int count) throws Exception {
        return client.frames(count, 60, 70.0D);
    }

    /**
     * zoomed(1, 2) = 70·exp(-0.042) ≈ 67.12; speed and frames multiply, so zoomed(5, 1) =
     * zoomed(1, 5) ≈ 63.02.
     */
    private static double zoomed(int speed, int frames) {
        return 70.0D * Math.exp(-0.42D * speed * 0.05D * frames);
    }

    @Test
    public void zoomsInWhileHeld() throws Exception {
        press(61);
        frames(1);
        release(61);
        press(334);
        assertEquals(zoomed(1, 2), frames(1), 1e-9);
        release(334);
        assertEquals(zoomed(1, 2), frames(2), 1e-9);
    }

    @Test
    public void zoomsOutNoFurtherThanConfiguredFov() throws Exception {
        press(61);
        frames(2);
        release(61);
        press(333);
        assertEquals(zoomed(1, 1), frames(1), 1e-9);
        release(333);
        press(45);
        // Zooming out stops at 70, not wider.
        assertEquals(70.0D, frames(2), 1e-9);
        release(45);
        press(61);
        assertEquals(zoomed(1, 1), frames(1), 1e-9);
        release(61);
    }

    @Test
    public void zeroResets() throws Exception {
        for (int keyCode : new int[] {48, 320}) {
            press(61);
            frames(2);
            release(61);
            press(keyCode);
            assertEquals(70.0D, frames(1), 1e-9);
        }
    }

    @Test
    public void digitsSetSpeedButRepeatsDoNot() throws Exception {
        press(53);
        // A repeat (action 2) must not change the speed of 5.
        client.post(new InputEvent.Key(57, 2));
        press(61);
        assertEquals(zoomed(5, 1), frames(1), 1e-9);
        press(323);
        // The expected value is one speed-8 frame from 70, not a step on from 63.02, so a speed
        // press restarts the zoom.
        assertEquals(zoomed(8, 1), frames(1), 1e-9);
        release(61);
    }

    @Test
    public void noZoomWithBothKeysOrWithoutConfiguredFov() throws Exception {
        press(61);
        press(45);
        assertEquals(70.0D, frames(2), 1e-9);
        release(45);
        frames(1);
        // An event that does not use the configured FOV must come back unchanged.
        assertEquals(70.0D, client.post(new ViewportEvent.ComputeFov(70.0D, false)).getFOV(), 1e-9);
        release(61);
    }
}
