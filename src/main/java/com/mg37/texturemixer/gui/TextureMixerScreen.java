/*
 * Lists the entries of the current tab on the left, filtered by search text and an optional
 * conflicts-only toggle, and on the right shows the selected entry's selectors, name rules,
 * preview and details. Every change that alters which widgets exist goes through rebuildWidgets,
 * which reruns init; init and initEntry record the y of each row in fields that render reads back
 * on every frame. Choices are held in one PendingChanges shared with each category tab and are
 * only applied when the apply button is pressed. tick polls the scan version and, when it changes,
 * prunes pending changes, refreshes every tab and relays the screen.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.preview.SoundPreview;
import com.mg37.texturemixer.scan.ScanManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Texture Mixer screen: tabs of entries on the left, the selected entry's
 * choices and preview on the right, apply and reset at the bottom.
 */
public class TextureMixerScreen extends Screen {
    /**
     * Layout sizes in gui pixels: LIST_TOP is where both the list and the entry title start,
     * SELECTOR_GAP is the vertical step between control rows, and RESET_WIDTH also sets where each
     * selector's right arrow sits.
     */
    private static final int MARGIN = 8;
    private static final int ROW_HEIGHT = 18;
    private static final int BUTTON_HEIGHT = 16;
    private static final int LIST_TOP = 48;
    private static final int SELECTOR_GAP = 20;
    private static final int RESET_WIDTH = 62;

    private final @Nullable Screen parent;
    /**
     * Shared by reference with every ConflictTab built in the constructor, and also holds the name
     * rules edited in initEntry.
     */
    private final PendingChanges pending = new PendingChanges();
    /**
     * Wraps the category tabs; its keys differ from object keys, so inner and keyOf convert
     * between the two wherever objects are compared.
     */
    private final AllTab allTab;
    /** The All tab first, then one per category. */
    private final List<PickerTab> tabs = new ArrayList<>();
    private final AuthorHead head = new AuthorHead();
    private PickerTab tab;
    /**
     * A key in the current tab's key space, so for the All tab it must be unwrapped with
     * allTab.inner before use as an object.
     */
    private @Nullable String selected;
    private String search = "";
    private boolean conflictsOnly;
    /**
     * Index of the first shown row, kept between 0 and rows.size() - visibleRows() whenever rows
     * outnumber the visible slots.
     */
    private int scroll;
    /**
     * The ScanManager version last applied to the tabs; tick compares it to spot a newer scan.
     */
    private int seenVersion;
    private boolean draggingPreview;
    private List<Row> rows = List.of();

    // Laid out by init, drawn by render.
    private FlatButton apply;
    private FlatButton resetAll;
    private @Nullable FlatButton reset;
    private @Nullable FlatButton action;
    private int selectorY;
    /**
     * Row positions set by initEntry; -1 marks a row that was not laid out, and render tests for a
     * value of at least 0 before drawing it.
     */
    private int lookY = -1;
    private final int[] splitY = new int[PickerTab.MAX_SPLITS];
    private int namesY = -1;
    /**
     * Indices into pending.names of the rules shown for the selected object, in display order.
     */
    private final List<Integer> ruleRows = new ArrayList<>();
    private @Nullable PickerTab.Box preview;
    private int detailsY;
    // The pack whose icon is under the cursor, for the tooltip.
    private @Nullable String hoveredPack;

    /** A group heading or an entry of the list. */
    private record Row(@Nullable PickerTab.Group heading, @Nullable String key) {}

    public TextureMixerScreen(@Nullable Screen parent) {
        super(Component.translatable("texturemixer.name"));
        this.parent = parent;
        // One ConflictTab per category in enum order; the All tab gets the same instances, so both
        // views share their state.
        List<PickerTab> categories = new ArrayList<>();
        for (Category category : Category.values()) {
            categories.add(new ConflictTab(category, pending));
        }
        allTab = new AllTab(categories);
        tabs.add(allTab);
        tabs.addAll(categories);
        tab = allTab;
        // The version is read before the result, so a scan finishing between the two calls leaves
        // a newer version for tick to pick up and refresh again.
        seenVersion = ScanManager.resultVersion();
        refreshTabs(ScanManager.result());
    }

