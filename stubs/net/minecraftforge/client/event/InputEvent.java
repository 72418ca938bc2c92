// Stand-in for Forge's net.minecraftforge.client.event.InputEvent, written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Player input on the client (Forge bus). */
public abstract class InputEvent extends Event {

    /**
     * Fired when the attack (button 0), use (1) or pick-block (2) key mapping triggers, before the
     * game acts on it. Cancelling stops the action; swingHand says whether the hand still swings.
     */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public boolean isPickBlock() {
            return button == 2;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public void setSwingHand(boolean value) {
            swingHand = value;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
