// Stand-in for the maker's event library: a listener for events by id.
package com.obnomex.events;

public interface EventListener {

    /** Returns true when the event was handled. */
    boolean onEvent(String id, Object data);
}
