/*
 * Shows one modifier group as a vertical list of tappable rows and tracks which modifiers are
 * selected. There are three entry points. setModifierGroup builds plain rows, setComboGroup mixes
 * plain rows with modifier-of-modifier rows, and setPortionGroup builds portion buttons that fill
 * a nested list. Each one fills the id-keyed modifiers map and picks a starting selection: edit
 * entries first, then the caller's selected map, then defaults on first load. Taps and quantity
 * changes write back into that map, refresh the rows through updateUI, and report the full list to
 * OnModifiersChangedListener. Calling again with the same group id only reapplies selection, so
 * setModsToEdit and setInit must be called before the setter to affect the starting state.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ModifierItemPortionBinding;
import com.ixverix.android.cardfreecomponents.interfaces.OnModifierOfModifierChangedListener;
import com.ixverix.android.cardfreecomponents.interfaces.OnModifiersChangedListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.internal.CheckableImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MenuItemModifiersLayout extends LinearLayout {

    private OnModifiersChangedListener listener;
    private OnModQtyChangeListener qtyChangeListener;
    private ModifierGroup modifierGroup;
    /**
     * Keyed by modifier id and holding what clone() returned for each group modifier.
     * getSelectedModifiers and updateUI read selection only from here. A new map replaces it
     * whenever a different group is loaded.
     */
    private HashMap<String, Modifier> modifiers;
    /**
     * Stays null until setModsToEdit is called. While it is non-null its entries win over the
     * caller's selected map, and default selection is skipped entirely.
     */
    private HashMap<String, Modifier> selectedModsToEdit;
    private TextView qtyLabel;
    /**
     * True until a group setter finishes. While true, defaults may be applied and the setter
     * reports the starting list once, with a false flag.
     */
    private boolean isInit = true;
    /**
     * When true, updateUI never disables a row because of a limit.
     */
    private boolean isReadOnly = false;
    /**
     * The portion button currently highlighted. It is null until addPortionSelectionButtons
     * chooses one. The same-group shortcut in setPortionGroup only runs once this is set.
     */
    private PortionButton selectedPortion;
    /**
     * Maps a template id to the modifier ids that use it. Insertion order is kept, so buttons
     * appear in the order templates were first seen. Only the rebuild path of setPortionGroup
     * creates this map.
     */
    private LinkedHashMap<String, List<String>> templatePortionMap;

    public MenuItemModifiersLayout(Context context) {
        super(context);
        // Both constructors set up the same state. The quantity listener must exist before any
        // group is loaded, because rebuilds clear its totals.
        modifiers = new HashMap<>();
        qtyChangeListener = new OnModQtyChangeListener();
        setOrientation(LinearLayout.VERTICAL);
    }

    public MenuItemModifiersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        modifiers = new HashMap<>();
        qtyChangeListener = new OnModQtyChangeListener();
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnModifiersChangedListener(OnModifiersChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Optional label; OnModQtyChangeListener writes the running total and the group maximum into
     * it.
     */
    public void setQtyLabel(TextView qtyLabel) {
        this.qtyLabel = qtyLabel;
    }

    public void setReadOnly(boolean readOnly){
        this.isReadOnly = readOnly;
    }

    /**
     * Replaces any earlier edit list, so call it before the group setter for it to decide the
     * starting selection.
     */
    public void setModsToEdit(List<Modifier> modifiers) {
        this.selectedModsToEdit = new HashMap<>();
        for (Modifier mod : modifiers) {
            // A modifier whose id has zero length is stored under its item id. addModifierItem
            // looks up both ids, so either key matches.
            String modId = mod.getModifierId().length() > 0 ? mod.getModifierId() : mod.getItemId();
            selectedModsToEdit.put(modId, mod);
        }
    }

    /**
     * Setting this back to true makes the next group setter apply defaults and report the starting
     * list again.
     */
    public void setInit(boolean init) {
        this.isInit = init;
    }

    /**
     * Adds one plain row and decides whether its modifier starts selected, returning true if it
     * does. `selected` is how many earlier rows already started selected, which lets defaults stop
     * at the group maximum. When no branch matches, the modifier's selection is left as it was.
     */
    private boolean addModifierItem(Modifier modifier, int selected, HashMap<String, Modifier> selectedModifiers) {
        if (modifier != null) {
            // Quantity goes back to 1 first; a matching edit or selected entry then overwrites it
            // with that entry's quantity.
            modifier.setQuantity(1);
            // A maximum of 0 or less means no cap. Example: max 2 with 2 already selected gives
            // true, so this modifier skips the default branch.
            boolean maxSelected = modifierGroup.getMaxAllowed() > 0 && selected >= modifierGroup.getMaxAllowed();
            // Check edit mods first then selected modifiers
            String modId = modifier.getModifierId();
            String itemId = modifier.getItemId();
            boolean modIsSelected = false;
            // The default branch also sets non-default modifiers to unselected, because
            // setSelected receives getDefaultMod directly.
            if(isInit && selectedModsToEdit == null && !maxSelected){
                modifier.setSelected(modifier.getDefaultMod());
                if(modifier.getDefaultMod()){
                    modIsSelected = true;
                }
            } else if (selectedModsToEdit != null && (selectedModsToEdit.get(modId) != null || selectedModsToEdit.get(itemId) != null)) {
                // Looks up the modifier id first and falls back to the item id, which matches the
                // keys setModsToEdit writes.
                Modifier editMod = selectedModsToEdit.get(modId);
                if(editMod == null){
                    editMod = selectedModsToEdit.get(itemId);
                }
                modifier.setQuantity(editMod.getQuantity());
                modifier.setSelected(true);
                modIsSelected = true;
            } else if (selectedModifiers != null && (selectedModifiers.get(modId) != null || selectedModifiers.get(itemId) != null)) {
                Modifier selectedMod = selectedModifiers.get(modId);
                if(selectedMod == null){
                    selectedMod = selectedModifiers.get(itemId);
                }
                modifier.setQuantity(selectedMod.getQuantity());
                modifier.setSelected(true);
                modIsSelected = true;
            }
            ModifierTextView item = new ModifierTextView(getContext());
            item.configure(modifierGroup, modifier);
            // Every row starts with the full group quantity allowance; quantityChanged narrows it
            // as totals grow.
            item.setRemainingQty(modifierGroup.getMaxModifierQtyAllowed());
            OnModClickedListener listener = new OnModClickedListener(modifier);
            item.setOnClickListener(listener);
            item.setQtyChangeListener(qtyChangeListener);
            addView(item);
            // Reporting a preselected row's quantity here puts it into the totals, the label and
            // each row's remaining quantity. Each call also runs updateUI and notifies the
            // listener.
            if(modifier.getSelected() && qtyChangeListener != null){
                qtyChangeListener.quantityChanged(modifier, modifier.getQuantity());
            }
            return modIsSelected;
        }
        return false;
    }

    /**
     * Prepares a modifier that has nested groups. It copies nested selections from the caller's
     * map, records the modifier under its template in templatePortionMap, and decides whether it
     * starts selected. Unlike addModifierItem, edit and selected lookups here use the modifier id
     * only.
     */
    private boolean setModifierOfModifierMapping(Modifier modifier, int selected, HashMap<String, Modifier> selectedModifiers) {
        if (modifier != null && modifier.getModifierGroups() != null) {
            //lets check to see if this modifier has ModsOfmods that were edited in modifier
            if (selectedModifiers != null && selectedModifiers.get(modifier.getModifierId()) != null) {
                //who cares about the qty as long as its greater than 0
                modifier.setModifiers(selectedModifiers.get(modifier.getModifierId()).getModifiers());
            }

            String templateId = modifier.getModifierTemplate();
            // Example: modifiers A and B both using template T produce T → [A, B], which becomes
            // one button. A null or zero-length template produces no button.
            if (templateId != null && templateId.length() > 0) {
                List<String> mods = templatePortionMap.get(templateId);
                if (mods == null) {
                    mods = new ArrayList<>();
                }
                mods.add(modifier.getModifierId());
                templatePortionMap.put(templateId, mods);
            }

            // Same cap rule as addModifierItem. A non-default modifier in the default branch falls
            // through and returns false.
            boolean maxSelected = modifierGroup.getMaxAllowed() > 0 && selected >= modifierGroup.getMaxAllowed();
            // Check edit mods first then selected modifiers
            if(isInit && selectedModsToEdit == null && !maxSelected){
                modifier.setSelected(modifier.getDefaultMod());
                if(modifier.getDefaultMod()){
                    return true;
                }
            } else if (selectedModsToEdit != null && selectedModsToEdit.get(modifier.getModifierId()) != null) {
                modifier.setSelected(true);
                return true;
            } else if (selectedModifiers != null && selectedModifiers.get(modifier.getModifierId()) != null) {
                modifier.setSelected(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a nested-modifier view to the given container. Tapping it asks the listener to show the
     * portion combo for that modifier. A null modifier, such as an id missing from the map, adds
     * nothing.
     */
    private void addModifierOfModifierItem(ViewGroup container, Modifier modifier, OnModifierOfModifierChangedListener modifierOfModifierChangedListener) {
        if (modifier != null) {
            ModifierOfModifierView item = new ModifierOfModifierView(getContext());
            item.configure(modifier);
            container.addView(item);
            item.setOnClickListener(view -> {
                if (modifierOfModifierChangedListener != null) {
                    modifierOfModifierChangedListener.onShowPortionCombo(modifier);
                }
            });
        }
    }

    /**
     * Inflates a new portion row and adds one PortionButton per template key, in insertion order,
     * then appends the row to this layout.
     */
    private void addPortionSelectionButtons(LayoutInflater inflater, String selectedTemplate, OnModifierOfModifierChangedListener listener) {
        ModifierItemPortionBinding portionBinding = ModifierItemPortionBinding.inflate(inflater, this, false);
        int buttonCount = templatePortionMap.keySet().size();
        if (buttonCount > 0) {
            portionBinding.portionSelectLayout.setVisibility(VISIBLE);
            if (portionBinding.portionSelectLayout.getChildCount() == 0) {
                int screenSize = getResources().getConfiguration().screenWidthDp;
                for (String portion : templatePortionMap.keySet()) {
                    PortionButton portionButton = new PortionButton(getContext(), portion);
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Buttons grow to fill each row. The basis is adjusted only on screens
                    // narrower than 370dp. There, an odd count gets a full-width basis (1f),
                    // except 3 buttons on screens wider than 320dp, which get -1 (unset) and share
                    // a row. An even count gets 45%, giving two per row. Example: 4 buttons at
                    // 360dp form two rows of two.
                    params.setFlexGrow(1);
                    if (screenSize < 370) {
                        if (buttonCount % 2 != 0) {
                            if (buttonCount == 3 && screenSize > 320) {
                                params.setFlexBasisPercent(-1f);
                            } else {
                                params.setFlexBasisPercent(1f);
                            }
                        } else {
                            params.setFlexBasisPercent(.45f);
                        }
                    }
                    params.setMargins(CAFUtility.convertDpToPixels(getContext(), 4), 0, 0, CAFUtility.convertDpToPixels(getContext(), 5));
                    portionButton.setLayoutParams(params);
                    portionButton.setGravity(Gravity.CENTER);
                    portionButton.setListener(v -> {
                        onPortionTap(portionButton, true, listener);
                    });
                    portionBinding.portionSelectLayout.addView(portionButton);
                    // If selectedPortion is still null, the first button takes it; a later button
                    // whose template equals selectedTemplate replaces it. Example: templates [A,
                    // B, C] with "B" selected ends on B.
                    if ((selectedTemplate != null && selectedTemplate.equals(portion)) || selectedPortion == null) {
                        selectedPortion = portionButton;
                    }
                }
            } else {
                for (int i = 0; i < portionBinding.portionSelectLayout.getChildCount(); i++) {
                    View v = portionBinding.portionSelectLayout.getChildAt(i);
                    if (v instanceof PortionButton) {
                        if ((selectedTemplate != null && selectedTemplate.equals(((PortionButton) v).getTemplate())) || selectedPortion == null) {
                            selectedPortion = (PortionButton) v;
                        }
                    }
                }
            }

        } else {
            // With no templates the portion row is hidden, but it is still added below.
            portionBinding.portionSelectLayout.setVisibility(GONE);
        }
        this.addView(portionBinding.getRoot());
    }

    /**
     * Reconciles selection without rebuilding views. For each id, an edit entry forces selection
     * and copies its nested modifiers. Otherwise the caller's object replaces the map entry, and
     * otherwise the modifier is deselected. Ids present only in the caller's map are ignored.
     */
    public void updateSelectedModifiers(HashMap<String, Modifier> selectedModifiers) {
        for (String modId : modifiers.keySet()) {
            Modifier mod = modifiers.get(modId);
            if(selectedModsToEdit != null && selectedModsToEdit.get(modId) != null && mod != null) {
                mod.setSelected(true);
                mod.setModifiers(selectedModsToEdit.get(modId).getModifiers());
            } else if (selectedModifiers.get(modId) != null) {
                modifiers.put(modId, selectedModifiers.get(modId));
            } else {
                if (mod != null) {
                    mod.setSelected(false);
                }
            }
        }
        // The refresh is posted to the current thread's looper, so it runs after this call returns
        // instead of inline.
        new Handler().post(this::updateUI);
    }

    /**
     * Computes the group limits and then refreshes every row: plain rows, nested views added
     * directly, and nested views inside a modOfModsLayout container.
     */
    private void updateUI() {
        List<Modifier> selected = getSelectedModifiers();
        boolean qtyReached = false;
        boolean groupQtyReached = false;

        // The count limit applies only when maxAllowed is above 1, so single-choice groups never
        // disable rows here. They rely on the swap branch in onClick instead.
        if(selected.size() >= modifierGroup.getMaxAllowed() && modifierGroup.getMaxAllowed() > 1){
            groupQtyReached = true;
        }

        int currentQty = 0;
        for(Modifier mod : selected){
            currentQty += mod.getQuantity();
        }

        // Example: a maximum quantity of 5 with selected quantities 2 and 3 gives 5, so the limit
        // is reached.
        qtyReached = groupQtyReached ||
            (currentQty >= modifierGroup.getMaxModifierQtyAllowed() && modifierGroup.getMaxModifierQtyAllowed() > 1);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ModifierTextView) {
                ModifierTextView item = (ModifierTextView) child;
                Modifier currentMod = item.getModifier();
                Modifier modFromUI = currentMod;
                // The row takes the map's object for its id, so a selected object from
                // updateSelectedModifiers is shown. A different id leads to a full reconfigure;
                // otherwise only the selection is refreshed.
                if (modifiers.get(modFromUI.getModifierId()) != null) {
                    // Set item selection from map but keep text/modgroups
                    modFromUI = modifiers.get(modFromUI.getModifierId());
                }
                boolean isNoneMod = false;
                if(modFromUI != null) {
                    if(!modFromUI.getModifierId().equals(item.getModifier().getModifierId())) {
                        item.configure(modifierGroup, modFromUI);
                    } else {
                        item.updateSelected(modFromUI);
                    }
                    // Rows using the "NoneModifierTemplate" template are never disabled, so "none"
                    // can still be picked at the limit.
                    isNoneMod = modFromUI.getModifierTemplate() != null && (modFromUI.getModifierTemplate().equals("NoneModifierTemplate"));
                }
                item.setIsReadOnly(isReadOnly);
                // A row is disabled only when the limit is reached, its box is unchecked, the
                // layout is not read-only, and it is not a "none" row.
                item.setIsDisabled(qtyReached && !item.getModifierSelection().isChecked() && !isReadOnly && !isNoneMod);
            } else if (child instanceof ModifierOfModifierView) {
                ModifierOfModifierView item = (ModifierOfModifierView) child;
                Modifier mod = item.getModifier();
                if (modifiers.get(mod.getModifierId()) != null) {
                    item.configure(modifiers.get(mod.getModifierId()));
                }
                // These views are disabled only when the limit is reached, the view reports
                // selected, and the layout is not read-only.
                item.setIsEnabled(!qtyReached || !item.isSelected() || isReadOnly);
            } else if (child instanceof ViewGroup){
                // If this is the MoM container, look for MoMs
                ViewGroup vg = (ViewGroup) child;
                // A child group whose second child has the modOfModsLayout id is treated as the
                // portion container. Its nested views get the same refresh.
                if(vg.getChildCount() > 1 && vg.getChildAt(1).getId() == R.id.modOfModsLayout){
                    LinearLayout momLayout = (LinearLayout)vg.getChildAt(1);
                    for (int j = 0; j < momLayout.getChildCount(); j++){
                        if(momLayout.getChildAt(j) instanceof ModifierOfModifierView){
                            ModifierOfModifierView item = (ModifierOfModifierView) momLayout.getChildAt(j);
                            Modifier mod = item.getModifier();
                            if (modifiers.get(mod.getModifierId()) != null) {
                                item.configure(modifiers.get(mod.getModifierId()));
                            }
                            item.setIsEnabled(!qtyReached || !item.isSelected() || isReadOnly);
                        }
                    }
                }
            }
        }
    }

    /**
     * The same group id only reconciles selection. A different group clears the views, the map and
     * the quantity totals, then builds one plain row per listed modifier and refreshes
     * immediately.
     */
    public void setModifierGroup(ModifierGroup group, HashMap<String, Modifier> selectedModifiers) {
        if (modifierGroup != null && modifierGroup.getModifierGroupId().equals(group.getModifierGroupId())) {
            updateSelectedModifiers(selectedModifiers);
        } else {
            modifiers = new HashMap<>();
            removeAllViews();
            qtyChangeListener.totals.clear();
            modifierGroup = group;
            int selected = 0;
            if (modifierGroup.getModifiers() != null) {
                Modifier modifier;
                for (Modifier mod : modifierGroup.getModifiers()) {
                    // A repeated id reuses the first object stored for it, so both rows share one
                    // modifier object and one map entry.
                    if (!modifiers.containsKey(mod.getModifierId())) {
                        modifier = mod.clone();
                        modifiers.put(modifier.getModifierId(), modifier);
                    } else {
                        modifier = modifiers.get(mod.getModifierId());
                    }
                    // Counting started selections caps defaults. Example: max 1 with two default
                    // modifiers means the second skips the default branch.
                    if (addModifierItem(modifier, selected, selectedModifiers)) {
                        selected += 1;
                    }
                }
            }
            updateUI();
        }
        // Only the first load reports here, with a false flag; later changes are reported from
        // taps and quantity changes.
        if(isInit && listener != null) {
            listener.onModifiersChanged(new ArrayList<>(modifiers.values()), false);
        }

        isInit = false;
    }

    /**
     * If the group is unchanged and a portion is already highlighted, this only moves the
     * highlight to the requested template, refills the nested list and reconciles selection.
     * Otherwise it rebuilds the map, template mapping and portion buttons, then selects the chosen
     * portion without saving it.
     */
    public void setPortionGroup(ModifierGroup group,
                                HashMap<String, Modifier> selectedModifiers,
                                String selectedPortion, OnModifierOfModifierChangedListener listener) {
        // Avoid reloading if only the selection changed
        if (modifierGroup != null
                && modifierGroup.getModifierGroupId().equals(group.getModifierGroupId())
                && this.selectedPortion != null) {
            if(!this.selectedPortion.getTemplate().equals(selectedPortion)){
                // Buttons are found through the root view, so this layout must already be attached
                // to the hierarchy that holds the portion row.
                FlexboxLayout portionLayout = getRootView().findViewById(R.id.portionSelectLayout);
                if (portionLayout != null) {
                    for (int i = 0; i < portionLayout.getChildCount(); i++) {
                        View childView = portionLayout.getChildAt(i);
                        if (childView instanceof PortionButton) {
                            PortionButton portionButton = (PortionButton) childView;
                            String template = portionButton.getTemplate();
                            // A null requested template matches no button, so every button is
                            // cleared and no onPortionChanged call is made.
                            if (template.equals(selectedPortion)) {
                                portionButton.setSelected(true);
                                this.selectedPortion = portionButton;
                                template = portionButton.getTemplate();
                                updatePortionSelection(template, listener);
                                if (listener != null) {
                                    listener.onPortionChanged(template, false);
                                }
                            } else {
                                portionButton.setSelected(false);
                            }
                        }
                    }
                }
            }
            updateSelectedModifiers(selectedModifiers);
        } else {
            modifiers = new HashMap<>();
            // Must be created before the mapping loop below, which adds to it.
            templatePortionMap = new LinkedHashMap<>();
            removeAllViews();
            modifierGroup = group;
            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (modifierGroup.getModifiers() != null) {
                Modifier modifier;
                for (Modifier mod : modifierGroup.getModifiers()) {
                    if (!modifiers.containsKey(mod.getModifierId())) {
                        modifier = mod.clone();
                        modifiers.put(modifier.getModifierId(), modifier);
                    } else {
                        modifier = modifiers.get(mod.getModifierId());
                    }
                    // Passing 0 means the cap never blocks defaults here, and the return value is
                    // ignored because portions are not counted.
                    setModifierOfModifierMapping(modifier, 0, selectedModifiers);
                }
                // Create the portion selection buttons and add them to our view
                addPortionSelectionButtons(inflater, selectedPortion, listener);
                // Runs after the buttons are added, so the root lookup can find them. A null
                // selectedPortion highlights every button.
                onPortionTap(this.selectedPortion, false, listener);
            }
        }
        if(isInit && this.listener != null) {
            this.listener.onModifiersChanged(new ArrayList<>(modifiers.values()), false);
        }

        isInit = false;
    }

    /**
     * Highlights the given button and clears the rest, then refills the nested list and reports
     * the template. A null argument matches every button, so each one is highlighted and reported
     * in turn. saveSelection is true for user taps and false when called from setPortionGroup.
     */
    private void onPortionTap(PortionButton selectedPortion, boolean saveSelection, OnModifierOfModifierChangedListener listener){
        FlexboxLayout portionLayout = getRootView().findViewById(R.id.portionSelectLayout);
        if (portionLayout != null) {
            for (int i = 0; i < portionLayout.getChildCount(); i++) {
                View childView = portionLayout.getChildAt(i);
                if (childView instanceof PortionButton) {
                    PortionButton portionButton = (PortionButton) childView;
                    if (selectedPortion == null || (portionButton == selectedPortion)) {
                        portionButton.setSelected(true);
                        this.selectedPortion = selectedPortion;
                        String template = portionButton.getTemplate();
                        updatePortionSelection(template, listener);
                        if (listener != null) {
                            listener.onPortionChanged(template, saveSelection);
                        }
                    } else {
                        portionButton.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Clears the nested container, which is found through the root view and must exist, then adds
     * one view per modifier id recorded under the template. It then reports an empty list with a
     * false flag. A null template only clears the container.
     */
    private void updatePortionSelection(String template, OnModifierOfModifierChangedListener listener) {
        LinearLayout container = getRootView().findViewById(R.id.modOfModsLayout);
        container.removeAllViews();
        if (template != null) {
            container.removeAllViews();
            List<String> mods = templatePortionMap.get(template);
            if(mods != null){
                for (String modifierId : mods) {
                    addModifierOfModifierItem(container, modifiers.get(modifierId), listener);
                }
            }
            if(this.listener != null) {
                this.listener.onModifiersChanged(new ArrayList<>(), false);
            }
        }
    }

    /**
     * The same group id is reused only when the caller passes a non-empty selection; an empty one
     * forces a rebuild and reapplies defaults on first load. Modifiers with nested groups get a
     * nested view added directly to this layout, and the rest get plain rows. Both kinds count
     * toward the cap.
     */
    public void setComboGroup(ModifierGroup modifierGroup,
                              HashMap<String, Modifier> selectedModifiers,
                              OnModifierOfModifierChangedListener listener) {
        if (this.modifierGroup != null && this.modifierGroup.getModifierGroupId().equals(modifierGroup.getModifierGroupId()) //If the menu item didn't change lets grab the old modifiers
                && selectedModifiers.size() > 0) {
            updateSelectedModifiers(selectedModifiers);
        } else {
            modifiers = new HashMap<>();
            removeAllViews();
            qtyChangeListener.totals.clear();
            this.modifierGroup = modifierGroup;

            int selected = 0;
            if (modifierGroup.getModifiers() != null) {
                for (Modifier mod : modifierGroup.getModifiers()) {
                    Modifier modifier = mod;
                    if (!modifiers.containsKey(modifier.getModifierId())) {
                        modifier = modifier.clone();
                        modifiers.put(modifier.getModifierId(), modifier);
                    } else {
                        modifier = modifiers.get(modifier.getModifierId());
                    }
                    // Skips entries the map holds as null so neither kind of row is built for
                    // them.
                    if (modifier == null) continue;

                    if (modifier.getModifierGroups() != null && modifier.getModifierGroups().size() != 0) {
                        if (setModifierOfModifierMapping(modifier, selected, selectedModifiers)) {
                            selected += 1;
                        }
                        addModifierOfModifierItem(this, modifier, listener);
                    } else if (addModifierItem(modifier, selected, selectedModifiers)) {
                        selected += 1;
                    }
                }
            }
            updateUI();
        }
        if(isInit && this.listener != null) {
            this.listener.onModifiersChanged(new ArrayList<>(modifiers.values()), false);
        }

        isInit = false;
    }

    /**
     * Asks each nested view in the modOfModsLayout container to show its error, and returns true
     * if any reports one. It returns false when no container is found. Nested views added directly
     * to this layout are not checked.
     */
    public boolean showModifierOfModifierError() {
        boolean momErrorfound = false;

        ViewGroup container = getRootView().findViewById(R.id.modOfModsLayout);
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v instanceof ModifierOfModifierView) {
                    ModifierOfModifierView item = (ModifierOfModifierView) v;
                    item.showErrorIfNeeded();
                    if (item.isError()) {
                        momErrorfound = true;
                    }
                }
            }
        }
        return momErrorfound;
    }

    /**
     * Builds a new list on each call, in HashMap iteration order, so callers must not rely on the
     * order.
     */
    public List<Modifier> getSelectedModifiers() {
        List<Modifier> selectedModifiers = new ArrayList<>();
        for (Modifier mod : modifiers.values()) {
            if (mod.getSelected()) {
                selectedModifiers.add(mod);
            }
        }
        return selectedModifiers;
    }

    public ModifierGroup getModifierGroup() {
        return modifierGroup;
    }

    private boolean isModForEditing(Modifier mod) {
        return false;
    }

    private boolean isModSelected(Modifier mod) {
        return false;
    }

    /**
     * One instance per plain row, bound to the modifier object that row was built with.
     */
    private class OnModClickedListener implements OnClickListener {

        private Modifier modifier;

        private OnModClickedListener(Modifier modifier) {
            this.modifier = modifier;
        }

        /**
         * Handles three cases. A checked row is deselected only while more than minRequired are
         * selected; for example, min 1 with one selected ignores the tap. An unchecked row is
         * selected if the quantity limit is not reached and the count is under max (max 0 or less
         * means unlimited), or if it is a "none" row. Otherwise, a single-choice group with one
         * selection swaps to this row.
         */
        @Override
        public void onClick(View v) {
            boolean updated = false;
            int min = modifierGroup.getMinRequired();
            int max = modifierGroup.getMaxAllowed();

            // Total quantity of the currently selected modifiers
            int currentQty = 0;
            for (Modifier mod : getSelectedModifiers()) {
                currentQty += mod.getQuantity();
            }

            boolean qtyReached = false;
            // Unlike updateUI, this limit looks only at total quantity; the selection count is
            // checked separately against max below.
            if(currentQty >= modifierGroup.getMaxModifierQtyAllowed() &&
                    modifierGroup.getMaxModifierQtyAllowed() > 1){
                qtyReached = true;
            }

            // The checkbox is looked up inside the tapped row by its id, and its state is what
            // decides the case.
            CheckableImageButton selection = v.findViewById(R.id.modifierSelection);
            List<Modifier> selectedModifiers = getSelectedModifiers();
            if (selection.isChecked()) {
                if (selectedModifiers.size() > min) {
                    updated = true;
                    toggleModifier(selection);
                }
            } else if ((!qtyReached &&
                    (selectedModifiers.size() < max || max <= 0))  ||
                    (this.modifier.getModifierTemplate() != null && (this.modifier.getModifierTemplate().equals("NoneModifierTemplate")))) {
                updated = true;

                // If 'none' is selected, unselect everything else, otherwise deselect all 'none' options
                if(this.modifier.getModifierTemplate() != null && (this.modifier.getModifierTemplate().equals("NoneModifierTemplate"))){
                    // Choosing "none" deselects everything else. Choosing anything else deselects
                    // only the "none" rows.
                    for (Modifier mod : selectedModifiers) {
                        mod.setSelected(false);
                    }
                } else {
                    for (Modifier mod : selectedModifiers) {
                        if(mod.getModifierTemplate() != null && (mod.getModifierTemplate().equals("NoneModifierTemplate"))){
                            mod.setSelected(false);
                        }
                    }
                }

                // Set quantity based on remaining qty
                int remainingQty = modifierGroup.getMaxModifierQtyAllowed() - currentQty;
                // Clamps to what is left of the allowance. Example: max 5, current total 4 and
                // quantity 3 gives a quantity of 1 before selecting.
                if(modifierGroup.getMaxModifierQtyAllowed() > 0 && modifier.getQuantity() > remainingQty ){
                    modifier.setQuantity(remainingQty);
                }
                toggleModifier(selection);
            } else if (max == 1 && (min == 1 || min == 0)
                    && selectedModifiers.size() == 1) {
                // The previous single selection is cleared on its list object and on its map
                // entry, then this row is toggled on.
                Modifier mod = selectedModifiers.get(0);
                mod.setSelected(false);
                if (modifiers.get(mod.getModifierId()) != null) {
                    modifiers.get(mod.getModifierId()).setSelected(false);
                }
                updated = true;
                toggleModifier(selection);
            }
            // Rows are refreshed only when one of the three cases changed something.
            if (updated) {
                updateUI();
            }
        }

        /**
         * Toggles the checkbox and copies its state to the modifier. It stores the modifier under
         * its id, replacing any object placed there by updateSelectedModifiers, then reports the
         * full list with a true flag.
         */
        private void toggleModifier(Checkable selected) {
            // Toggle modifier selection and save state
            selected.toggle();
            modifier.setSelected(selected.isChecked());
            modifiers.put(modifier.getModifierId(), modifier);
            if(listener != null) {
                listener.onModifiersChanged(new ArrayList<>(modifiers.values()), true);
            }
        }
    }



    /**
     * Keeps the last reported quantity per modifier id and sums them. Entries are overwritten,
     * and the map is cleared when a plain or combo group is rebuilt.
     */
    private class OnModQtyChangeListener implements ModifierTextView.OnModQuantityChangeListener {
        /**
         * Keyed by modifier id; each entry holds the last quantity reported for that modifier.
         */
        private HashMap<String, Integer> totals;
        OnModQtyChangeListener(){
            totals = new HashMap<>();
        }

        /**
         * Records the new quantity and sums all entries. It writes "total of max" into the label
         * through a format string, updates each plain row's remaining allowance, refreshes, and
         * reports with a true flag. Example: max 6 with totals {a: 2, b: 1} gives 3 and leaves 3
         * remaining on every row.
         */
        @Override
        public void quantityChanged(Modifier modifier, int newQty) {
            totals.put(modifier.getModifierId(), newQty);
            int updatedTotalQty = 0;
            for(int qtyValue : totals.values()){
                updatedTotalQty += qtyValue;
            }

            if(qtyLabel != null) {
                qtyLabel.setText(String.format(Locale.getDefault(),
                        getContext().getString(R.string.modQtyLabelString),
                        updatedTotalQty, modifierGroup.getMaxModifierQtyAllowed()));
            }

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ModifierTextView) {
                    ModifierTextView mod = (ModifierTextView) child;
                    // A maximum of 0 or less is passed through unchanged instead of being reduced
                    // by the total.
                    if(modifierGroup.getMaxModifierQtyAllowed() > 0){
                        mod.setRemainingQty(modifierGroup.getMaxModifierQtyAllowed() - updatedTotalQty);
                    } else {
                        mod.setRemainingQty(modifierGroup.getMaxModifierQtyAllowed());
                    }
                }
            }

            updateUI();

            if(listener != null) {
                listener.onModifiersChanged(new ArrayList<>(modifiers.values()), true);
            }
        }
    }
}
