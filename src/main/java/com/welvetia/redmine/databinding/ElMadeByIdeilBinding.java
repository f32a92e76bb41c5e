package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * A view binding class for the {@code el_made_by_ideil.xml} layout file. It wraps
 * the internal views of this layout in an easy-to-use class.
 */
public final class ElMadeByIdeilBinding implements ViewBinding {

    /**
     * The root view of {@code el_made_by_ideil}.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * {@code android:id="@+id/imageView4"}.
     */
    @NonNull
    public final ImageView imageView4;

    /**
     * {@code android:id="@+id/textView4"}.
     */
    @NonNull
    public final TextView textView4;

    /**
     * Creates a new instance of this class.
     */
    private ElMadeByIdeilBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView4,
            @NonNull TextView textView4) {
        this.rootView = rootView;
        this.imageView4 = imageView4;
        this.textView4 = textView4;
    }

    /**
     * Returns the root view of {@code el_made_by_ideil}.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a newly created instance of {@code el_made_by_ideil} by inflating its layout file.
     */
    @NonNull
    public static ElMadeByIdeilBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns a newly created instance of {@code el_made_by_ideil} by inflating its layout file.
     */
    @NonNull
    public static ElMadeByIdeilBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.el_made_by_ideil, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated {@code el_made_by_ideil} root view to a new instance of this class.
     */
    @NonNull
    public static ElMadeByIdeilBinding bind(@NonNull View rootView) {
        // Find the required child views.
        String missingId;
        // Set before each lookup so that, after a break, it names the view that was not found.
        int id;
        // Leaving this block early means one of the two required views is absent; completing it
        // returns the binding.
        missingId: {
            id = R.id.imageView4;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException.
            return new ElMadeByIdeilBinding((ConstraintLayout) rootView, imageView, textView);
        }
        // Reached only through a break; the message carries the resource name of the missing view.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
