/*
 * Holds one clan's display name and a mutable set of member UUIDs, created and changed only from
 * within the clan package.
 */
package com.cyveto.clan;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** A named group of players. */
public final class Clan {
    private final String name;
    private final Set<UUID> members = new HashSet<>();

    Clan(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    Set<UUID> getMembers() {
        return members;
    }
}
