/*
 * Collects dialog settings through chained setters and builds an AlertDialog from them in show.
 * When items is set, the dialog is a list titled with listTitle, and icon, title and message go
 * unused. Otherwise it shows a header built from icon, title and message and laid out by
 * orientation, and listTitle goes unused. Buttons are first added with no handler; once the dialog
 * is shown, their click listeners are replaced so each one runs its own listener and then
 * dismisses. Any dismissal, including a row tap, reaches onDismissListener if one was set.
 */
package com.syvinor.shake.internal.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Dialogs of the report screens: an icon with title and message, or a titled list whose rows are
 * the DialogListItem objects themselves, and up to two buttons. Every button and row closes the
 * dialog after its listener ran.
 */
public class DialogBuilder {

    private final Context context;
    /**
     * 0 means no icon is added to the header.
     */
    private int iconRes;
    private String title;
    private String message;
    private String listTitle;
    /**
     * When non-null, show builds a list dialog instead of the header.
     */
    private List<DialogListItem> items;
    private AdapterView.OnItemClickListener onItemClickListener;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogOrientation orientation = DialogOrientation.VERTICAL;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setListTitle(String listTitle) {
        this.listTitle = listTitle;
        return this;
    }

    public DialogBuilder setItems(List<DialogListItem> items) {
        this.items = items;
        return this;
    }

    public DialogBuilder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public DialogBuilder setPositiveButton(int textRes, View.OnClickListener listener) {
        // The resource string is resolved at once through the context.
        return setPositiveButton(context.getString(textRes), listener);
    }

    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textRes, View.OnClickListener listener) {
        // Only a resource id is accepted here, resolved immediately like the positive text.
        this.negativeText = context.getString(textRes);
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public DialogBuilder setOrientation(DialogOrientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (items != null) {
            builder.setTitle(listTitle);
        } else {
            builder.setView(createHeader());
        }
        if (positiveText != null) {
            // A null handler is enough here, because bindButton installs the real click handling
            // after show.
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        if (items != null) {
            // The list is set on the created dialog, not the builder, because the row click
            // handler needs this dialog to dismiss it.
            dialog.setView(createList(dialog));
        }
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        // Showing comes first because getButton returns null until the dialog has been shown, and
        // bindButton would then skip both buttons.
        dialog.show();
        bindButton(dialog, DialogInterface.BUTTON_POSITIVE, positiveListener);
        bindButton(dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener);
        return dialog;
    }

    private void bindButton(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        View button = dialog.getButton(which);
        // There is no button when its text was never set, so nothing is bound.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the button still closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal follows the listener, so the listener runs while the dialog is still
                // open.
                dialog.dismiss();
            }
        });
    }

    private View createHeader() {
        // dp truncates: 24 dp at density 1.5 is 36 px.
        int padding = dp(24);
        LinearLayout layout = new LinearLayout(context);
        // Vertical stacks the icon above centred text; horizontal puts the icon to the left of the
        // text, vertically centred.
        layout.setOrientation(orientation == DialogOrientation.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.setGravity(orientation == DialogOrientation.VERTICAL ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        // The bottom padding is left at zero.
        layout.setPadding(padding, padding, padding, 0);

        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(48), dp(48));
            // The right and bottom margins apply in both orientations, separating the icon from
            // the text beside or below it.
            params.setMargins(0, 0, dp(16), dp(16));
            layout.addView(icon, params);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Text is centred under the icon in vertical mode and aligned to the start beside it
            // in horizontal mode.
            titleView.setGravity(orientation == DialogOrientation.VERTICAL ? Gravity.CENTER : Gravity.START);
            texts.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(orientation == DialogOrientation.VERTICAL ? Gravity.CENTER : Gravity.START);
            messageView.setPadding(0, dp(8), 0, 0);
            texts.addView(messageView);
        }
        layout.addView(texts, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private View createList(final AlertDialog dialog) {
        ListView listView = new ListView(context);
        // A simple_list_item_1 row is a single TextView, and ArrayAdapter fills it with each
        // item's toString, which is the DialogListItem title.
        listView.setAdapter(new ArrayAdapter<DialogListItem>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                DialogListItem item = getItem(position);
                // The icon is placed at the left of the text; an iconRes of 0 shows no drawable.
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
                row.setCompoundDrawablePadding(dp(16));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                // A row tap always closes the dialog after the optional listener has run.
                dialog.dismiss();
            }
        });
        return listView;
    }

    private int dp(int value) {
        // applyDimension multiplies by density and the cast truncates: 16 dp at density 1.3 gives
        // 20.8, which becomes 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
