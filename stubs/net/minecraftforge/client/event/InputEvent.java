// Stands in for Forge's InputEvent.
package net.minecraftforge.client.event;

public class InputEvent {
    public static class Key {
        private final int key;
        private final int action;

        /**
         * Forge's Key also carries a scan code and modifiers.
         */
        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }
}
