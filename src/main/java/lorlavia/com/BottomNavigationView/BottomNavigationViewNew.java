/*
 * Material bottom navigation bar whose listener setter takes the app's own
 * OnNavigationItemSelectedListener and wraps it, through a method reference, as the Material
 * listener, so callers never use the Material interface directly.
 */
package lorlavia.com.BottomNavigationView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The sections' bottom bar: a bottom navigation view with its own item listener type. */
public class BottomNavigationViewNew extends BottomNavigationView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(@NonNull MenuItem item);
    }

    public BottomNavigationViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        // The returned boolean passes through unchanged: true marks the tapped item as selected.
        super.setOnNavigationItemSelectedListener(listener::onNavigationItemSelected);
    }
}
