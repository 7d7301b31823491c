/*
 * Dialog fragment that lists the colour swatches from dialog_color_chooser. Each child of
 * colorList maps to a theme number equal to its index plus 2. Taps and the Save button are passed
 * to the OnItemChoose the caller sets, so setOnItemChoose must be called before the dialog is
 * shown.
 */
package lorlavia.com.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import lorlavia.com.R;

/**
 * Offers the colour themes that Settings stores (2 to 10; it stores no theme 1). A tap on a colour
 * marks it and reports its theme number; Save reports that the choice is made.
 */
public class ColorChooserDialog extends DialogFragment {
    private OnItemChoose onItemChoose;

    public interface OnItemChoose {
        void onClick(int theme);

        void onSaveChange();
    }

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_chooser, container, false);
        final ViewGroup colors = view.findViewById(R.id.colorList);
        for (int i = 0; i < colors.getChildCount(); i++) {
            // Child 0 is theme 2, so tapping the third swatch (index 2) reports theme 4.
            final int theme = i + 2;
            colors.getChildAt(i).setOnClickListener(v -> {
                for (int j = 0; j < colors.getChildCount(); j++) {
                    // Dims every swatch to 0.35 except the tapped one, so only one looks chosen;
                    // this marking lives only in the views.
                    colors.getChildAt(j).setAlpha(j == theme - 2 ? 1f : 0.35f);
                }
                // The theme is reported on every tap, before any Save, and the caller decides what
                // to keep.
                onItemChoose.onClick(theme);
            });
        }
        // Save carries no theme, so the caller relies on the last value it received through
        // onClick.
        view.findViewById(R.id.btnSave).setOnClickListener(v -> onItemChoose.onSaveChange());
        return view;
    }
}
