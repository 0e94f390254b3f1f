package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.scan.ScanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The "ALL" tab: every tab's entries in one searchable list, each shown
 * under a header naming its tab. Keys are namespaced by position in the tab
 * list (the same objects can exist in more than one), and every call is
 * delegated to the owning tab.
 */
final class AllTab implements PickerTab {
    // Joins the owner tab index and the inner key; a control character that
    // does not occur in the index keeps the parse unambiguous.
    private static final char SEPARATOR = '\u0001';

    private final List<PickerTab> tabs;
    private @Nullable List<String> keys;
    // Reverse lookup: which key claims object id X. First owner wins.
    private @Nullable Map<String, String> byObject;
    // The owner whose preview is on screen — set on render, used for drag
    // and clicks, so ownership follows what's visible.
    private @Nullable PickerTab previewOwner;

    AllTab(List<PickerTab> tabs) {
        this.tabs = tabs;
    }

    PickerTab owner(String key) {
        return tabs.get(Integer.parseInt(key.substring(0, key.indexOf(SEPARATOR))));
    }

    String inner(String key) {
        return key.substring(key.indexOf(SEPARATOR) + 1);
    }

    @Override
    public Component title() {
        return Component.translatable("texturemixer.tab.all");
    }

    @Override
    public void refresh(@Nullable ScanManager.ScanSnapshot scan) {
        // Caches are rebuilt lazily on next use.
        keys = null;
        byObject = null;
        previewOwner = null;
    }