    private void refreshTabs(ScanManager.@Nullable ScanSnapshot snapshot) {
        for (PickerTab t : tabs) {
            // The snapshot may be null, as when no scan result exists yet; each tab receives it as
            // is.
            t.refresh(snapshot);
        }
    }

    @Override
    protected void init() {
        // Widgets are built fresh on every call, so state survives a rebuild only through fields
        // such as search, conflictsOnly and selected.
        int x = MARGIN;
        for (PickerTab t : tabs) {
            // Each tab button is its text width plus 12 pixels, placed left to right with a 2
            // pixel gap; the current tab's button is built toggled on.
            int w = font.width(t.title().getString()) + 12;
            addRenderableWidget(new FlatButton(x, 6, w, BUTTON_HEIGHT, t.title(), t == tab, () -> selectTab(t)));
            x += w + 2;
        }
        // 66 leaves room for the 62 pixel conflicts-only button plus a 4 pixel gap at the right of
        // the search box.
        int filterWidth = tab.hasConflictFilter() ? 66 : 0;
        EditBox box = new EditBox(font, MARGIN, 26, listWidth() - filterWidth, BUTTON_HEIGHT,
                Component.translatable("texturemixer.screen.search"));
        box.setHint(Component.translatable("texturemixer.screen.search"));
        // The box is recreated on each rebuild, so its text is restored from the field.
        box.setValue(search);
        // Typing only recomputes rows and leaves the widgets alone, so the box keeps its focus and
        // cursor.
        box.setResponder(value -> {
            search = value;
            scroll = 0;
            updateRows();
        });
        addRenderableWidget(box);
        if (tab.hasConflictFilter()) {
            addRenderableWidget(new FlatButton(MARGIN + listWidth() - 62, 26, 62, BUTTON_HEIGHT,
                    Component.translatable("texturemixer.screen.conflicts_only"), conflictsOnly, () -> {
                        conflictsOnly = !conflictsOnly;
                        scroll = 0;
                        // The toggled look of a button is fixed when it is built, so the widgets
                        // are rebuilt to show the new state.
                        rebuildWidgets();
                    }));
        }
        // Cleared first so render never updates buttons left from an earlier layout when nothing
        // is selected; initEntry sets them again.
        reset = null;
        action = null;
        if (selected != null) {
            initEntry(selected);
        }
        int bottom = height - 24;
        // Three 100 pixel buttons centred with 4 pixel gaps, at -154, -50 and +54 from the middle;
        // the apply label starts empty because render sets it with the change count each frame.
        apply = addRenderableWidget(new FlatButton(width / 2 - 154, bottom, 100, 20, Component.empty(), true, () -> {
            pending.apply();
            rebuildWidgets();
        }));
        resetAll = addRenderableWidget(new FlatButton(width / 2 - 50, bottom, 100, 20,
                Component.translatable("texturemixer.screen.reset_all"), false, () -> {
                    pending.resetAll();
                    rebuildWidgets();
                }));
        addRenderableWidget(new FlatButton(width / 2 + 54, bottom, 100, 20,
                Component.translatable("texturemixer.screen.done"), false, this::onClose));
        head.setBounds(width - 32, height - 30, 24);
        // Run after the buttons exist so the scroll clamp uses the current height through
        // visibleRows.
        updateRows();
        setFocused(box);
    }

