// Stands in for Forge's ViewportEvent.
package net.minecraftforge.client.event;

public class ViewportEvent {
    public static class ComputeFov {
        private double fov;
        private final boolean usedConfiguredFov;

        /**
         * Forge's constructor also takes renderer, camera and partial tick.
         */
        public ComputeFov(double fov, boolean usedConfiguredFov) {
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }

        public boolean usedConfiguredFov() {
            return usedConfiguredFov;
        }
    }
}
