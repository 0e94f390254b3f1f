// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.server.packs.PackResources;

/** The packs the sources offer, and the selected ones in order (bottom first). */
public class PackRepository {
    private final Set<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) {
        this.sources = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(sources)));
    }

    /** Asks the sources again, keeping the selection of the packs that are still there. */
    public void reload() {
        List<String> ids = getSelectedIds();
        Map<String, Pack> found = new TreeMap<>();
        for (RepositorySource source : sources) source.loadPacks(pack -> found.put(pack.getId(), pack));
        available = Collections.unmodifiableMap(found);
        selected = rebuildSelected(ids);
    }

    public void setSelected(Collection<String> ids) {
        selected = rebuildSelected(ids);
    }

    /** Adds an available pack at its default position; false when it is unknown or already selected. */
    public boolean addPack(String id) {
        Pack pack = available.get(id);
        if (pack == null || selected.contains(pack)) return false;
        List<Pack> list = new ArrayList<>(selected);
        pack.getDefaultPosition().insert(list, pack, Pack::selectionConfig, false);
        selected = list;
        return true;
    }

    /** The given packs in order, plus every required pack at its default position. */
    private List<Pack> rebuildSelected(Collection<String> ids) {
        List<Pack> list = new ArrayList<>();
        ids.stream().map(available::get).filter(Objects::nonNull).distinct().forEach(list::add);
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !list.contains(pack)) {
                pack.getDefaultPosition().insert(list, pack, Pack::selectionConfig, false);
            }
        }
        return List.copyOf(list);
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }

    public List<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    public Pack getPack(String id) {
        return available.get(id);
    }

    /** Opens the selected packs, bottom first. */
    public List<PackResources> openAllSelected() {
        return selected.stream().map(Pack::open).toList();
    }
}
