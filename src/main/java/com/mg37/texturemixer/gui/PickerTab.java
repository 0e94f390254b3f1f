package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.scan.ScanManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * One page of the picker screen. Entries are addressed by the string keys from keys(), and every
 * per-entry method takes one of those keys.
 */
public interface PickerTab {

    /**
     * The number of split branches. The defaults below that take a which index only act on branch
     * 0.
     */
    int MAX_SPLITS = 2;

    /** A rectangle in pixels, with a hit test. */
    record Box(int x, int y, int width, int height) {
        public boolean contains(double mx, double my) {
            // The box is half-open: the left and top edges are inside, the right and bottom edges
            // are not. Box(10, 0, 5, 5) holds x from 10 up to but not including 15, so two boxes
            // side by side never both claim a point.
            return mx >= x && mx < x + width && my >= y && my < y + height;
        }
    }

    /** A heading shared by several list entries, with its sort position. */
    record Group(int order, Component title) {}

    /** Title for the tab button. */
    Component title();

    /** Rebuilds the entries from a scan snapshot, which may be null. */
    void refresh(@Nullable ScanManager.ScanSnapshot snapshot);

    /**
     * The entry keys this tab lists. The other per-entry methods are called with these.
     */
    List<String> keys();

    /** Whether {@code key} matches a search query. */
    boolean matches(String key, String query);

    /** Whether the tab offers a filter for conflicting entries. */
    default boolean hasConflictFilter() {
        return false;
    }

    /** Whether {@code key} counts as a conflict for the filter. */
    default boolean isConflict(String key) {
        // By default every entry counts, so the filter hides nothing unless a tab overrides this.
        return true;
    }

    String label(String key);

    /** The entry's item, rendered next to the label. */
    default ItemStack icon(String key) {
        return ItemStack.EMPTY;
    }

    /** A heading to group this entry under, or null. */
    default @Nullable Group group(String key) {
        return null;
    }

    /** Short status shown for the entry. */
    String status(String key);

    /** Colour for {@link #status}. */
    int statusColor(String key);

    /** Whether this entry has been changed from its default. */
    boolean modified(String key);

    /** Whether this entry has an explicit choice. */
    default boolean hasPick(String key) {
        // Any negative index means no explicit choice, not only -1.
        return chosenIndex(key) >= 0;
    }

    /** How many options this entry can choose between. */
    int optionCount(String key);

    /** The chosen option's index, or a negative value when none is chosen. */
    int chosenIndex(String key);

    /** The option the default resolves to, or -1 when unknown. */
    default int defaultIndex(String key) {
        // -1 means unknown here, which is different from chosenIndex's "none chosen".
        return -1;
    }

    /** The selector's current label. */
    Component selectorLabel(String key);

    /** The pack behind option {@code index}, or null. */
    @Nullable
    default String optionPack(String key, int index) {
        return null;
    }

    /** The pack shown for this entry, or null. */
    @Nullable
    default String shownPack(String key) {
        return null;
    }

    /** What to call a pack id to the user. */
    default String packTitle(String packId) {
        // By default the raw id is shown.
        return packId;
    }

    /** Whether {@code key}'s choice can't be changed. */
    default boolean locked(String key) {
        return false;
    }

    /** Chooses option {@code index} for this entry. */
    void choose(String key, int index);

    /** Restores the entry's default choice. */
    void reset(String key);

    /** Label of the reset control. */
    Component resetLabel();

    /** Optional second selector on each row; 0 when there is none. */
    default int lookCount(String key) {
        return 0;
    }

    /** Which look is currently chosen, or -1. */
    default int lookChosen(String key) {
        return -1;
    }

    /** The look currently shown, or -1. */
    default int lookShown(String key) {
        return -1;
    }

    /** The look selector's label. */
    default Component lookLabel(String key) {
        return Component.empty();
    }


    /** Chooses look {@code index} on the secondary selector. */
    default void lookChoose(String key, int index) {
    }

    /** The number displayed for a look, one-based by default. */
    default int lookNumber(String key, int variant) {
        // Look 0 is displayed as 1.
        return variant + 1;
    }