    /** The selected entry's controls, top to bottom; their rows are kept for render. */
    private void initEntry(String key) {
        // The column right of the list; y starts 12 below LIST_TOP, leaving the row where
        // renderEntry draws the entry title.
        int x = rightX();
        int w = width - MARGIN - x;
        int y = LIST_TOP + 12;
        selectorY = y;
        boolean locked = tab.locked(key);
        FlatButton previous = addRenderableWidget(arrow(x, y, -1, () -> choose(key, -1)));
        // The right arrow sits 20 pixels left of the reset button, a 16 pixel arrow plus a 4 pixel
        // gap; renderSelector keeps its label between the two arrows.
        FlatButton next = addRenderableWidget(arrow(x + w - RESET_WIDTH - 20, y, 1, () -> choose(key, 1)));
        // A locked entry only disables its arrows; the reset button's active state is set in
        // render.
        previous.active = next.active = !locked;
        reset = addRenderableWidget(new FlatButton(x + w - RESET_WIDTH, y, RESET_WIDTH, BUTTON_HEIGHT,
                tab.resetLabel(), false, () -> tab.reset(key)));
        y += SELECTOR_GAP;
        lookY = -1;
        if (tab.lookCount(key) > 0) {
            lookY = y;
            addRenderableWidget(arrow(x, y, -1, () -> chooseLook(key, -1)));
            addRenderableWidget(arrow(x + w - RESET_WIDTH - 20, y, 1, () -> chooseLook(key, 1)));
            y += SELECTOR_GAP;
        }
        // Each supported split gets a toggle row, plus a selector row below it while split; splitY
        // keeps that selector's y, or -1.
        for (int which = 0; which < PickerTab.MAX_SPLITS; which++) {
            splitY[which] = -1;
            if (!tab.supportsSplit(key, which)) continue;
            // Copied into an effectively final local for use inside the lambdas.
            int branch = which;
            boolean split = tab.isSplit(key, which);
            addRenderableWidget(new FlatButton(x, y, w, BUTTON_HEIGHT,
                    Component.translatable(tab.splitTexts(key, which).toggle()), split, () -> {
                        // Rebuilt so the split's selector row is added or removed and later rows
                        // move.
                        tab.setSplit(key, branch, !tab.isSplit(key, branch));
                        rebuildWidgets();
                    }));
            y += SELECTOR_GAP;
            if (split) {
                splitY[which] = y;
                addRenderableWidget(arrow(x, y, -1, () -> chooseSplit(key, branch, -1)));
                addRenderableWidget(arrow(x + w - RESET_WIDTH - 20, y, 1, () -> chooseSplit(key, branch, 1)));
                y += SELECTOR_GAP;
            }
        }
        namesY = -1;
        ruleRows.clear();
        // Name rules are keyed by object, so a key of the All tab is unwrapped first.
        String object = tab == allTab ? allTab.inner(key) : key;
        if (nameable(object)) {
            namesY = y;
            y += 12;
            for (int i = 0; i < pending.names.size(); i++) {
                TextureMixerConfig.NameRule rule = pending.names.get(i);
                if (!rule.object.equals(object)) continue;
                // Keeps the rule's index in pending.names so render can match this row to its
                // rule.
                ruleRows.add(i);
                EditBox name = new EditBox(font, x + 8, y, w - 114, BUTTON_HEIGHT,
                        Component.translatable("texturemixer.screen.name"));
                name.setHint(Component.translatable("texturemixer.screen.name"));
                name.setValue(rule.name);
                // Edits the rule object directly without a rebuild, so the box keeps focus while
                // typing.
                name.setResponder(value -> rule.name = value);
                addRenderableWidget(name);
                int index = i;
                addRenderableWidget(new FlatButton(x + w - 104, y, 82, BUTTON_HEIGHT,
                        Component.literal(tab.packTitle(rule.pack)), false, () -> {
                            // Cycles the rule's pack through the entry's option packs; see
                            // nextPack.
                            rule.pack = nextPack(key, rule.pack);
                            rebuildWidgets();
                        }));
                addRenderableWidget(FlatButton.icon(x + w - 18, y, 18, BUTTON_HEIGHT,
                        Component.translatable("texturemixer.screen.name_remove"), (graphics, cx, cy, color) -> {
                            // a small cross
                            for (int d = -2; d <= 2; d++) {
                                // The cross is two diagonals of five one pixel squares meeting at
                                // the icon centre.
                                graphics.fill(cx + d, cy + d, cx + d + 1, cy + d + 1, color);
                                graphics.fill(cx + d, cy - d, cx + d + 1, cy - d + 1, color);
                            }
                        }, () -> {
                            // Removes by the index captured when the row was built; the rebuild
                            // then renumbers ruleRows.
                            pending.names.remove(index);
                            rebuildWidgets();
                        }));
                y += SELECTOR_GAP;
            }
            addRenderableWidget(new FlatButton(x + 8, y, 100, BUTTON_HEIGHT,
                    Component.translatable("texturemixer.screen.name_add"), false, () -> {
                        // A new rule starts with an empty name and the pack the entry currently
                        // shows.
                        pending.names.add(new TextureMixerConfig.NameRule(object, "", tab.shownPack(key)));
                        rebuildWidgets();
                    }));
            y += SELECTOR_GAP;
        }
        // The 12 pixel gap above the preview holds the split captions that renderEntry draws at
        // box.y - 10.
        int top = y + 12;
        // Height is the column width capped by the room left above the bottom, but never under 32:
        // with w 200, height 300 and top 150 it is min(200, 50) = 50; with top 250 the room is
        // negative and 32 is used.
        int size = Math.max(32, Math.min(w, height - 100 - top));
        preview = new PickerTab.Box(x, top, w, size);
        y = top + size + 4;
        Component label = tab.previewAction(key);
        if (label != null) {
            // Built only when the tab offers an action for this entry; render refreshes its label
            // every frame.
            action = addRenderableWidget(new FlatButton(x, y, 80, BUTTON_HEIGHT, label, false,
                    () -> tab.runPreviewAction(key)));
            y += SELECTOR_GAP;
        }
        // Where renderEntry starts the detail lines, below every control laid out above.
        detailsY = y;
    }

