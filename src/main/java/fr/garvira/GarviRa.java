/*
 * Client-side Forge zoom that narrows the field of view while a zoom key is held. Key events set
 * held flags, pick a speed level from 1 to 9, or reset the scale. Each FOV computation then
 * advances the shared zoom scale by the elapsed frame time and multiplies the configured FOV by
 * it. The key handler and the FOV handler communicate only through these static fields.
 */
package fr.garvira;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod(GarviRa.MOD_ID)
public final class GarviRa {
    public static final String MOD_ID = "garvira";
    public static final String VERSION = "1.0.0";

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ClientEvents {
        /**
         * These are GLFW action codes, and the key constants below are GLFW key codes.
         */
        private static final int RELEASE = 0;
        private static final int PRESS = 1;
        private static final int REPEAT = 2;

        private static final int KEY_MINUS = 45;
        private static final int KEY_EQUAL = 61;
        private static final int KEY_0 = 48;
        private static final int KEY_1 = 49;
        private static final int KEY_9 = 57;
        private static final int KEY_KP_0 = 320;
        private static final int KEY_KP_1 = 321;
        private static final int KEY_KP_9 = 329;
        private static final int KEY_KP_SUBTRACT = 333;
        private static final int KEY_KP_ADD = 334;

        /**
         * A scale of 1 leaves the FOV unchanged, and smaller values zoom further in.
         */
        private static final double MIN_ZOOM_SCALE = 1.0D / 4096.0D;
        private static final double MAX_ZOOM_SCALE = 1.0D;
        /**
         * Growth is exponential per second per speed level: at level 1 the scale changes by a
         * factor of e about every 2.38 s (1/0.42).
         */
        private static final double BASE_RATE = 0.42D;

        private static volatile boolean zoomInHeld = false;
        private static volatile boolean zoomOutHeld = false;
        private static volatile int speedLevel = 1;
        private static volatile double zoomScale = MAX_ZOOM_SCALE;

        /**
         * A value of 0 marks that no frame has been seen yet, so the first FOV call uses dt = 0.
         */
        private static long lastFrameNanos = 0L;

        private ClientEvents() {
        }

        @SubscribeEvent
        public static void onKey(InputEvent.Key event) {
            int keyCode = event.getKey();
            int action = event.getAction();
            // REPEAT also counts as holding, so the held flag stays true while the OS auto-repeats
            // the key.
            boolean active = action == PRESS || action == REPEAT;

            if (keyCode == KEY_EQUAL || keyCode == KEY_KP_ADD) {
                if (action == RELEASE) {
                    zoomInHeld = false;
                } else if (active) {
                    zoomInHeld = true;
                }
                return;
            }

            if (keyCode == KEY_MINUS || keyCode == KEY_KP_SUBTRACT) {
                if (action == RELEASE) {
                    zoomOutHeld = false;
                } else if (active) {
                    zoomOutHeld = true;
                }
                return;
            }

            // The remaining keys act only on a fresh press, so key repeats do not re-trigger a
            // reset or a speed change.
            if (action != PRESS) {
                return;
            }

            // 0 resets the zoom
            if (keyCode == KEY_0 || keyCode == KEY_KP_0) {
                zoomScale = MAX_ZOOM_SCALE;
                lastFrameNanos = System.nanoTime();
                return;
            }

            // 1-9 select the zoom speed
            if (keyCode >= KEY_1 && keyCode <= KEY_9) {
                // For example, key '5' (code 53) minus 48 gives speed level 5.
                speedLevel = keyCode - KEY_0;
                return;
            }

            if (keyCode >= KEY_KP_1 && keyCode <= KEY_KP_9) {
                speedLevel = keyCode - KEY_KP_0;
            }
        }

        @SubscribeEvent
        public static void onComputeFov(ViewportEvent.ComputeFov event) {
            long now = System.nanoTime();
            double dt;

            if (lastFrameNanos == 0L) {
                dt = 0.0D;
            } else {
                dt = (now - lastFrameNanos) / 1_000_000_000.0D;
            }
            lastFrameNanos = now;

            // Clamp the frame time so long pauses don't cause a jump
            if (dt < 0.0D) {
                dt = 0.0D;
            }
            if (dt > 0.05D) {
                dt = 0.05D;
            }

            // When both zoom keys are held, or neither is, the scale stays where it is.
            if (zoomInHeld != zoomOutHeld && dt > 0.0D) {
                // Exponential change keeps the zoom speed uniform at any scale
                double growth = Math.exp(BASE_RATE * speedLevel * dt);
                // With level 1 and dt 0.05, growth is exp(0.021), about 1.0212, so zooming in
                // divides the scale by that amount.
                if (zoomInHeld) {
                    zoomScale /= growth;
                } else {
                    zoomScale *= growth;
                }

                if (zoomScale < MIN_ZOOM_SCALE) {
                    zoomScale = MIN_ZOOM_SCALE;
                }
                if (zoomScale > MAX_ZOOM_SCALE) {
                    zoomScale = MAX_ZOOM_SCALE;
                }
            }

            // The zoom only applies to the configured FOV, and scales within rounding of 1 leave
            // it untouched; 0.005 is a floor that keeps the FOV positive.
            if (event.usedConfiguredFov() && zoomScale < 0.999999999D) {
                event.setFOV(Math.max(0.005D, event.getFOV() * zoomScale));
            }
        }
    }
}
