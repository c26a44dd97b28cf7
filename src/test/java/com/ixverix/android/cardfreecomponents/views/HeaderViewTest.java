/*
 * Builds HeaderView from a Robolectric attribute set, as layout inflation would. It checks what
 * each type attribute shows and which listener callback each tap produces. One listener is shared
 * by both headers and records every callback as a string in one list, so the final assertion
 * checks both which callbacks fired and their order.
 */
package com.ixverix.android.cardfreecomponents.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens' header, set up from its layout attributes app:text and app:type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderViewTest {

    /**
     * Both values are passed as strings, as a layout file writes them. Building the view with
     * these attributes sends it through the constructor that reads attributes, which picks the
     * button from the type and sets the title from the text.
     */
    private static HeaderView inflate(String type, String text) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.type, type).addAttribute(R.attr.text, text).build();
        return new HeaderView(RuntimeEnvironment.getApplication(), attrs);
    }

    @Test
    public void theLayoutAttributesChooseTitleButtonAndWhatATapReports() {
        List<String> taps = new ArrayList<>();
        CAFOnHeaderClickListener listener = new CAFOnHeaderClickListener() {
            @Override public void onHeaderTitleClick() { taps.add("title"); }
            @Override public void onHeaderButtonClick(int buttonType) { taps.add("button " + buttonType); }
            @Override public void onHeaderIconClick(int iconType) { taps.add("icon " + iconType); }
        };

        // The back type shows the arrow and hides the close text, and its click is the first entry
        // recorded.
        HeaderView back = inflate("back", "Delivery addresses");
        back.setOnHeaderClickListener(listener);
        assertEquals("Delivery addresses", ((TextView) back.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, back.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.closeText).getVisibility());
        back.findViewById(R.id.back).performClick();

        // A text type shows its word instead of the arrow, and the tap reports that type.
        HeaderView cancel = inflate("cancelText", "Checkout");
        cancel.setOnHeaderClickListener(listener);
        TextView closeText = cancel.findViewById(R.id.closeText);
        assertEquals(View.GONE, cancel.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, closeText.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancelCaps), closeText.getText().toString());
        closeText.performClick();
        // A title tap reports no type, only the string title.
        cancel.findViewById(R.id.title).performClick();

        // The three taps in order: back arrow, cancel text, title.
        assertEquals(List.of("button " + HeaderView.TYPE_BACK, "button " + HeaderView.TYPE_CANCEL_TEXT, "title"), taps);
    }
}
