// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase: the part a
// chart draws only while enabled.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
