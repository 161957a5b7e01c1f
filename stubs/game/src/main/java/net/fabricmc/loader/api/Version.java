/* Stand-in for the Fabric loader: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