    /** Translation keys for a split entry's toggle and its two parts. */
    record SplitTexts(
            String toggle,
            String first, // world
            String second, // inventory
            String firstLabel,
            String secondLabel,
            float secondWidth) {
        /**
         * 1F / 3 makes the division run in float, giving about 0.333. 1 / 3 in int would give 0.
         */
        public static final SplitTexts INVENTORY = new SplitTexts(
                "texturemixer.split",
                "texturemixer.split.world",
                "texturemixer.split.inventory",
                "texturemixer.split.world_label",
                "texturemixer.split.inventory_label",
                1F / 3);
    }

    /** Whether {@code key} can be split. */
    default boolean supportsSplit(String key) {
        return false;
    }

    /** Whether {@code key} is currently split. */
    default boolean isSplit(String key) {
        return false;
    }

    /** Splits or joins {@code key}. */
    default void setSplit(String key, boolean split) {
    }

    /** The option chosen for the split part, or -1. */
    default int splitChosenIndex(String key) {
        return -1;
    }

    /** Chooses an option for the split part. */
    default void splitChoose(String key, int index) {
    }

    /** The pack shown for the split part, or null. */
    default @Nullable String splitPack(String key) {
        return null;
    }

    /** The split part's selector label. */
    default Component splitLabel(String key) {
        return Component.empty();
    }

    /** Draws the split part's preview into {@code box}. */
    default void renderSplitPreview(GuiGraphics graphics, String key, Box box, int mouseX, int mouseY) {
    }

    /** Translation keys for the split controls. */
    default SplitTexts splitTexts(String key) {
        return SplitTexts.INVENTORY;
    }

    /** Whether branch {@code which} of {@code key} can be split; by default only branch 0. */
    default boolean supportsSplit(String key, int which) {
        // The single-branch methods above stand for branch 0. A tab with a second branch overrides
        // these which-taking forms.
        return which == 0 && supportsSplit(key);
    }

    /** Whether branch {@code which} is currently split. */
    default boolean isSplit(String key, int which) {
        return which == 0 && isSplit(key);
    }

    /** Splits or joins one branch. */
    default void setSplit(String key, int which, boolean split) {
        if (which == 0) setSplit(key, split);
    }

    /** How many options this branch offers. */
    default int splitOptionCount(String key, int which) {
        // Branch 0 chooses from the entry's main option list. Any other branch offers nothing
        // unless overridden.
        return which == 0 ? optionCount(key) : 0;
    }

    /** The option this branch uses (the same meaning as {@link #chosenIndex}). */
    default int splitChosenIndex(String key, int which) {
        return which == 0 ? splitChosenIndex(key) : -1;
    }

    /** Chooses an option for one branch. */
    default void splitChoose(String key, int which, int index) {
        if (which == 0) splitChoose(key, index);
    }

    /** The pack shown for one branch, or null. */
    default @Nullable String splitPack(String key, int which) {
        return which == 0 ? splitPack(key) : null;
    }

    /** One branch's selector label. */
    default Component splitLabel(String key, int which) {
        return which == 0 ? splitLabel(key) : Component.empty();
    }

    /** Translation keys for one branch. */
    default SplitTexts splitTexts(String key, int which) {
        // Every branch uses the same texts unless overridden.
        return splitTexts(key);
    }

    /** Lines shown for one entry, empty when there is nothing to say. */
    List<Component> details(String key);

    /** Draws the entry's preview into {@code box}. */
    void renderPreview(GuiGraphics g, String key, Box box, int mouseX, int mouseY);

    /** Whether the preview can be dragged. */
    default boolean draggable() {
        return false;
    }

    /** Forwarded while {@link #draggable}. */
    default void drag(double dragX, double dragY) {
    }

    /** Shown in place of the list when it is empty; {@code filtered} tells whether a filter is on. */
    Component emptyMessage(boolean filtered);

    /**
     * Offered a click on the preview.
     *
     * @return whether it acted
     */
    default boolean previewClick(double x, double y) {
        return false;
    }

    /** What {@link #runPreviewAction} would do for {@code key}, or null. */
    default @Nullable Component previewAction(String key) {
        return null;
    }

    /** Take the action {@link #previewAction} offers. */
    default void runPreviewAction(String key) {
    }

    /** A caveat shown on the page, or null. */
    default @Nullable Component warning() {
        return null;
    }

    /** Called when the screen closes. */
    default void close() {
    }
}