    /** The entry's option after {@code pack}, the first when {@code pack} isn't one. */
    private String nextPack(String key, String pack) {
        int count = tab.optionCount(key);
        // Stays -1 when the pack is not an option, so (current + 1) % count gives index 0, the
        // first option; with count 3 and current 2 it wraps to 0.
        int current = -1;
        for (int i = 0; i < count; i++) {
            if (pack.equals(tab.optionPack(key, i))) current = i;
        }
        return tab.optionPack(key, (current + 1) % count);
    }

    /** Whether a name rule can target the object: a chest block with chest textures. */
    private static boolean nameable(String object) {
        // With no scan result, or an object that is not in the BLOCKS category, nothing is
        // nameable; otherwise any file of any source under the chest entity textures is enough.
        ScanManager.ScanSnapshot scan = ScanManager.result();
        ConflictScanner.ConflictObject found = scan == null ? null : scan.conflicts().get(object);
        if (found == null || found.category() != Category.BLOCKS) return false;
        for (String source : found.sources()) {
            for (ResourceLocation file : found.files(source)) {
                if (file.getPath().startsWith("textures/entity/chest/")) return true;
            }
        }
        return false;
    }

    private static FlatButton arrow(int x, int y, int direction, Runnable onPress) {
        return FlatButton.icon(x, y, 16, BUTTON_HEIGHT, Component.translatable(direction < 0
                ? "texturemixer.screen.previous" : "texturemixer.screen.next"), (graphics, cx, cy, color) -> {
            // a small triangle pointing the way it steps
            for (int i = 0; i < 4; i++) {
                // Four columns of heights 1, 3, 5 and 7 centred on cy; for previous the height 1
                // tip is leftmost, for next it is rightmost.
                int column = direction < 0 ? cx - 2 + i : cx + 1 - i;
                graphics.fill(column, cy - i, column + 1, cy + i + 1, color);
            }
        }, onPress);
    }

    /** The option before or after the current one, the default when nothing is chosen. */
    private void choose(String key, int direction) {
        // Steps from the default option when nothing is chosen yet; floorMod wraps both ways, so
        // index 0 stepped by -1 with 4 options gives 3.
        int current = tab.chosenIndex(key) >= 0 ? tab.chosenIndex(key) : tab.defaultIndex(key);
        tab.choose(key, Math.floorMod(current + direction, tab.optionCount(key)));
    }

    private void chooseLook(String key, int direction) {
        // Same rule as choose, with the shown look standing in for an unset choice.
        int current = tab.lookChosen(key) >= 0 ? tab.lookChosen(key) : tab.lookShown(key);
        tab.lookChoose(key, Math.floorMod(current + direction, tab.lookCount(key)));
    }

