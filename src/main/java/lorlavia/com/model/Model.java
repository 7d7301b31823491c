/*
 * Selection state for one file cell. The file name is stored but has no getter, so only the
 * selected flag is ever read back.
 */
package lorlavia.com.model;

/**
 * One cell of a WhatsApp status grid: its text and whether it is selected.
 */
public class Model {
    private String text;
    /**
     * Starts false, so every model made by a fresh scan begins unselected.
     */
    private boolean isSelected = false;

    public Model(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
