/*
 * A top bar whose back button, text button, title, title image and right-hand icon are arranged
 * according to an integer type. The XML constructor reads the text and type from attributes. init
 * then inflates the layout, wires each child's clicks to the handlers and applies the type through
 * setType. Clicks go, with the current type, to one CAFOnHeaderClickListener, so the receiver can
 * tell which header layout produced them. setType also reads the shared AppSettingsManager
 * settings to pick the default right-hand icon.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.HeaderLayoutBinding;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;

public class HeaderView extends RelativeLayout {

    private HeaderLayoutBinding binding;
    private String text;
    /**
     * One of the TYPE_ constants below. It is passed to the listener on every button and icon
     * click, so it reflects the last setType call.
     */
    private int type;

    // Event Listener
    private CAFOnHeaderClickListener listener;

    /**
     * Type codes for setType and the type attribute. An unlisted value is stored, but the switch
     * leaves every child view as it was.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BACK = 1;
    public static final int TYPE_BACK_TEXT = 2;
    public static final int TYPE_CLOSE = 3;
    public static final int TYPE_CLOSE_TEXT = 4;
    public static final int TYPE_MODAL = 5;
    public static final int TYPE_CANCEL_TEXT = 6;
    public static final int TYPE_HOME = 7;
    public static final int TYPE_HOME_TEXT = 8;
    public static final int TYPE_MENU = 9;
    public static final int TYPE_MENU_TEXT = 10;
    public static final int TYPE_GROUP_ORDER = 11;
    public static final int TYPE_MENU_ORDER = 12;
    public static final int TYPE_NO_ICON = 13;
    public static final int TYPE_ACCOUNT = 14;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeaderView,
                0, 0);
        try
        {
            text = array.getString(R.styleable.HeaderView_text);
            // A missing type attribute falls back to TYPE_NONE, and a missing text attribute
            // leaves the title null.
            type = array.getInteger(R.styleable.HeaderView_type, TYPE_NONE);
        } finally {
            array.recycle();
        }

        // init runs after the attributes are read because it applies text and type; the
        // single-argument constructor therefore gets a null title and TYPE_NONE.
        init();
    }

    public HeaderView(Context context) {
        super(context);
        init();
    }

    private void init(){
        setBackgroundResource(R.drawable.wl_header_bg);

        binding = HeaderLayoutBinding.inflate((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        binding.title.setText(text);

        binding.title.setOnClickListener(view -> onTitleClick());
        // The back image and the text button both report onHeaderButtonClick, while the right-hand
        // icon reports onHeaderIconClick. All three pass the type held at the time of the click.
        binding.back.setOnClickListener(view -> onBackClick());
        binding.icon.setOnClickListener(view -> onIconClick());
        binding.closeText.setOnClickListener(view -> onCloseTextClick());
        setType(type);
    }

    public void onTitleClick(){
        // Each handler does nothing until a listener is set with setOnHeaderClickListener.
        if(listener != null){
            listener.onHeaderTitleClick();
        }
    }

    public void onBackClick(){
        if(listener != null){
            listener.onHeaderButtonClick(type);
        }
    }

    public void onIconClick(){
        if(listener != null){
            listener.onHeaderIconClick(type);
        }
    }

    public void onCloseTextClick(){
        if(listener != null){
            listener.onHeaderButtonClick(type);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Updates the field as well as the view so that getText returns the current title.
     */
    public void setText(String text) {
        this.text = text;
        binding.title.setText(text);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // The right-hand icon for every type except TYPE_GROUP_ORDER and TYPE_ACCOUNT, which set
        // their own image, and TYPE_NO_ICON, which hides the icon.
        int defaultHeaderImage = R.drawable.wl_small_logo;

        // Check if we need to display account image instead
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // Falls back to an empty string when the settings or the key are missing, so the
        // comparison below needs no null check. The settings are read again on every setType call.
        // Only a value equal to true, ignoring case, switches to the account image: TRUE does,
        // while yes or 1 keep the logo.
        String moveAccountEnabled = appSettings != null && appSettings.getResourceFromKey("move-account-screen") != null ? appSettings.getResourceFromKey("move-account-screen") : "";
        if(moveAccountEnabled.equalsIgnoreCase("true")) {
            defaultHeaderImage = R.drawable.ic_header_account;
        }

        // Each case sets the visibility of back, closeText, title and titleImage for its own
        // layout. Only TYPE_MODAL, TYPE_MENU_ORDER, TYPE_NO_ICON and TYPE_ACCOUNT change the
        // icon's visibility; the other types leave it unchanged.
        switch (type) {
            case TYPE_NONE:
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(GONE);
                // Clearing the tint list removes the secondaryText tint that TYPE_GROUP_ORDER or
                // TYPE_ACCOUNT may have applied, so the image shows in its own colors.
                binding.icon.setImageTintList(null);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);

                break;
            case TYPE_BACK:
                // The back view shows an arrow here and for TYPE_MENU, and a close image for
                // TYPE_CLOSE, TYPE_MODAL, TYPE_HOME, TYPE_GROUP_ORDER and TYPE_MENU_ORDER. Either
                // image reports a button click.
                binding.back.setImageResource(R.drawable.ic_arrowback);
                binding.back.setVisibility(VISIBLE);
                binding.closeText.setVisibility(GONE);
                binding.icon.setImageTintList(null);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);

                break;
            case TYPE_BACK_TEXT:
                // Text types hide the back image and show closeText with a capitalised label
                // instead; its clicks reach the listener through onCloseTextClick.
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(VISIBLE);
                binding.closeText.setText(R.string.backCaps);
                binding.icon.setImageTintList(null);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);

                break;
            case TYPE_CLOSE:
                binding.back.setImageResource(R.drawable.wl_close_header);
                binding.back.setVisibility(VISIBLE);
                binding.closeText.setVisibility(GONE);
                binding.icon.setImageTintList(null);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_CLOSE_TEXT:
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(VISIBLE);
                binding.closeText.setText(R.string.closeCaps);
                binding.icon.setImageTintList(null);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_MODAL:
                binding.back.setImageResource(R.drawable.wl_close_header);
                binding.back.setVisibility(VISIBLE);
                binding.closeText.setVisibility(GONE);
                binding.icon.setVisibility(GONE);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.icon.setImageTintList(null);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_CANCEL_TEXT:
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(VISIBLE);
                binding.closeText.setText(R.string.cancelCaps);
                binding.icon.setImageTintList(null);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_HOME:
                binding.back.setImageResource(R.drawable.wl_close_header);
                binding.back.setVisibility(VISIBLE);
                binding.closeText.setVisibility(GONE);
                binding.icon.setImageTintList(null);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_HOME_TEXT:
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(VISIBLE);
                binding.closeText.setText(R.string.homeCaps);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.icon.setImageTintList(null);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_MENU:
                binding.back.setImageResource(R.drawable.ic_arrowback);
                binding.back.setVisibility(VISIBLE);
                binding.closeText.setVisibility(GONE);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.icon.setImageTintList(null);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);

                break;
            case TYPE_MENU_TEXT:
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(VISIBLE);
                binding.closeText.setText(R.string.menuCaps);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.icon.setImageTintList(null);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_GROUP_ORDER:
                binding.back.setImageResource(R.drawable.wl_close_header);
                binding.back.setVisibility(VISIBLE);
                binding.closeText.setVisibility(GONE);
                binding.icon.setImageResource(R.drawable.wl_group);

                // Create color state list for the group icon tint
                int iconColor = getResources().getColor(R.color.secondaryText,null);
                // The second state uses the negated attribute, meaning not focused. Both states
                // map to the same secondaryText color, so the icon gets that color whether it is
                // focused or not.
                int[][] states = new int[][] {new int[] { android.R.attr.state_focused},  new int[] {-android.R.attr.state_focused}};
                int[] colors = new int[] { iconColor, iconColor};
                ColorStateList iconColorStateList = new ColorStateList(states, colors);
                binding.icon.setImageTintList(iconColorStateList);

                // The title text is swapped for titleImage; TYPE_MENU_ORDER does the same.
                binding.title.setVisibility(GONE);
                binding.titleImage.setVisibility(VISIBLE);
                break;
            case TYPE_MENU_ORDER:
                binding.back.setImageResource(R.drawable.wl_close_header);
                binding.back.setVisibility(VISIBLE);
                binding.closeText.setVisibility(GONE);
                // INVISIBLE hides the icon but keeps its space in the layout, unlike the GONE used
                // for TYPE_MODAL and TYPE_NO_ICON.
                binding.icon.setVisibility(INVISIBLE);
                binding.icon.setImageResource(defaultHeaderImage);
                binding.icon.setImageTintList(null);
                binding.title.setVisibility(GONE);
                binding.titleImage.setVisibility(VISIBLE);
                break;
            case TYPE_NO_ICON:
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(GONE);
                binding.icon.setImageTintList(null);
                binding.icon.setVisibility(GONE);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);
                break;
            case TYPE_ACCOUNT:
                binding.back.setVisibility(GONE);
                binding.closeText.setVisibility(GONE);

                // Create color state list for the account icon tint
                int iconColor2 = getResources().getColor(R.color.secondaryText,null);
                int[][] states2 = new int[][] {new int[] { android.R.attr.state_focused},  new int[] {-android.R.attr.state_focused}};
                int[] colors2 = new int[] { iconColor2, iconColor2};
                ColorStateList iconColorStateList2 = new ColorStateList(states2, colors2);
                // The same fixed secondaryText tint as TYPE_GROUP_ORDER. The icon is set visible
                // because TYPE_MODAL, TYPE_MENU_ORDER or TYPE_NO_ICON may have hidden it.
                binding.icon.setImageTintList(iconColorStateList2);

                binding.icon.setImageResource(R.drawable.wl_account_inactive);
                binding.icon.setVisibility(VISIBLE);
                binding.title.setVisibility(VISIBLE);
                binding.titleImage.setVisibility(GONE);

                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding, since each handler checks
     * for null.
     */
    public void setOnHeaderClickListener(CAFOnHeaderClickListener onHeaderClickListener){
        this.listener = onHeaderClickListener;
    }
}