    private void chooseSplit(String key, int which, int direction) {
        // Steps from the split's chosen index itself, with no default fallback, wrapping with
        // floorMod.
        tab.splitChoose(key, which,
                Math.floorMod(tab.splitChosenIndex(key, which) + direction, tab.splitOptionCount(key, which)));
    }

    private void selectTab(PickerTab target) {
        // the selected object stays selected where the new tab lists it
        if (selected != null) {
            // Unwraps to the object, then maps it into the target tab's keys: through keyOf for
            // the All tab, or kept only when the target lists that object, else cleared.
            String object = tab == allTab ? allTab.inner(selected) : selected;
            selected = target == allTab ? allTab.keyOf(object) : target.keys().contains(object) ? object : null;
        }
        tab = target;
        scroll = 0;
        // Rebuilt so the tab buttons, search width and filter button match the new tab.
        rebuildWidgets();
    }

    /** The tab's entries that pass the filters, under their headings in group order. */
    private void updateRows() {
        String query = Labels.searchKey(search);
        // The toggle only applies on tabs that offer the filter, so turning it on elsewhere hides
        // nothing here.
        boolean conflicts = conflictsOnly && tab.hasConflictFilter();
        List<String> keys = new ArrayList<>();
        for (String key : tab.keys()) {
            if ((query.isEmpty() || tab.matches(key, query)) && (!conflicts || tab.isConflict(key))) {
                keys.add(key);
            }
        }
        // Sorted by group order, then title; keys with no group sort last through
        // Integer.MAX_VALUE. List.sort is stable, so keys of one group keep the tab's own order.
        keys.sort(Comparator.comparingInt((String key) -> groupOrder(tab.group(key)))
                .thenComparing(key -> groupTitle(tab.group(key))));
        List<Row> list = new ArrayList<>();
        PickerTab.Group last = null;
        for (String key : keys) {
            PickerTab.Group group = tab.group(key);
            // A heading row goes in whenever the group's order or title differs from the previous
            // key's; keys with no group get none. Keys A and B in a group titled Stone, then C
            // with none, become: Stone, A, B, C.
            if (group != null && (last == null || groupOrder(last) != group.order()
                    || !groupTitle(last).equals(groupTitle(group)))) {
                list.add(new Row(group, null));
            }
            last = group;
            list.add(new Row(null, key));
        }
        rows = list;
        // With 30 rows and 10 visible, scroll is capped at 20; when rows fit entirely the upper
        // bound is negative and the outer max gives 0.
        scroll = Math.max(0, Math.min(scroll, rows.size() - visibleRows()));
    }

    private static int groupOrder(@Nullable PickerTab.Group group) {
        return group == null ? Integer.MAX_VALUE : group.order();
    }

    private static String groupTitle(@Nullable PickerTab.Group group) {
        return group == null ? "" : group.title().getString();
    }

    private int listWidth() {
        // Two fifths of the width left after three margins, capped at 220: a width of 427 gives
        // (427 - 24) * 2 / 5 = 161.
        return Math.min(220, (width - 3 * MARGIN) * 2 / 5);
    }

    private int listBottom() {
        return height - 32;
    }

    private int visibleRows() {
        // Whole rows only: a height of 240 gives (208 - 48) / 18 = 8 rows.
        return (listBottom() - LIST_TOP) / ROW_HEIGHT;
    }

    private int rightX() {
        return MARGIN * 2 + listWidth();
    }

