/* Stand-in for Fabric API: a plain replacement with only the members MC-WORLD's client mod calls. */
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** Host side: the registered listeners, in order. */
    public List<T> listeners() { return List.copyOf(listeners); }
}