    @Override
    public List<String> keys() {
        if (keys == null) {
            List<String> all = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                for (String key : tabs.get(i).keys()) {
                    all.add(i + String.valueOf(SEPARATOR) + key);
                }
            }
            keys = List.copyOf(all);
        }
        return keys;
    }

    @Override
    public boolean matches(String key, String query) {
        // Delegate so owner tabs with their own search rules keep them here.
        return owner(key).matches(inner(key), query);
    }

    @Override
    public boolean hasConflictFilter() {
        return true;
    }

    @Override
    public boolean isConflict(String key) {
        PickerTab owner = owner(key);
        return !owner.hasConflictFilter() || owner.isConflict(inner(key));
    }

    @Override
    public String label(String key) {
        return owner(key).label(inner(key));
    }

    @Override
    public ItemStack icon(String key) {
        return owner(key).icon(inner(key));
    }

    @Override
    public Group group(String key) {
        int index = Integer.parseInt(key.substring(0, key.indexOf(SEPARATOR)));
        return new Group(index, tabs.get(index).title());
    }

    // What each owner tab says about its entries passes through by delegation.
    @Override
    public String status(String key) {
        return owner(key).status(inner(key));
    }

    @Override
    public int statusColor(String key) {
        return owner(key).statusColor(inner(key));
    }

    @Override
    public boolean modified(String key) {
        return owner(key).modified(inner(key));
    }

    @Override
    public boolean hasPick(String key) {
        return owner(key).hasPick(inner(key));
    }

    @Override
    public int optionCount(String key) {
        return owner(key).optionCount(inner(key));
    }

    @Override
    public int chosenIndex(String key) {
        return owner(key).chosenIndex(inner(key));
    }

    @Override
    public int defaultIndex(String key) {
        return owner(key).defaultIndex(inner(key));
    }

    @Override
    public Component selectorLabel(String key) {
        return owner(key).selectorLabel(inner(key));
    }

    @Override
    public @Nullable String optionPack(String key, int index) {
        return owner(key).optionPack(inner(key), index);
    }

    @Override
    public @Nullable String shownPack(String key) {
        return owner(key).shownPack(inner(key));
    }

    @Override
    public String packTitle(String packId) {
        for (PickerTab tab : tabs) {
            String title = tab.packTitle(packId);
            if (!title.equals(packId)) {
                return title;
            }
        }
        return packId;
    }

    @Override
    public boolean locked(String key) {
        return owner(key).locked(inner(key));
    }

    @Override
    public void choose(String key, int index) {
        owner(key).choose(inner(key), index);
    }

    @Override
    public void reset(String key) {
        owner(key).reset(inner(key));
    }

    @Override
    public Component resetLabel() {
        // Uses the first tab's wording.
        return tabs.isEmpty() ? Component.empty() : tabs.get(0).resetLabel();
    }

    @Override
    public int lookCount(String key) {
        return owner(key).lookCount(inner(key));
    }

    @Override
    public int lookChosen(String key) {
        return owner(key).lookChosen(inner(key));
    }

    @Override
    public int lookShown(String key) {
        return owner(key).lookShown(inner(key));
    }

    @Override
    public Component lookLabel(String key) {
        return owner(key).lookLabel(inner(key));
    }

    @Override
    public void lookChoose(String key, int index) {
        owner(key).lookChoose(inner(key), index);
    }

    @Override
    public int lookNumber(String key, int index) {
        return owner(key).lookNumber(inner(key), index);
    }

    /** The key with the given object id owned by the first tab claiming it. */
    @Nullable
    String keyOf(String object) {
        if (byObject == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : keys()) {
                map.putIfAbsent(inner(key), key);
            }
            byObject = map;
        }
        return byObject.get(object);
    }

    @Override
    public boolean supportsSplit(String key) {
        return owner(key).supportsSplit(inner(key));
    }

    @Override
    public boolean isSplit(String key) {
        return owner(key).isSplit(inner(key));
    }

    @Override
    public void setSplit(String key, boolean split) {
        owner(key).setSplit(inner(key), split);
    }

    @Override
    public int splitChosenIndex(String key) {
        return owner(key).splitChosenIndex(inner(key));
    }

    @Override
    public void splitChoose(String key, int index) {
        owner(key).splitChoose(inner(key), index);
    }

    @Override
    public @Nullable String splitPack(String key) {
        return owner(key).splitPack(inner(key));
    }

    @Override
    public Component splitLabel(String key) {
        return owner(key).splitLabel(inner(key));
    }

    @Override
    public void renderSplitPreview(GuiGraphics graphics, String key, Box box, int mouseX, int mouseY) {
        owner(key).renderSplitPreview(graphics, inner(key), box, mouseX, mouseY);
    }

    @Override
    public SplitTexts splitTexts(String key) {
        return owner(key).splitTexts(inner(key));
    }

    @Override
    public boolean supportsSplit(String key, int which) {
        return owner(key).supportsSplit(inner(key), which);
    }

    @Override
    public boolean isSplit(String key, int which) {
        return owner(key).isSplit(inner(key), which);
    }

    @Override
    public void setSplit(String key, int which, boolean split) {
        owner(key).setSplit(inner(key), which, split);
    }

    @Override
    public int splitOptionCount(String key, int which) {
        return owner(key).splitOptionCount(inner(key), which);
    }

    @Override
    public int splitChosenIndex(String key, int which) {
        return owner(key).splitChosenIndex(inner(key), which);
    }

    @Override
    public void splitChoose(String key, int which, int index) {
        owner(key).splitChoose(inner(key), which, index);
    }

    @Override
    public @Nullable String splitPack(String key, int which) {
        return owner(key).splitPack(inner(key), which);
    }

    @Override
    public Component splitLabel(String key, int which) {
        return owner(key).splitLabel(inner(key), which);
    }

    @Override
    public SplitTexts splitTexts(String key, int which) {
        return owner(key).splitTexts(inner(key), which);
    }

    @Override
    public List<Component> details(String key) {
        return owner(key).details(inner(key));
    }

    @Override
    public void renderPreview(GuiGraphics graphics, String key, Box box, int mouseX, int mouseY) {
        // The shown preview's tab takes the drag, wherever the cursor is.
        previewOwner = owner(key);
        previewOwner.renderPreview(graphics, inner(key), box, mouseX, mouseY);
    }

    @Override
    public boolean draggable() {
        return previewOwner != null && previewOwner.draggable();
    }

    @Override
    public void drag(double dragX, double dragY) {
        if (previewOwner != null) {
            previewOwner.drag(dragX, dragY);
        }
    }

    @Override
    public Component emptyMessage(boolean filtered) {
        return Component.translatable(filtered
            ? "texturemixer.empty_filtered"
            : "texturemixer.conflict.empty");
    }

    @Override
    public boolean previewClick(double mouseX, double mouseY) {
        return previewOwner != null && previewOwner.previewClick(mouseX, mouseY);
    }

    @Override
    public @Nullable Component previewAction(String key) {
        return owner(key).previewAction(inner(key));
    }

    @Override
    public void runPreviewAction(String key) {
        owner(key).runPreviewAction(inner(key));
    }
}