    @Override
    public void tick() {
        // The sound preview is advanced every screen tick, whether or not the scan changed.
        SoundPreview.tick();
        int version = ScanManager.resultVersion();
        if (version != seenVersion) {
            seenVersion = version;
            ScanManager.ScanSnapshot result = ScanManager.result();
            // Pending changes are pruned against the new result before the tabs refresh from it.
            pending.prune(result);
            refreshTabs(result);
            // Drops a selection the refreshed tab no longer lists, so initEntry is not run for a
            // missing key during the rebuild.
            if (selected != null && !tab.keys().contains(selected)) {
                selected = null;
            }
            rebuildWidgets();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Button states come from pending on every frame, because name edits and choices change
        // them without a rebuild.
        apply.active = pending.hasChanges();
        apply.setMessage(Component.translatable("texturemixer.screen.apply", pending.countChanges()));
        resetAll.active = !pending.isEmpty();
        if (reset != null) {
            reset.active = !tab.locked(selected) && tab.hasPick(selected);
        }
        if (action != null) {
            Component label = tab.previewAction(selected);
            action.setMessage(label == null ? Component.empty() : label);
        }
        // Widgets are drawn first and the list and entry are drawn over them; hoveredPack is
        // cleared here, filled by renderSelector and read last so the tooltip draws on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredPack = null;
        renderList(graphics, mouseX, mouseY);
        int x = rightX();
        int y = 30;
        // The scanning note pushes the tab warning down one 10 pixel line.
        if (ScanManager.isScanning()) {
            graphics.drawString(font, I18n.get("texturemixer.screen.scanning"), x, y, 0xFFA8A8A8, true);
            y += 10;
        }
        Component warning = tab.warning();
        if (warning != null) {
            graphics.drawString(font, font.plainSubstrByWidth(warning.getString(), width - MARGIN - x), x, y,
                    0xFFFF7755, true);
        }
        if (selected != null) {
            renderEntry(graphics, selected, mouseX, mouseY);
        }
        head.render(graphics, font, mouseX, mouseY);
        if (hoveredPack != null) {
            graphics.renderTooltip(font, PackIcons.tooltip(font, hoveredPack, tab.packTitle(hoveredPack)), mouseX, mouseY);
        }
    }

    private void renderList(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = MARGIN;
        int w = listWidth();
        int bottom = listBottom();
        graphics.fill(x, LIST_TOP, x + w, bottom, 0x66000000);
        if (rows.isEmpty()) {
            // The tab is told whether a filter is active, so it can tell an empty tab from a
            // filtered-out one.
            boolean filtered = !search.isEmpty() || conflictsOnly && tab.hasConflictFilter();
            int y = LIST_TOP + 10;
            for (FormattedCharSequence line : font.split(tab.emptyMessage(filtered), w - 12)) {
                graphics.drawString(font, line, x + 6, y, 0xFFA8A8A8, true);
                y += 10;
            }
            return;
        }
        int y = LIST_TOP;
        // Draws at most visibleRows rows starting at scroll, one ROW_HEIGHT apart.
        for (int i = scroll; i < rows.size() && i < scroll + visibleRows(); i++, y += ROW_HEIGHT) {
            Row row = rows.get(i);
            // A heading is a yellow title with a thin rule along the bottom of its row;
            // mouseClicked ignores heading rows.
            if (row.heading() != null) {
                graphics.drawString(font, font.plainSubstrByWidth(row.heading().title().getString(), w - 8),
                        x + 4, y + 6, 0xFFFFFF55, true);
                graphics.fill(x + 4, y + ROW_HEIGHT - 2, x + w - 4, y + ROW_HEIGHT - 1, 0x44FFFFFF);
                continue;
            }
            String key = row.key();
            // The selected row's fill is stronger than the hover fill, and a selected row shows no
            // hover.
            if (key.equals(selected)) {
                graphics.fill(x, y, x + w, y + ROW_HEIGHT, 0x44FFFFFF);
            } else if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                graphics.fill(x, y, x + w, y + ROW_HEIGHT, 0x22FFFFFF);
            }
            ItemStack icon = tab.icon(key);
            if (!icon.isEmpty()) {
                graphics.renderItem(icon, x + 2, y + 1);
            }
            String status = tab.status(key);
            // Status is right-aligned 4 pixels from the edge, the modified mark sits 3 pixels to
            // its left, and the label is cut to fit between x + 22 and 4 pixels before statusX.
            int statusX = x + w - 4 - font.width(status);
            graphics.drawString(font, status, statusX, y + 5, tab.statusColor(key), true);
            if (tab.modified(key)) {
                String mark = I18n.get("texturemixer.screen.modified");
                statusX -= font.width(mark) + 3;
                graphics.drawString(font, mark, statusX, y + 5, 0xFFFFFF55, true);
            }
            graphics.drawString(font, font.plainSubstrByWidth(tab.label(key), statusX - x - 26), x + 22, y + 5,
                    0xFFFFFFFF, true);
        }
        if (rows.size() > visibleRows()) {
            int span = bottom - LIST_TOP;
            // The thumb is proportional with a floor of 8: span 160, 8 visible of 32 rows gives
            // 40; scroll 12 of the maximum 24 puts its top at LIST_TOP + 120 * 12 / 24 = LIST_TOP
            // + 60.
            int thumb = Math.max(8, span * visibleRows() / rows.size());
            int top = LIST_TOP + (span - thumb) * scroll / (rows.size() - visibleRows());
            graphics.fill(x + w - 2, top, x + w, top + thumb, 0xFFA8A8A8);
        }
    }

