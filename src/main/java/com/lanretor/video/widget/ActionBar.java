/*
 * Builds a custom title bar view from the actionbar layout, holding a home button, a back
 * indicator, a title and a row of action buttons. Each button is wired through bind, which takes
 * its icon and click behaviour from an Action. IntentAction is the Action that starts an activity.
 */
package com.lanretor.video.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanretor.video.variety.R;

/**
 * The app's own title bar: a home action, a title and a row of action buttons.
 */
public class ActionBar extends LinearLayout {

    private final View homeLayout;
    private final ImageButton homeBtn;
    private final View homeIsBack;
    private final TextView title;
    private final LinearLayout actions;

    /**
     * Inflating with this as root attaches the layout's views to the bar itself, so the
     * findViewById calls below find them once and keep them. The layout must hold every one of
     * these ids.
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.actionbar_background_start);
        LayoutInflater.from(context).inflate(R.layout.actionbar, this);
        homeLayout = findViewById(R.id.actionbar_home);
        homeBtn = (ImageButton) findViewById(R.id.actionbar_home_btn);
        homeIsBack = findViewById(R.id.actionbar_home_is_back);
        title = (TextView) findViewById(R.id.actionbar_title);
        actions = (LinearLayout) findViewById(R.id.actionbar_actions);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Besides binding the home button, this makes its container visible; without a home action the
     * container stays as the layout sets it.
     */
    public void setHomeAction(Action action) {
        bind(homeBtn, action);
        homeLayout.setVisibility(VISIBLE);
    }

    public void setDisplayHomeAsUpEnabled(boolean show) {
        homeIsBack.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Each item is inflated against actions for its layout parameters but not attached, then
     * appended. Buttons therefore sit in the order this is called, and index 0 is the first one
     * added.
     */
    public void addAction(Action action) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_item, actions, false);
        bind((ImageButton) view.findViewById(R.id.actionbar_item), action);
        actions.addView(view);
    }

    /**
     * Shared by the home and action buttons: the icon is read from getDrawable once, at bind time,
     * while performAction runs on every click and gets the clicked view.
     */
    private static void bind(ImageButton button, final Action action) {
        button.setImageResource(action.getDrawable());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.performAction(view);
            }
        });
    }

    /**
     * An action bar button: its icon and what a click does.
     */
    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    /**
     * An action that starts the given intent.
     */
    public static class IntentAction implements Action {
        private final Context context;
        private final Intent intent;
        private final int drawable;

        public IntentAction(Context context, Intent intent, int drawable) {
            this.context = context;
            this.intent = intent;
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public void performAction(View view) {
            // The same Intent object is started on every click.
            context.startActivity(intent);
        }
    }
}
