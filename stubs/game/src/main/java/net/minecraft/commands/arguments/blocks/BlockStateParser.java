/* Stand-in for Minecraft: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Parses "namespace:block[key=value,...]" against a block registry. */
public final class BlockStateParser {
    private BlockStateParser() { }

    public record BlockResult(BlockState blockState, Map<String, String> properties) { }

    /**
     * Unlike Minecraft, which checks each key and value against the block's own properties, this
     * stub accepts any lowercase pair and ignores allowNbt.
     */
    public static BlockResult parseForBlock(Map<Identifier, Block> blocks, String text, boolean allowNbt) throws CommandSyntaxException {
        int open = text.indexOf('[');
        Identifier id = Identifier.tryParse(open < 0 ? text : text.substring(0, open));
        Block block = id == null ? null : blocks.get(id);
        if (block == null) throw new CommandSyntaxException("Bloque desconocido: " + text);
        Map<String, String> properties = new TreeMap<>();
        if (open >= 0) {
            if (!text.endsWith("]")) throw new CommandSyntaxException("Falta ]: " + text);
            String inner = text.substring(open + 1, text.length() - 1);
            for (String pair : inner.isEmpty() ? new String[0] : inner.split(",", -1)) {
                String[] parts = pair.split("=", -1);
                if (parts.length != 2 || !parts[0].matches("[a-z0-9_]+") || !parts[1].matches("[a-z0-9_]+")
                        || properties.put(parts[0], parts[1]) != null) throw new CommandSyntaxException("Propiedad invalida: " + pair);
            }
        }
        return new BlockResult(new BlockState(block, Map.copyOf(properties)), Map.copyOf(properties));
    }
}