    private void renderEntry(GuiGraphics graphics, String key, int mouseX, int mouseY) {
        int x = rightX();
        int w = width - MARGIN - x;
        graphics.drawString(font, font.plainSubstrByWidth(tab.label(key), w), x, LIST_TOP, 0xFFFFFFFF, true);
        // while split, the main selector is the first part's
        Component label = tab.selectorLabel(key);
        for (int which = 0; which < PickerTab.MAX_SPLITS; which++) {
            if (splitY[which] >= 0) {
                // Only the first split found changes the label; the break stops at it.
                label = Component.translatable(tab.splitTexts(key, which).firstLabel(), label);
                break;
            }
        }
        // The same fallback as choose, so the pack shown is the one the arrows step from; a null
        // option pack falls back to the shown pack.
        int index = tab.chosenIndex(key) >= 0 ? tab.chosenIndex(key) : tab.defaultIndex(key);
        String pack = tab.optionPack(key, index);
        renderSelector(graphics, x, selectorY, w, pack != null ? pack : tab.shownPack(key), label, mouseX, mouseY);
        if (lookY >= 0) {
            int look = tab.lookChosen(key) >= 0 ? tab.lookChosen(key) : tab.lookShown(key);
            renderSelector(graphics, x, lookY, w, null, Component.translatable("texturemixer.screen.look",
                    tab.lookLabel(key), tab.lookNumber(key, look), tab.lookCount(key)), mouseX, mouseY);
        }
        for (int which = 0; which < PickerTab.MAX_SPLITS; which++) {
            if (splitY[which] >= 0) {
                renderSelector(graphics, x, splitY[which], w, tab.splitPack(key, which),
                        Component.translatable(tab.splitTexts(key, which).secondLabel(), tab.splitLabel(key, which)),
                        mouseX, mouseY);
            }
        }
        if (namesY >= 0) {
            graphics.drawString(font, I18n.get("texturemixer.screen.names"), x, namesY + 2, 0xFFA8A8A8, true);
            for (int row = 0; row < ruleRows.size(); row++) {
                if (pending.nameModified(ruleRows.get(row))) {
                    // Rule rows sit at namesY + 12 + row * SELECTOR_GAP, so + 16 aligns the mark's
                    // text inside its row, left of the name box at x + 8.
                    graphics.drawString(font, I18n.get("texturemixer.screen.modified"), x,
                            namesY + 16 + row * SELECTOR_GAP, 0xFFFFFF55, true);
                }
            }
        }
        PickerTab.Box box = preview;
        graphics.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x66000000);
        int mainWidth = box.width();
        for (int which = 0; which < PickerTab.MAX_SPLITS; which++) {
            if (splitY[which] >= 0) {
                // Each active split takes its secondWidth share of the box and the main preview
                // keeps the rest: width 200 with one split at 0.5 gives 100 each, the split part
                // starting 100 pixels in.
                mainWidth -= (int) (box.width() * tab.splitTexts(key, which).secondWidth());
            }
        }
        tab.renderPreview(graphics, key, new PickerTab.Box(box.x(), box.y(), mainWidth, box.height()), mouseX, mouseY);
        int partX = box.x() + mainWidth;
        for (int which = 0; which < PickerTab.MAX_SPLITS; which++) {
            if (splitY[which] < 0) continue;
            PickerTab.SplitTexts texts = tab.splitTexts(key, which);
            int partWidth = (int) (box.width() * texts.secondWidth());
            // The main part's caption is drawn once, at the first split part, inside the gap
            // initEntry left above the box.
            if (partX == box.x() + mainWidth) {
                graphics.drawString(font, I18n.get(texts.first()), box.x(), box.y() - 10, 0xFFA8A8A8, true);
            }
            graphics.drawString(font, I18n.get(texts.second()), partX, box.y() - 10, 0xFFA8A8A8, true);
            tab.renderSplitPreview(graphics, key, new PickerTab.Box(partX, box.y(), partWidth, box.height()),
                    mouseX, mouseY);
            partX += partWidth;
        }
        int y = detailsY;
        for (Component line : tab.details(key)) {
            for (FormattedCharSequence part : font.split(line, w)) {
                // Stops before a line would pass the list's bottom; the return ends the whole
                // method, as nothing follows.
                if (y + 10 > listBottom()) return;
                graphics.drawString(font, part, x, y, 0xFFFFFFFF, true);
                y += 10;
            }
        }
    }

    /** Pack icon and label between a selector's arrows; notes the pack under the cursor. */
    private void renderSelector(GuiGraphics graphics, int x, int y, int w, @Nullable String pack, Component label,
            int mouseX, int mouseY) {
        // Text starts past the 16 pixel left arrow plus 4 pixels, and a pack icon shifts it 20
        // more.
        int textX = x + 20;
        if (pack != null) {
            Draw.texture(graphics, PackIcons.icon(pack), textX, y, 0.0f, 0.0f, 16, 16, 16, 16, 16, 16);
            if (mouseX >= textX && mouseX < textX + 16 && mouseY >= y && mouseY < y + 16) {
                hoveredPack = pack;
            }
            textX += 20;
        }
        // Ends 4 pixels before the right arrow at x + w - RESET_WIDTH - 20.
        int end = x + w - RESET_WIDTH - 24;
        graphics.drawString(font, font.plainSubstrByWidth(label.getString(), end - textX), textX, y + 4,
                0xFFFFFFFF, true);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, then the author head, then the preview, then the list.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (head.mouseClicked(mouseX, mouseY)) return true;
        if (selected != null && preview.contains(mouseX, mouseY)) {
            // A click the tab does not take for itself starts a drag; either way a press inside
            // the preview is consumed.
            if (!tab.previewClick(mouseX, mouseY)) {
                draggingPreview = true;
            }
            return true;
        }
        int x = MARGIN;
        if (mouseX >= x && mouseX < x + listWidth() && mouseY >= LIST_TOP && mouseY < LIST_TOP + visibleRows() * ROW_HEIGHT) {
            // Row index is the scroll plus whole rows below LIST_TOP: scroll 5 and a click 40
            // pixels down selects row 7; heading rows are skipped.
            int i = scroll + (int) ((mouseY - LIST_TOP) / ROW_HEIGHT);
            if (i < rows.size() && rows.get(i).key() != null) {
                selected = rows.get(i).key();
                rebuildWidgets();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only a drag that began inside the preview turns it, and only on tabs that allow
        // dragging.
        if (draggingPreview && tab.draggable()) {
            tab.drag(dragX, dragY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared on any release, so the next drag has to start in the preview again.
        draggingPreview = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX >= MARGIN && mouseX < MARGIN + listWidth() && mouseY >= LIST_TOP && mouseY < listBottom()) {
            // Three rows per wheel notch, scrolling up for a positive scrollY, clamped as in
            // updateRows.
            scroll = Math.max(0, Math.min(scroll - (int) Math.signum(scrollY) * 3, rows.size() - visibleRows()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Each tab is closed and the pack icons cleared before returning to the parent, which may
        // be null.
        for (PickerTab t : tabs) {
            t.close();
        }
        PackIcons.clear();
        minecraft.setScreen(parent);
    }
}
