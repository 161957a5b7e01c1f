/* Stand-in for the Fabric loader: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();
}
