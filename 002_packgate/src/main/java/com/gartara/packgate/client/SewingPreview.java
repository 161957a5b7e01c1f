/*
 * Builds the render state for a 3D preview of the Smithing screen's result, shown only while
 * SewingPreviewSession permits that screen. update keeps one unspawned armor stand that wears a
 * copy of the result in its armor slot. It rebuilds the stand when the level, the slot or the
 * stack changes, then extracts a state through the armor-stand renderer. When the gate is shut,
 * the renderer is missing or the EMF lookup gives null, it returns a blank state in the same pose
 * instead. close drops the cached stand and hands control back.
 */
package com.gartara.packgate.client;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.SmithingScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 3D preview of the sewing output.
 *
 * <p>The preview uses a transient, never-spawned armor stand that wears the output item,
 * rendered through vanilla's armor-stand renderer. The preview is only shown when Entity
 * Model Features provides a context for the extracted render state. The stand gets a
 * locally allocated negative entity ID.</p>
 */
public final class SewingPreview {
    private static final Logger LOG = LoggerFactory.getLogger("MCWorldSewingPreview");
    /**
     * SLOTS lists every slot the stand is cleared of, and ARMOR lists the slots an output must
     * equip into to be previewed.
     */
    private static final List<EquipmentSlot> SLOTS =
            List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                    EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND);
    private static final List<EquipmentSlot> ARMOR =
            List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
    /**
     * Resolved once when the class loads. It is null when the EMF class or its from method cannot
     * be linked, which makes hasEmfContext return false on every call.
     */
    private static final Method EMF_FROM = emfFrom();

    /** Client-local IDs, counting down from -1. */
    private static long nextRenderId = -1L;

    private ArmorStand stand;
    private ItemStack lastOutput = ItemStack.EMPTY;
    private EquipmentSlot lastSlot;
    /**
     * Set once update gets past the gate. The first denied call after that clears the stand and
     * returns a blank state; later denied calls, after close, pass the caller's state through
     * untouched.
     */
    private boolean controlled;
    /**
     * Keeps the unavailable warning to one log line per instance.
     */
    private boolean warned;

    private static Method emfFrom() {
        try {
            Class<?> state = Class.forName("traben.entity_model_features.models.animation.state.EMFEntityRenderState");
            return state.getMethod("from", EntityRenderState.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /**
     * Counts down, skipping ids the level already maps to an entity: if -1 is taken it returns -2
     * and leaves the counter at -3. Ids are never handed out twice, and once the counter passes
     * Integer.MIN_VALUE every call throws.
     */
    private static synchronized int allocateRenderId(ClientLevel level) {
        while (nextRenderId >= Integer.MIN_VALUE) {
            int id = (int) nextRenderId--;
            if (level.getEntity(id) == null) return id;
        }
        throw new IllegalStateException("Local sewing-preview entity ID space exhausted");
    }

    public ArmorStandRenderState update(SmithingScreen screen, ArmorStandRenderState state) {
        Minecraft client = Minecraft.getInstance();
        // A denied screen or a missing level yields the caller's state unless this instance had
        // taken control.
        if (!SewingPreviewSession.permits(screen) || client.level == null) {
            if (!controlled) return state;
            close();
            return emptyState();
        }
        controlled = true;

        // Slot 3 is the smithing menu's result slot.
        ItemStack output = screen.getMenu().getSlot(3).getItem();
        Equippable equippable = output.get(DataComponents.EQUIPPABLE);
        // Empty, non-equippable or non-armor results drop the cached stand.
        if (output.isEmpty() || equippable == null || !ARMOR.contains(equippable.slot())) return empty(state);
        // The stand is reused across frames until it is missing, belongs to another level, or the
        // result's slot or stack changes. ItemStack.matches compares item, count and components.
        if (stand == null || stand.level() != client.level || lastSlot != equippable.slot()
                || !ItemStack.matches(lastOutput, output)) {
            forgetStand();
            int id = allocateRenderId(client.level);
            stand = new ArmorStand(EntityTypes.ARMOR_STAND, client.level);
            stand.setId(id);
            stand.setNoGravity(true);
            stand.setShowArms(true);
            stand.setNoBasePlate(true);
            // Every slot is cleared before the result goes on, so the stand shows only that piece.
            // The copies keep later edits to the menu's stack out of both the stand and the
            // lastOutput comparison.
            for (EquipmentSlot slot : SLOTS) stand.setItemSlot(slot, ItemStack.EMPTY);
            stand.setItemSlot(equippable.slot(), output.copy());
            lastOutput = output.copy();
            lastSlot = equippable.slot();
        }

        if (!(client.getEntityRenderDispatcher().getRenderer(stand) instanceof ArmorStandRenderer renderer)) {
            return unavailable(state, "Native armor-stand renderer unavailable");
        }
        ArmorStandRenderState response = renderer.createRenderState();
        // Extracted with a partial tick of 0; the fields set below overwrite what extraction
        // wrote, giving the same pose as emptyState.
        renderer.extractRenderState(stand, response, 0f);
        response.entityType = EntityTypes.ARMOR_STAND;
        response.showBasePlate = false;
        response.showArms = true;
        response.xRot = 25f;
        response.bodyRot = 210f;
        // Checked after the pose fields are set, so the EMF lookup sees the final state.
        if (!hasEmfContext(response)) {
            return unavailable(state, "Native extraction did not provide an EMF context");
        }
        return response;
    }

    private static boolean hasEmfContext(ArmorStandRenderState state) {
        if (EMF_FROM == null) return false;
        try {
            // Any failure of the reflective call counts as having no context.
            return EMF_FROM.invoke(null, state) != null;
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    private ArmorStandRenderState unavailable(ArmorStandRenderState state, String reason) {
        if (!warned) {
            LOG.warn("LOCAL candidate sewing preview disabled: {}. No player or fixed-model fallback.", reason);
            warned = true;
        }
        return empty(state);
    }

    /**
     * The argument is unused, and a fresh blank state is always returned.
     */
    private ArmorStandRenderState empty(ArmorStandRenderState ignored) {
        forgetStand();
        return emptyState();
    }

    private static ArmorStandRenderState emptyState() {
        ArmorStandRenderState state = new ArmorStandRenderState();
        state.entityType = EntityTypes.ARMOR_STAND;
        state.showBasePlate = false;
        state.showArms = true;
        state.xRot = 25f;
        state.bodyRot = 210f;
        return state;
    }

    /**
     * The stand's slots are emptied before the reference is dropped.
     */
    private void forgetStand() {
        if (stand != null) for (EquipmentSlot slot : SLOTS) stand.setItemSlot(slot, ItemStack.EMPTY);
        stand = null;
        lastOutput = ItemStack.EMPTY;
        lastSlot = null;
    }

    public void close() {
        forgetStand();
        controlled = false;
    }
}
