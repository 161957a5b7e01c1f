/*
 * Scans the loaded note_block blockstate on each resource reload and records which note-block
 * states render with partial-height decoration models from two custom namespaces. reload reads
 * every variant, filters it through isDecoration, parses the variant key into a BlockState, and
 * publishes the result as an immutable set. exposesSupport is the lookup against that set. A
 * geometry-namespace model qualifies when it has its own elements textured "#caja". A
 * materials-namespace model qualifies when it inherits a geometry parent and supplies a metal
 * texture. Each parent is checked once per reload.
 */
package com.gartara.packgate.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Identifica las variantes de bloque de nota cuyo modelo es geometría parcial de decoración. */
public final class FloorModels {
    private static final Logger LOGGER = LoggerFactory.getLogger("Litha");
    private static final Identifier NOTE_MODELS = Identifier.parse("minecraft:blockstates/note_block.json");
    private static final String MATERIALS = "mcworld_materiales";
    private static final String GEOMETRY = "mcworld_geometria";
    private static final Set<String> VANILLA_METALS = Set.of(
        "block/copper_block", "block/iron_block", "block/gold_block", "block/netherite_block"
    );

    /**
     * The whole set is replaced in one volatile write, so readers see either the old set or the
     * new one and never a set being filled.
     */
    private static volatile Set<BlockState> exposedSupports = Set.of();

    private FloorModels() {
    }

    public static boolean exposesSupport(BlockState state) {
        return state.getBlock() == Blocks.NOTE_BLOCK && exposedSupports.contains(state);
    }

    public static void reload(ResourceManager resources) {
        Set<BlockState> supports = new HashSet<>();
        // Many material variants share one parent, so each parent's verdict is computed once per
        // reload. The cache is discarded afterwards.
        Map<Identifier, Boolean> geometryCache = new HashMap<>();
        JsonObject blockstate = readObject(resources, NOTE_MODELS);

        // A missing or malformed blockstate publishes an empty set, which clears the states from
        // the previous reload.
        if (blockstate != null && blockstate.get("variants") instanceof JsonObject variants) {
            for (var variant : variants.entrySet()) {
                if (!(variant.getValue() instanceof JsonObject variantJson)) continue;
                Identifier model = reference(variantJson.get("model"));
                if (model == null || !isDecoration(resources, model, geometryCache)) continue;
                try {
                    BlockStateParser.BlockResult parsed = BlockStateParser.parseForBlock(
                        BuiltInRegistries.BLOCK,
                        "minecraft:note_block[" + variant.getKey() + "]",
                        false
                    );
                    // A key that sets fewer than three properties is skipped.
                    if (parsed.properties().size() == 3) supports.add(parsed.blockState());
                } catch (CommandSyntaxException exception) {
                    LOGGER.debug("Litha omitió una variante de bloque de nota inválida.", exception);
                }
            }
        }

        // An immutable copy is published, so the working HashSet never escapes this method.
        exposedSupports = Set.copyOf(supports);
        if (!supports.isEmpty()) {
            LOGGER.info("Litha conserva el piso bajo {} variantes de decoración.", supports.size());
        }
    }

    private static boolean isDecoration(ResourceManager resources, Identifier id, Map<Identifier, Boolean> geometryCache) {
        String namespace = id.getNamespace();
        // Any other namespace, including minecraft, never counts as decoration.
        if (!MATERIALS.equals(namespace) && !GEOMETRY.equals(namespace)) return false;

        // An id "ns:path" becomes "ns:models/path.json".
        JsonObject model = readObject(resources, id.withPrefix("models/").withSuffix(".json"));
        if (model == null || !(model.get("textures") instanceof JsonObject textures)) return false;

        if (GEOMETRY.equals(namespace)) {
            // A geometry model must be standalone, with no parent. Its "caja" texture must come
            // from the geometry namespace. Any number of elements is allowed, as long as every
            // face uses "#caja".
            Identifier caja = reference(textures.get("caja"));
            return caja != null
                && GEOMETRY.equals(caja.getNamespace())
                && !model.has("parent")
                && usesPartialGeometry(model, "#caja", Integer.MAX_VALUE);
        }

        Identifier parent = reference(model.get("parent"));
        Identifier metal = reference(textures.get("metal"));
        // A material model must inherit from a geometry parent and define no elements of its own.
        // Its metal texture must come from the materials namespace or be one of the four vanilla
        // metal blocks.
        if (parent == null || !GEOMETRY.equals(parent.getNamespace())
            || model.has("elements")
            || metal == null
            || (!MATERIALS.equals(metal.getNamespace())
                && !("minecraft".equals(metal.getNamespace()) && VANILLA_METALS.contains(metal.getPath())))) {
            return false;
        }
        // The parent may have at most 6 elements, all textured "#metal". An unreadable parent
        // caches false.
        return geometryCache.computeIfAbsent(parent, geometryId -> {
            JsonObject geometry = readObject(resources, geometryId.withPrefix("models/").withSuffix(".json"));
            return usesPartialGeometry(geometry, "#metal", 6);
        });
    }

    /**
     * El modelo debe tener entre uno y maxElements elementos, cada uno más bajo que un
     * bloque completo y con todas sus caras usando la textura indicada.
     */
    private static boolean usesPartialGeometry(JsonObject geometry, String texture, int maxElements) {
        if (geometry == null || !(geometry.get("elements") instanceof JsonArray elements)
            || elements.isEmpty() || elements.size() > maxElements) {
            return false;
        }
        for (JsonElement entry : elements) {
            if (!(entry instanceof JsonObject element)
                || !(element.get("to") instanceof JsonArray to)
                || to.size() != 3
                || !to.get(1).isJsonPrimitive()
                || !to.get(1).getAsJsonPrimitive().isNumber()
                || to.get(1).getAsDouble() >= 16.0
                || !(element.get("faces") instanceof JsonObject faces)
                || faces.isEmpty()) {
                return false;
            }
            for (var face : faces.entrySet()) {
                // A face with no string texture yields null, which never equals the expected
                // reference.
                if (!(face.getValue() instanceof JsonObject faceJson)
                    || !texture.equals(string(faceJson.get("texture")))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static JsonObject readObject(ResourceManager resources, Identifier id) {
        Optional<Resource> resource = resources.getResource(id);
        // An absent resource returns null, and every caller treats null as no match.
        if (resource.isEmpty()) return null;
        try (var reader = resource.get().openAsReader()) {
            JsonElement json = JsonParser.parseReader(reader);
            // A top-level array or primitive is treated like a missing file.
            return json instanceof JsonObject object ? object : null;
        } catch (IOException | JsonParseException exception) {
            LOGGER.debug("Litha omitió el modelo de piso {}.", id, exception);
            return null;
        }
    }

    private static Identifier reference(JsonElement element) {
        String value = string(element);
        // tryParse returns null for a malformed id, so callers only need a null check.
        return value == null ? null : Identifier.tryParse(value);
    }

    private static String string(JsonElement element) {
        // Numbers, booleans, arrays, objects and JSON null all yield null.
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
            ? element.getAsString()
            : null;
    }
}
