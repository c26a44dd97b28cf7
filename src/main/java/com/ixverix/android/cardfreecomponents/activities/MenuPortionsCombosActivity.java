package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.MenuPortionsCombosActivityBinding;
import com.ixverix.android.cardfreecomponents.databinding.ModifierItemBinding;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.store.StoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Customises one portion or combo modifier of the item being edited (MenuUtility.itemStore): the
 * modifier groups nested under it, e.g. the size of a combo's side. Extras: "modifierId" (the
 * modifier, looked up in the current menu) and "canDelete" (combo: offers to take the modifier off
 * the item). Save puts the modifier, chosen and carrying its chosen sub-modifiers, in the item's
 * modifiers; delete takes it out. Both return RESULT_OK so MenuItemActivity redraws the item.
 */
public class MenuPortionsCombosActivity extends CAFActivity {
    public static final String MODIFIER_ID_KEY = "modifierId";
    public static final String CAN_DELETE_KEY = "canDelete";

    private MenuPortionsCombosActivityBinding binding;
    private MenuItem item;
    /**
     * Working copy of the menu modifier; it replaces the item's copy on save.
     */
    private Modifier modifier;
    private final List<ModifierGroup> groups = new ArrayList<>();
    private boolean isReadOnly = false;
    private boolean showErrors = false;
    private boolean isAnimating = false;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = MenuPortionsCombosActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_upward);
        binding.container.startAnimation(slideUpAnim);

        item = MenuUtility.itemStore;
        String modifierId = getIntent().getStringExtra(MODIFIER_ID_KEY);
        Menu menu = MenuManager.INSTANCE.getMenu();
        Modifier menuModifier = menu != null && menu.getModifiers() != null && modifierId != null ? menu.getModifiers().get(modifierId) : null;
        if (item == null || menuModifier == null) {
            finish();
            return;
        }

        modifier = menuModifier.clone();
        modifier.setModifierGroups(menuModifier.getModifierGroups());
        Modifier chosen = findChosenModifier(modifierId, menuModifier);
        if (chosen != null) {
            modifier.setQuantity(chosen.getQuantity() > 0 ? chosen.getQuantity() : 1);
            modifier.setModifierGroupId(chosen.getModifierGroupId());
        }
        if (modifier.getModifierGroups() != null) {
            groups.addAll(modifier.getModifierGroups());
        }

        binding.itemName.setText(modifier.getDisplayName());
        binding.selectStoreContainer.setVisibility(View.GONE);

        // Without a store the choices can be seen but not changed, as on the item screen.
        isReadOnly = StoreManager.INSTANCE.getCurrentStore() == null;
        if (isReadOnly) {
            binding.readOnlyWarning.setOnClickListener(v -> { });
            binding.readOnlyWarning.setVisibility(View.VISIBLE);
            binding.bottomContainer.setVisibility(View.GONE);
        } else {
            binding.readOnlyWarning.setVisibility(View.GONE);
            binding.bottomContainer.setVisibility(View.VISIBLE);
        }

        // Only a modifier already on the item can be taken off.
        boolean canDelete = getIntent().getBooleanExtra(CAN_DELETE_KEY, false) && chosen != null && !isReadOnly;
        binding.deleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        binding.modifiersList.setAdapter(new GroupsAdapter(chosen != null ? chosen.getModifiers() : null));

        binding.submit.setText(R.string.menuPortionsCombosSubmitButton);
        binding.submit.setOnClickListener(v -> onSubmitClick());
        binding.deleteButton.setOnClickListener(v -> onDeleteClick());
        binding.backButton.setOnClickListener(v -> onCloseClick());
        binding.close.setOnClickListener(v -> onCloseClick());
        binding.menuItemRoot.setOnClickListener(v -> onCloseClick());
        // Taps on the contents must not reach the root, which closes the screen.
        binding.contentsContainer.setOnClickListener(v -> { });
        binding.bottomContainer.setOnClickListener(v -> { });
    }

    /**
     * The item's own copy of the modifier, when it is already chosen: matched by modifier id, or
     * else by item id.
     */
    private Modifier findChosenModifier(String modifierId, Modifier menuModifier) {
        if (item.getModifiers() == null) {
            return null;
        }
        for (Modifier m : item.getModifiers()) {
            if (modifierId.equals(m.getModifierId())) {
                return m;
            }
        }
        for (Modifier m : item.getModifiers()) {
            if (m.equals(menuModifier)) {
                return m;
            }
        }
        return null;
    }

    private GroupsAdapter getGroupsAdapter() {
        return (GroupsAdapter) binding.modifiersList.getAdapter();
    }

    /**
     * Returns the position of the first group whose choices break its min or max (a max of 0 or
     * less has no limit), or -1.
     */
    private int getFirstInvalidIndex() {
        GroupsAdapter adapter = getGroupsAdapter();
        for (int i = 0; i < groups.size(); i++) {
            ModifierGroup group = groups.get(i);
            int count = adapter.getSelectedModifiers(i).size();
            if (count < group.getMinRequired() || (group.getMaxAllowed() > 0 && count > group.getMaxAllowed())) {
                return i;
            }
        }
        return -1;
    }

    public void onSubmitClick() {
        int firstInvalid = getFirstInvalidIndex();
        if (firstInvalid >= 0) {
            showErrors = true;
            getGroupsAdapter().notifyDataSetChanged();
            binding.modifiersList.smoothScrollToPosition(firstInvalid);
            return;
        }

        List<Modifier> subModifiers = new ArrayList<>();
        GroupsAdapter adapter = getGroupsAdapter();
        for (int i = 0; i < groups.size(); i++) {
            for (Modifier sub : adapter.getSelectedModifiers(i)) {
                if (sub.getQuantity() <= 0) {
                    sub.setQuantity(1);
                }
                subModifiers.add(sub);
            }
        }
        modifier.setModifiers(subModifiers);
        modifier.setSelected(true);

        List<Modifier> itemModifiers = item.getModifiers() != null ? item.getModifiers() : new ArrayList<>();
        ModifierGroup parentGroup = getParentGroup();
        if (parentGroup != null) {
            modifier.setModifierGroupId(parentGroup.getModifierGroupId());
            // A single-choice group (a combo's side) swaps the earlier choice for this one.
            if (parentGroup.getMaxAllowed() == 1 && parentGroup.getModifiers() != null) {
                for (int i = itemModifiers.size() - 1; i >= 0; i--) {
                    if (parentGroup.getModifiers().contains(itemModifiers.get(i))) {
                        itemModifiers.remove(i);
                    }
                }
            }
        }
        itemModifiers.remove(modifier);
        itemModifiers.add(modifier);
        item.setModifiers(itemModifiers);

        setResult(RESULT_OK);
        onCloseClick();
    }

    /**
     * The item's modifier group that holds this modifier.
     */
    private ModifierGroup getParentGroup() {
        Menu menu = MenuManager.INSTANCE.getMenu();
        if (menu == null || menu.getModifierGroups() == null || item.getModifierGroupIds() == null) {
            return null;
        }
        for (String groupId : item.getModifierGroupIds()) {
            ModifierGroup group = menu.getModifierGroups().get(groupId);
            if (group != null && group.getModifiers() != null && group.getModifiers().contains(modifier)) {
                return group;
            }
        }
        return null;
    }

    public void onDeleteClick() {
        if (item.getModifiers() != null) {
            List<Modifier> itemModifiers = item.getModifiers();
            itemModifiers.remove(modifier);
            item.setModifiers(itemModifiers);
        }
        setResult(RESULT_OK);
        onCloseClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slides the screen out, then finishes; further taps while it runs are ignored.
     */
    public void onCloseClick() {
        if (isAnimating) {
            return;
        }
        Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_downward);
        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.container.startAnimation(slideDownAnim);
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * One row per nested modifier group. Rows are built once and kept, so the choices made in
     * them survive scrolling.
     */
    private class GroupsAdapter extends BaseAdapter {
        private final HashMap<Integer, ModifierItemBinding> rows = new HashMap<>();
        private final List<Modifier> chosenSubModifiers;

        GroupsAdapter(List<Modifier> chosenSubModifiers) {
            this.chosenSubModifiers = chosenSubModifiers;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public ModifierGroup getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        List<Modifier> getSelectedModifiers(int position) {
            ModifierItemBinding row = rows.get(position);
            if (row == null) {
                // A row not built yet holds the earlier choices of its group.
                List<Modifier> chosen = new ArrayList<>();
                if (chosenSubModifiers != null && groups.get(position).getModifiers() != null) {
                    for (Modifier m : chosenSubModifiers) {
                        if (groups.get(position).getModifiers().contains(m)) {
                            chosen.add(m);
                        }
                    }
                }
                return chosen;
            }
            return row.modifiersLayout.getSelectedModifiers();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModifierGroup group = groups.get(position);
            ModifierItemBinding row = rows.get(position);
            if (row == null) {
                // Read before the row is registered, while it still gives the earlier choices.
                List<Modifier> chosen = getSelectedModifiers(position);
                row = ModifierItemBinding.inflate(getLayoutInflater(), parent, false);
                rows.put(position, row);
                row.groupName.setText(group.getDisplayName());
                row.selectLabel.setText(getSelectLabel(group));

                if (group.getMinModifierQtyRequired() > 0 && group.getMinModifierQtyRequired() == group.getMaxModifierQtyAllowed()) {
                    row.modQtyLabel.setText(String.format(Locale.getDefault(), getString(R.string.modQtyLabelString), 0, group.getMaxModifierQtyAllowed()));
                    row.modQtyLabel.setVisibility(View.VISIBLE);
                    row.modifiersLayout.setQtyLabel(row.modQtyLabel);
                } else {
                    row.modQtyLabel.setVisibility(View.GONE);
                }

                row.modifiersLayout.setReadOnly(isReadOnly);
                // Earlier choices are restored; without them the group's defaults apply.
                if (chosen.size() > 0) {
                    row.modifiersLayout.setModsToEdit(chosen);
                }
                row.modifiersLayout.setInit(true);
                final ModifierItemBinding finalRow = row;
                row.modifiersLayout.setOnModifiersChangedListener((mods, reset) -> updateErrorState(finalRow, group));
                row.modifiersLayout.setModifierGroup(group, new HashMap<>());
            }
            updateErrorState(row, group);
            return row.getRoot();
        }

        /**
         * The same wording as the item screen: single choice (required or not), up to max, at
         * least min, or between min and max; a max of -1 has no limit.
         */
        private String getSelectLabel(ModifierGroup group) {
            if (group.getMaxAllowed() == 1) {
                return getString(group.getMinRequired() > 0 ? R.string.selectLabelRequired : R.string.selectLabelSingle);
            } else if (group.getMinRequired() == 0 && group.getMaxAllowed() > -1) {
                return String.format(Locale.getDefault(), getString(R.string.selectLabelMultiple), group.getMaxAllowed());
            } else if (group.getMinRequired() > 0 && group.getMaxAllowed() == -1) {
                return String.format(Locale.getDefault(), getString(R.string.selectLabelAtLeast), group.getMinRequired());
            } else if (group.getMinRequired() > 0 && group.getMaxAllowed() > -1) {
                return String.format(Locale.getDefault(), getString(R.string.selectLabelBetween), group.getMinRequired(), group.getMaxAllowed());
            }
            return "";
        }

        /**
         * Errors are drawn only after a failed save.
         */
        private void updateErrorState(ModifierItemBinding row, ModifierGroup group) {
            int count = row.modifiersLayout.getSelectedModifiers().size();
            boolean error = showErrors && (count < group.getMinRequired() || (group.getMaxAllowed() > 0 && count > group.getMaxAllowed()));
            row.errorBackground.setVisibility(error ? View.VISIBLE : View.GONE);
            int color = getResources().getColor(error ? R.color.error : R.color.medium1);
            row.groupName.setTextColor(color);
            row.selectLabel.setTextColor(color);
        }
    }
}
