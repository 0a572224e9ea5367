// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// top bar, a real fragment with a back button, a title (editable on request) and side buttons that
// report to the registered listeners.
package com.cyberlink.beautycircle.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TopBarFragment extends Fragment {
    public enum ButtonType { DEFAULT }

    public interface TopBarListener {
        void onEditableChanged(View itemView, boolean isEditable);

        void onTitleChanged(String text);

        String getActionLabel(String actionName);

        void onLeftBtnClick();

        void onLeftSubBtnClick();

        void onRightBtnClick(View rightBtnView);

        void onRightSubBtnClick(View rightSubBtnView);

        void onBackClick();
    }

    private final List<TopBarListener> listeners = new CopyOnWriteArrayList<>();
    private TextView title;
    private EditText editTitle;
    private Button back;
    private Button right;
    private int backButtonMode;
    private int buttonStyle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        back = new Button(inflater.getContext());
        back.setText("<");
        back.setOnClickListener(v -> {
            for (TopBarListener l : listeners) {
                l.onBackClick();
            }
        });
        title = new TextView(inflater.getContext());
        editTitle = new EditText(inflater.getContext());
        editTitle.setVisibility(View.GONE);
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (TopBarListener l : listeners) {
                    l.onTitleChanged(s.toString());
                }
            }
        });
        right = new Button(inflater.getContext());
        right.setVisibility(View.GONE);
        right.setOnClickListener(v -> {
            for (TopBarListener l : listeners) {
                l.onRightBtnClick(v);
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(editTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(right);
        return bar;
    }

    public void registerListener(TopBarListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(TopBarListener listener) {
        listeners.remove(listener);
    }

    public void setTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    /** 0 hides the back button; other modes show it. */
    public void setBackButtonMode(int mode) {
        backButtonMode = mode;
        if (back != null) {
            back.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setButtonStyle(int style) {
        buttonStyle = style;
    }

    /** Sets the side buttons: the left mode, the right button type and its icons. */
    public void setButtons(int leftMode, ButtonType rightType, int rightIcon, int rightSubIcon) {
        if (leftMode != Integer.MIN_VALUE) {
            setBackButtonMode(leftMode);
        }
        if (right != null) {
            right.setVisibility(rightIcon != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void resetLayout() {
        setEditTitleVisible(false);
        setBackButtonMode(backButtonMode);
    }

    /** Shows or hides the editable title; returns the edit box. */
    public View setEditTitleVisible(boolean visible) {
        if (editTitle != null) {
            editTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
            title.setVisibility(visible ? View.GONE : View.VISIBLE);
            for (TopBarListener l : listeners) {
                l.onEditableChanged(editTitle, visible);
            }
        }
        return editTitle;
    }

    public void setEditTitleText(String text) {
        if (editTitle != null) {
            editTitle.setText(text);
        }
    }
}
