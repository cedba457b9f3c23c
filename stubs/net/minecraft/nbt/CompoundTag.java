// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, written for this project.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/** Named values: numbers, strings, booleans and UUIDs as they are, and nested tags. */
public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, Objects.requireNonNull(value, "Null value for key " + key)) instanceof Tag old ? old : null;
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, Objects.requireNonNull(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        tags.put(key, value);
    }

    public UUID getUUID(String key) {
        return (UUID) tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public int getInt(String key) {
        // Reads only a value put with putInt; Minecraft's getInt and getLong convert any stored
        // number, so a value from putLong reads here as 0.
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public long getLong(String key) {
        return tags.get(key) instanceof Long value ? value : 0L;
    }

    public String getString(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof Boolean value && value;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
