package net.garrimex.data.logic.maintenance;

/**
 * The maintenance notice to show; the host sets its text.
 */
public class MaintenanceState {
    private static final MaintenanceState instance = new MaintenanceState();
    private String displayText;

    public static MaintenanceState getInstance() {
        return instance;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
}
