package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.scan.ScanManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

/**
 * Changes collected in the screen but not yet applied: the pick maps and the name
 * rules, compared against the last saved state.
 */
public final class PendingChanges {

    /**
     * Working copies the screen edits; TreeMap copies keep edits away from the config's own maps.
     */
    public final Map<String, String> conflicts, gui, babies;

    /**
     * The name rules as the screen shows and edits them.
     */
    public final List<TextureMixerConfig.NameRule> names;

    /**
     * The state last loaded from or applied to the config.
     */
    private Map<String, String> savedConflicts, savedGui, savedBabies;
    private List<TextureMixerConfig.NameRule> savedNames;

    PendingChanges() {
        TextureMixerConfig config = TextureMixerConfig.get();
        // Saved and working state are separate copies, so comparing them shows what the user
        // changed.
        savedConflicts = new TreeMap<>(config.conflicts);
        savedGui = new TreeMap<>(config.gui);
        savedBabies = new TreeMap<>(config.babies);
        conflicts = new TreeMap<>(savedConflicts);
        gui = new TreeMap<>(savedGui);
        babies = new TreeMap<>(savedBabies);
        // Rules are copied one by one, so editing a rule in names leaves the saved rule unchanged.
        savedNames = copy(config.names);
        names = copy(savedNames);
    }

    private static List<TextureMixerConfig.NameRule> copy(List<TextureMixerConfig.NameRule> rules) {
        List<TextureMixerConfig.NameRule> copy = new ArrayList<>();
        for (TextureMixerConfig.NameRule rule : rules) {
            copy.add(rule.copy());
        }
        return copy;
    }

    /**
     * Whether name rule i differs from the saved one; i must be a valid index into names.
     */
    boolean nameModified(int i) {
        // An index past the saved list is a newly added rule and always counts as modified.
        return i >= savedNames.size() || !savedNames.get(i).equals(names.get(i));
    }

    /**
     * The GUI pick as it was last saved.
     */
    public @Nullable String savedGui(String object) {
        return savedGui.get(object);
    }

    /**
     * The conflict pick as it was last saved.
     */
    public @Nullable String savedConflict(String object) {
        return savedConflicts.get(object);
    }

    /**
     * The baby form pick as it was last saved.
     */
    public @Nullable String savedBaby(String key) {
        return savedBabies.get(key);
    }

    /**
     * Drops picks that no longer fit the scan and re-reads the saved state from the config.
     */
    void prune(ScanManager.ScanSnapshot snapshot) {
        for (Map<String, String> packs : List.of(conflicts, gui, babies)) {
            // Picks of moved objects follow them to their new key; picks whose object
            // or source is gone are dropped.
            snapshot.conflicts().renameMovedPicks(packs);
            // A pick is dropped when its object is gone or the picked pack is no longer one of its
            // sources.
            packs.entrySet().removeIf(entry -> {
                ConflictScanner.ConflictObject object = snapshot.conflicts().get(entry.getKey());
                return object == null || !object.sources().contains(entry.getValue());
            });
        }
        // Saved state is re-read from the config, not pruned, so a dropped pick still in the
        // config shows as a pending change.
        TextureMixerConfig config = TextureMixerConfig.get();
        savedConflicts = new TreeMap<>(config.conflicts);
        savedGui = new TreeMap<>(config.gui);
        savedBabies = new TreeMap<>(config.babies);
        savedNames = copy(config.names);
    }

    /**
     * Whether anything differs from the saved state.
     */
    boolean hasChanges() {
        return !conflicts.equals(savedConflicts) || !gui.equals(savedGui) || !babies.equals(savedBabies)
            || !names.equals(savedNames);
    }

    /**
     * How many individual changes are pending.
     */
    int countChanges() {
        // Each added or removed rule counts once, then each differing position: saved [a, b]
        // against [a, c, d] gives 1 + 1 = 2, and inserting x at the front, [x, a, b], gives 1 + 2
        // = 3.
        int nameChanges = Math.abs(names.size() - savedNames.size());
        for (int i = 0; i < Math.min(names.size(), savedNames.size()); i++) {
            if (!names.get(i).equals(savedNames.get(i))) {
                nameChanges++;
            }
        }
        return countDiff(conflicts, savedConflicts)
            + countDiff(gui, savedGui)
            + countDiff(babies, savedBabies)
            + nameChanges;
    }

    private static <V> int countDiff(Map<String, V> current, Map<String, V> saved) {
        // The union of keys makes an added, removed or changed pick count once each.
        Set<String> keys = new HashSet<>(current.keySet());
        keys.addAll(saved.keySet());
        int count = 0;
        for (String key : keys) {
            if (!Objects.equals(current.get(key), saved.get(key))) {
                count++;
            }
        }
        return count;
    }

    boolean isEmpty() {
        // Tests the working state itself, not whether it differs from the saved one.
        return conflicts.isEmpty() && gui.isEmpty() && babies.isEmpty() && names.isEmpty();
    }

    void resetAll() {
        // Only the working state is cleared; the saved state stays, so the reset counts as pending
        // changes until applied.
        conflicts.clear();
        gui.clear();
        babies.clear();
        names.clear();
    }

    /**
     * Writes everything into the config, applies it with a reload and takes it as the new saved state.
     */
    void apply() {
        TextureMixerConfig config = TextureMixerConfig.get();
        config.conflicts = new TreeMap<>(conflicts);
        config.gui = new TreeMap<>(gui);
        config.babies = new TreeMap<>(babies);
        // Invalid name rules are dropped before saving.
        names.removeIf(rule -> !rule.valid());
        config.names = copy(names);
        Applier.applyAndReload(config);
        // Saved state is updated only after applyAndReload returns; if it throws, the old saved
        // state stays.
        savedConflicts = new TreeMap<>(conflicts);
        savedGui = new TreeMap<>(gui);
        savedBabies = new TreeMap<>(babies);
        savedNames = copy(names);
    }
}
