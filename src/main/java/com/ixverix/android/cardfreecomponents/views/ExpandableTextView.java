/*
 * A vertical block of text that collapses to a set line limit and shows a more/less toggle only
 * when the text runs longer than that limit. Every text change first removes the limit so the full
 * text lays out, then posts lineCheck. lineCheck counts the laid-out lines, shows or hides the
 * toggle and puts the limit back. Toggle clicks then switch between the limit and no limit,
 * tracked through currentMaxLines.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ExpandableTextViewBinding;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private ExpandableTextViewBinding binding;

    private String text;
    private int maxLines = 10;
    /**
     * The limit currently applied to the title. Integer.MAX_VALUE means expanded, and onClick uses
     * that value to decide the next state.
     */
    private int currentMaxLines = Integer.MAX_VALUE;

    private Runnable lineCheck;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView,
                0, 0);
        try {
            // Read before init so that init can put this text into the title; the single-argument
            // constructor leaves it null.
            text = array.getString(R.styleable.ExpandableTextView_text);
            maxLines = array.getInteger(R.styleable.ExpandableTextView_maxLines, 10);
        } finally {
            array.recycle();
        }

        init();
    }

    private void init(){
        setOrientation(VERTICAL);

        binding = ExpandableTextViewBinding.inflate((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        binding.title.setText(text);

        setMaxLines(Integer.MAX_VALUE);

        binding.toggle.setOnClickListener(this);
        // Fires the click on ACTION_UP and consumes that event; every other event returns false
        // and goes on to the view's normal handling.
        binding.toggle.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getActionMasked() == MotionEvent.ACTION_UP){
                binding.toggle.performClick();
                return true;
            } else {
                return false;
            }
        });
        // Posted so the line count is read after layout; before layout, getLineCount() is 0. The
        // view's queue holds the task until the view is attached and laid out.
        lineCheck = new Runnable() {
            @Override
            public void run() {
                if(binding.title.getLineCount() > maxLines){
                    // It is over maximum lines, display the toggle and display truncated text
                    binding.toggle.setVisibility(VISIBLE);
                    binding.toggle.setText(R.string.menuItemDescriptionToggleMore);
                } else {
                    // Hide the toggle and display full text.
                    binding.toggle.setVisibility(GONE);
                }

                // Clamps in both branches. When the text fits, the limit has no visible effect and
                // the toggle stays gone. Example with maxLines 10: 14 laid-out lines show the
                // toggle as more and cut the text to 10 lines.
                setMaxLines(maxLines);
            }
        };
        binding.title.post(lineCheck);
    }

    public void setText(String text){
        binding.title.setText(text);
        // Expands before posting so that lineCheck measures the whole new text, not the text as
        // clamped before.
        setMaxLines(Integer.MAX_VALUE);
        binding.title.post(lineCheck);
    }

    public void setText(int resourceId){
        binding.title.setText(resourceId);
        setMaxLines(Integer.MAX_VALUE);
        binding.title.post(lineCheck);
    }

    public void setMaxLines(int maxLines){
        currentMaxLines = maxLines;
        binding.title.setMaxLines(maxLines);
    }

    public int getMyMaxLines(){
        return currentMaxLines;
    }

    @Override
    public void onClick(View view) {
        // Any limit other than Integer.MAX_VALUE counts as collapsed, including one set directly
        // through setMaxLines, so a click expands it.
        if(getMyMaxLines() == Integer.MAX_VALUE){
            setMaxLines(maxLines);
            binding.toggle.setText(R.string.menuItemDescriptionToggleMore);

        } else {
            setMaxLines(Integer.MAX_VALUE);
            binding.toggle.setText(R.string.menuItemDescriptionToggleLess);
        }
    }
}
